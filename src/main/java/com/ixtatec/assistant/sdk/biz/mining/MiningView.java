/*
 * Shows a mining status widget that stays hidden until its first info load succeeds, then either
 * counts down to the next claim or shows a claim label. init stores the LoaderManager and
 * LoadingListener and, if CommonService.enabled, starts the info load; both must be set before any
 * load callback or tap runs. When the countdown ends, or the server reports no countdown, the
 * state becomes STATUS_RECEIVE and a tap on the root starts the claim load, whose result opens
 * MiningDialog as success or failure. The dialog's onReceive callback sends a second request, and
 * a successful reply restarts the countdown.
 */
package com.ixtatec.assistant.sdk.biz.mining;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.common.CommonService;
import com.ixtatec.assistant.sdk.biz.mining.bean.MiningInfoBean;
import com.ixtatec.assistant.widgets.ToastUtils;

public class MiningView extends FrameLayout implements View.OnClickListener,MiningDialog.OnReceiveListener
{
    private static final int LID_MINING_INFO=17;
    private static final int LID_MINING_RECEIVE=18;

    private static final int STATUS_COUNTDOWN=0;
    private static final int STATUS_RECEIVE=1;
    private MiningDialog miningDialog;
    /**
     * Starts at STATUS_COUNTDOWN, so taps do nothing until a load or the timer's finish switches
     * it to STATUS_RECEIVE.
     */
    private int currentStatus=STATUS_COUNTDOWN;
    private ConstraintLayout layId_root;
    private TextView txtId_status;
    /**
     * A zero-length timer that is never started; it exists so cancel() can be called on this field
     * before the first real countdown replaces it.
     */
    private StatusCountDown countDownTime=new StatusCountDown(0,1000);
    private LoaderManager loaderManager;
    private LoadingListener loadingListener;

