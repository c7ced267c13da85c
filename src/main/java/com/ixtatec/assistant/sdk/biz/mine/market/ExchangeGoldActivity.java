/*
 * Shows a dialog offering one goods item in exchange and submits the exchange. onCreate either
 * parses page JSON passed as "pageData" or, when that is empty, loads the page for the "goodsId"
 * extra through ExchangePageLoader. Both paths end in showExchangeInfo, which fills the texts and
 * image and records the goodsId the page reports. The confirm button sends that goodsId through
 * ExchangeResultLoader: result code 0 shows a success toast, starts CommonService action 9 and
 * closes the dialog, while 13003 opens PayGoodsActivity with the raw response.
 */
package com.ixtatec.assistant.sdk.biz.mine.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.ImageLoader;
import com.ixtatec.assistant.JsonParser;
import com.ixtatec.assistant.ExchangeResultLoader;
import com.ixtatec.assistant.ExchangePageLoader;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.account.beans.CommonResultBean;
import com.ixtatec.assistant.sdk.biz.base.BaseDialogActivity;
import com.ixtatec.assistant.sdk.biz.common.CommonService;
import com.ixtatec.assistant.sdk.biz.mine.market.beans.ExchangePageBean;
import com.ixtatec.assistant.sdk.biz.mine.task.TaskListActivity;
import com.ixtatec.assistant.widgets.ToastUtils;

public class ExchangeGoldActivity extends BaseDialogActivity implements View.OnClickListener
{

    private RelativeLayout progressBar;
    private TextView descText;
    private TextView goldCountText;
    private TextView diamondCountText;
    private TextView middleDescText;
    private TextView cancelText;
    private TextView sureText;
    private ImageView closeButton, goodsImage;
    private String goodsId;
    /**
     * The bundle becomes the intent's extras, and onCreate reads "goodsId" from them. A
     * non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, Bundle bundle)
    {
        Intent intent = new Intent(context, ExchangeGoldActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Passing ready page JSON skips the page request; onCreate parses it as an ExchangePageBean.
     */
    public static void startWithPageData(Context context, String pageData)
    {
        Intent intent = new Intent(context, ExchangeGoldActivity.class);
        intent.putExtra("pageData", pageData);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private LoaderManager.LoaderCallbacks<ExchangePageBean> exchangePageCallbacks = new LoaderManager.LoaderCallbacks<ExchangePageBean>()
    {
        @Override
        public Loader<ExchangePageBean> onCreateLoader(int id, Bundle args)
        {
            // Reads goodsId when the loader is created; onCreate sets it from the extras before
            // loadExchangePage runs.
            return new ExchangePageLoader(ExchangeGoldActivity.this, goodsId);
        }

        @Override
        public void onLoadFinished(Loader<ExchangePageBean> loader, ExchangePageBean data)
        {
            hideProgress();
            try
            {
                // Any non-zero code leaves the dialog fields unfilled, and an exception from
                // missing data is only printed.
                if (data.getRc() == 0)
                {
                    showExchangeInfo(data.getData().getExchangeInfo());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<ExchangePageBean> loader)
        {

        }
    };

    private void showExchangeInfo(ExchangePageBean.DataBean.ExchangeInfoBean exchangeInfoBean)
    {
        // Replaces the id from the extras with the one the page reports, so the exchange request
        // uses the server's id.
        goodsId = exchangeInfoBean.getGoodsId();
        descText.setText(Html.fromHtml(exchangeInfoBean.getGoodsDescText()));
        goldCountText.setText(Html.fromHtml(exchangeInfoBean.getGoodsAmountText()));
        diamondCountText.setText(Html.fromHtml(exchangeInfoBean.getPriceText()));
        middleDescText.setText(Html.fromHtml(exchangeInfoBean.getGoodsDetailDescText()));
        ImageLoader.load(getApplicationContext(), exchangeInfoBean.getGoodsImage(), goodsImage, R.drawable.mine_market_gold1, R.drawable.mine_market_gold1);
        // Needed for the pageData path, which never passes through a loader callback that hides
        // the progress.
        hideProgress();
    }

    private void loadExchangePage()
    {
        // Each callbacks object uses its own hashCode as loader id. restartLoader drops any
        // earlier result, so every call starts a fresh load.
        getSupportLoaderManager().restartLoader(exchangePageCallbacks.hashCode(), null, exchangePageCallbacks);
    }

    private void bindViews()
    {
        progressBar = findViewById(R.id.progress_bar);
        closeButton = findViewById(R.id.iv_close);
        goodsImage = findViewById(R.id.iv_goods_pic);
        descText = findViewById(R.id.tv_description);
        goldCountText = findViewById(R.id.tv_gold_count_desc);
        diamondCountText = findViewById(R.id.tv_diamond_count_desc);
        middleDescText = findViewById(R.id.tv_middle_description);
        cancelText = findViewById(R.id.tv_cancel);
        sureText = findViewById(R.id.tv_sure);

    }

    private void bindListeners()
    {
        closeButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        sureText.setOnClickListener(this);
    }
    private void exchangeGold(){
        showProgress();
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsId);
        // The bundle becomes args in onCreateLoader, so ExchangeResultLoader gets the goodsId.
        // Restarting sends a new request on every tap of the confirm button.
        getSupportLoaderManager().restartLoader(exchangeResultCallbacks.hashCode(), bundle, exchangeResultCallbacks);
    }

    private LoaderManager.LoaderCallbacks<String> exchangeResultCallbacks = new LoaderManager.LoaderCallbacks<String>()
    {
        @Override
        public Loader<String> onCreateLoader(int id, Bundle args)
        {
            return new ExchangeResultLoader(ExchangeGoldActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String result)
        {
            hideProgress();
            try
            {
                CommonResultBean commonResult = JsonParser.fromJson(result, CommonResultBean.class);
                if (commonResult.getRc() == 0)
                {
                    ToastUtils.show("兑换成功");
                    // Action 9 makes CommonService run RewardsTask. The code then continues below,
                    // so a success carrying a shown message also shows that second toast.
                    CommonService.startAction(9);
                    finish();
                }
                // Success and 13003 may come without a message; any other code without one failed.
                if(commonResult.getData() != null && commonResult.getData().getShowMsg() != null){
                    if(commonResult.getData().getShowMsg().isIsShow()){
                        ToastUtils.show(commonResult.getData().getShowMsg().getMsg());
                    }
                }else if(commonResult.getRc() != 0 && commonResult.getRc() != 13003){
                    ToastUtils.show("兑换失败");
                }
                // 返回 13003 时打开支付页面
                if(commonResult.getRc()==13003)
                {
                    // Hands over the unparsed response string, and this dialog stays open in this
                    // case.
                    PayGoodsActivity.start(BoxApplication.getInstance(), result);
                }
            }
            catch (Exception e)
            {
                // A missing or unreadable answer lands here and shows the failure toast too.
                e.printStackTrace();
                ToastUtils.show("兑换失败");
            }
        }

        @Override
        public void onLoaderReset(Loader<String> loader)
        {

        }
    };

    private void showProgress()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress()
    {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Close only dismisses; cancel instead opens TaskListActivity titled with
            // R.string.mine_item_get_gold before dismissing.
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_cancel:
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.mine_item_get_gold));
                TaskListActivity.start(this, bundle);
                finish();
                break;
            case R.id.tv_sure:
                exchangeGold();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_market_exchange_gold_activity);
        bindViews();
        bindListeners();
        // Shown before either path runs. showExchangeInfo, the page loader callback or the result
        // callback hides it again.
        showProgress();
        String pageData = getIntent().getStringExtra("pageData");
        goodsId = getIntent().getStringExtra("goodsId");
        if (TextUtils.isEmpty(pageData))
        {
            loadExchangePage();
        }else{
            ExchangePageBean exchangePageBean = JsonParser.fromJson(pageData, ExchangePageBean.class);
            showExchangeInfo(exchangePageBean.getData().getExchangeInfo());
        }
    }
}