    private LoaderManager.LoaderCallbacks<MiningInfoBean> receiveMiningCallback=new LoaderManager.LoaderCallbacks<MiningInfoBean>()
    {
        @Override
        public Loader<MiningInfoBean> onCreateLoader(int id, Bundle args)
        {
            // Each claim request shows the loading indicator here and hides it in onLoadFinished,
            // even when the result is null.
            loadingListener.showLoading();
            return new MiningInfoLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<MiningInfoBean> loader, MiningInfoBean data)
        {
            loadingListener.hideLoading();
            if(data!=null)
            {
               if(data.getRc() == 0)
                {
                    // Only rc 0 reaches a dialog, and the success flag picks which one; any other
                    // rc shows the server message as a toast.
                    if(data.getData().isIsSuccess())
                    {
                        showReceiveSuccessDialog(data.getData());
                    }
                    else
                    {
                        showReceiveFailDialog(data.getData());
                    }
                }
               else
               {
                   ToastUtils.show(data.getMsg());
               }
            }
        }

        @Override
        public void onLoaderReset(Loader<MiningInfoBean> loader)
        {

        }
    };
    private LoaderManager.LoaderCallbacks<MiningInfoBean> notifyServerReceiveResultCallbacks=new LoaderManager.LoaderCallbacks<MiningInfoBean>()
    {
        @Override
        public Loader<MiningInfoBean> onCreateLoader(int id, Bundle args)
        {
            loadingListener.showLoading();
            return new ReceiveResultLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<MiningInfoBean> loader, MiningInfoBean data)
        {
            loadingListener.hideLoading();
            if (data != null)
            {
                if (data.getRc() == 0)
                {
                    // The old timer is cancelled before it is replaced, so only one timer writes
                    // to txtId_status; the new one runs for the returned countdown, taken as
                    // milliseconds.
                    currentStatus=STATUS_COUNTDOWN;
                    countDownTime.cancel();
                    countDownTime=new StatusCountDown(data.getData().getCountDown(), 1000);
                    countDownTime.start();
                }
                else
                {
                    ToastUtils.show(data.getMsg());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<MiningInfoBean> loader)
        {

        }
    };

    private void notifyServerReceiveResult()
    {
        // Each callback object's hashCode serves as its loader id, and restartLoader discards any
        // loader running under that id and starts a fresh one, so every call sends a new request.
        loaderManager.restartLoader(notifyServerReceiveResultCallbacks.hashCode(),null,notifyServerReceiveResultCallbacks);
    }

    private void receiveMining()
    {
        loaderManager.restartLoader(receiveMiningCallback.hashCode(),null,receiveMiningCallback);
    }

    private String format ="%02d:%02d:%02d";
    private class StatusCountDown extends CountDownTimer//计时器(毫秒)
    {
        public StatusCountDown(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            currentStatus=STATUS_RECEIVE;
            txtId_status.setText("立即领取");
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Example: 3,725,000 ms left is 3,725 s, so h = 3725/60/60 = 1, m = 3725/60 % 60 = 2
            // and s = 3725 % 60 = 5, shown as 01:02:05.
            int h =(int) (millisUntilFinished / 1000 /60/60%  60);
            int m =(int) (millisUntilFinished / 1000 / 60 % 60);
            int s =(int) (millisUntilFinished / 1000 % 60);
            txtId_status.setText(String.format(format, h, m, s));
        }
    }

    public MiningView(@NonNull Context context)
    {
        this(context,null);
    }

    public MiningView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    public MiningView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        // Passing this as the root attaches the inflated views to this FrameLayout and returns it,
        // so the lookups below find them.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.main_tab_mining_layout, this);
        layId_root=rootView.findViewById(R.id.layId_root);
        txtId_status=rootView.findViewById(R.id.txtId_status);

        layId_root.setOnClickListener(this);
        // Hidden until the first info load returns rc 0.
        layId_root.setVisibility(GONE);

        // Created once and reused; this view is its receive listener, so the dialog's callback
        // arrives at onReceive.
        miningDialog=new MiningDialog(getContext(),this);
    }

    private LoaderManager.LoaderCallbacks<MiningInfoBean> miningInfoLoaderCallbacks=new LoaderManager.LoaderCallbacks<MiningInfoBean>()
    {
        @Override
        public Loader<MiningInfoBean> onCreateLoader(int id, Bundle args)
        {
            return new MiningInfoLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<MiningInfoBean> loader, MiningInfoBean data)
        {
            loadingListener.hideLoading();
            if(data!=null)
            {
                if(data.getRc()==0)
                {
                    // A successful info load shows the widget, and isCountDown chooses between
                    // starting the timer and showing the claim label at once; a null result or
                    // nonzero rc leaves the view as it was.
                    layId_root.setVisibility(VISIBLE);

                    if (data.getData().isCountDown())
                    {
                        currentStatus = STATUS_COUNTDOWN;
                        countDownTime.cancel();
                        countDownTime = new StatusCountDown(data.getData().getCountDown(), 1000);
                        countDownTime.start();
                    }
                    else
                    {
                        currentStatus = STATUS_RECEIVE;
                        txtId_status.setText("立即领取");
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<MiningInfoBean> loader)
        {

        }
    };

    public void init(LoaderManager loaderManager,LoadingListener loadingListener)
    {
        this.loaderManager=loaderManager;
        this.loadingListener=loadingListener;
        // When CommonService.enabled is false no load starts, so the widget stays hidden.
        if(CommonService.enabled)
            loaderManager.restartLoader(miningInfoLoaderCallbacks.hashCode(),null,miningInfoLoaderCallbacks);
    }

    /**
     * Cancels the timer so it stops updating the label; the host must call this itself when it is
     * torn down.
     */
    public void onDestory()
    {
        if(countDownTime!=null)
            countDownTime.cancel();

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layId_root:
                if(currentStatus==STATUS_RECEIVE)
                {
                    receiveMining();
                }
                break;
        }
    }

    private void showReceiveFailDialog(MiningInfoBean.DataBean dataBean)
    {
        // The first argument is 0 for the failure dialog and 1 for success; title, description and
        // coins come from the claim response.
        miningDialog.setContent(0,dataBean.getTitle(),dataBean.getDesc(),dataBean.getCoins());
        miningDialog.show();
    }

    private void showReceiveSuccessDialog(MiningInfoBean.DataBean dataBean)
    {
        miningDialog.setContent(1,dataBean.getTitle(),dataBean.getDesc(),dataBean.getCoins());
        miningDialog.show();
    }

    @Override
    public void onReceive()
    {
        // Reports the claim to the server; only a reply with rc 0 restarts the countdown.
        notifyServerReceiveResult();
    }

    public interface LoadingListener
    {
        void showLoading();
        void hideLoading();
    }

}
