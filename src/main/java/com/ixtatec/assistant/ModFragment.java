/*
 * Shows the list of purchasable mods for one request URL, with an optional "try all" banner, a
 * header ad and a pull-to-refresh list. onCreateView wires the views, starts the ad timer and
 * calls refresh(true). refresh notifies the RefreshListener and restarts the loader, and
 * onLoadFinished replaces the shared mods list, updates the adapter and banner, and reports the
 * mods. A row click either starts login when logged out or starts a purchase for an unbought mod.
 * Login, auth and pay results all end in another refresh(false). The static trialLoaded flag is
 * read by ResourceFragment before it asks this fragment to reload.
 */
package com.ixtatec.assistant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.account.AccountManager;
import com.ixtatec.assistant.sdk.biz.MainTabActivity;
import com.ixtatec.assistant.sdk.biz.resource.bean.ModList;
import com.ixtatec.assistant.widgets.ToastUtils;
import com.ixtatec.assistant.widgets.progresslayout.ProgressRelativeLayout;
import com.ixtatec.assistant.widgets.refreshview.XRefreshView;
import com.ixtatec.assistant.widgets.refreshview.smileyloadingview.SmileyHeaderView;
import com.melvabex.fusionads.AdException;
import com.melvabex.fusionads.AdLoadListener;
import com.melvabex.fusionads.formats.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDismissListener only so showLoadingDialog can register this fragment on the loading
 * dialog.
 */
public class ModFragment extends Fragment implements DialogInterface.OnDismissListener {

    View rootView;
    ModFragment.ModAdapter adapter;
    ListView listView;

    TextView coinText;

    /**
     * Backing list for ModAdapter, which reads this field directly. onLoadFinished refills it in
     * place with clear and addAll. It is also the list reported when the trial dialog is accepted.
     */
    List<ModList.Mod> mods = new ArrayList<>();

    private RelativeLayout trialLayout;
    private TextView trialTitle;
    private TextView trialDesc;
    private TextView trialButton;
    private ImageView trialIcon;

    private LinearLayout adContainer;

    /**
     * Default endpoint. It is replaced in onCreateView when arguments exist, and each new
     * ModListLoader receives the current value.
     */
    String requestUrl = "/box/commodity/get_list";

    ProgressRelativeLayout progressLayout;

    private XRefreshView refreshView;
    private Dialog loadingDialog;

    /**
     * Set in onCreateView and never cleared. setUserVisibleHint can run before the view exists, so
     * it checks this flag before reporting a page show.
     */
    private boolean viewCreated = false;

   /**
    * Static, so it is shared by all instances. It becomes true after the first load with a
    * non-empty mod list, and ResourceFragment requires it before calling refresh(false) on this
    * fragment.
    */
   public static boolean trialLoaded = false;

   /**
    * Called at the start of every refresh, before the loader restarts. ResourceFragment uses it to
    * retry loading its tabs.
    */
   private RefreshListener refreshListener;

    /**
     * The bundle may be null, as ResourceFragment passes it. Arguments then stay null and
     * requestUrl keeps its default until arguments are set later.
     */
    public static ModFragment newInstance(Bundle bundle) {
        ModFragment fragment = new ModFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set first so a later setUserVisibleHint(true) knows the view exists.
        viewCreated = true;
        rootView = inflater.inflate(R.layout.resource_mod_fragment, null);
        progressLayout = rootView.findViewById(R.id.progressLayId);
        adContainer = rootView.findViewById(R.id.header_ad_container);
        refreshView = rootView.findViewById(R.id.XRefreshView_Id);
        trialLayout = rootView.findViewById(R.id.layId_trial);

        trialTitle = rootView.findViewById(R.id.txtId_mod_trail_title);
        trialDesc = rootView.findViewById(R.id.txtId_mod_trail_desc);
        trialButton = rootView.findViewById(R.id.txtId_trail_status);
        trialIcon = rootView.findViewById(R.id.imgId_mod_trail);


        // Logs the click, then asks for confirmation. onLoadFinished disables this button once the
        // trial has been clicked, so it reacts only before that.
        trialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("param_current_page", "ModFragment");
                eventMap.put("param_task_tag", "try_play");
                StatsTracker.logEvent("action_click_btn", eventMap);

                showTryPlayDialog(v);
            }
        });

        //设置不能加载了
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(false);
        refreshView.setCustomHeaderView(new SmileyHeaderView(getActivity()));
        // A pull calls refresh(false) because the pull header already shows progress.
        // onLoadFinished calls stopRefresh on both the success and the error path to end the
        // animation.
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean flag) {
                refresh(false);
            }

            @Override
            public void onLoadMore(boolean flag) {

            }
        });

        listView = rootView.findViewById(R.id.listId_mod);
        coinText = rootView.findViewById(R.id.txtId_coin);

        adapter = new ModFragment.ModAdapter(getActivity());
        listView.setAdapter(adapter);

        // Reports an ad load attempt for slot 16, the same slot the timer reads from the cache.
        TaskEventReporter.reportAdBeforeLoad(16, "ModFragment");
        // The timer runs for up to five seconds and is cancelled in onDestroy.
        adTimer.start();

        // Read before refresh(true) so the first loader is created with the URL from the
        // arguments.
        if (null != getArguments()) {
            this.requestUrl = getArguments().getString("requestUrl");
        }
        // Passing true shows the progress overlay for the first load. Later loads from pull, login
        // or purchase pass false.
        refresh(true);

        return rootView;
    }

    /**
     * Kept as a field so the button handlers and onDestroy can cancel it. It is replaced each time
     * the dialog is shown.
     */
    private AlertDialog tryPlayDialog;

    /**
     * On confirm it stores the trial-clicked flag, logs, reports the current mods and starts the
     * trial on the host activity. Cancel only closes the dialog.
     */
    private void showTryPlayDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.ModFragment_try_play_game)
                .setMessage(R.string.ModFragment_try_play_game_tips)
                .setPositiveButton(R.string.ModFragment_try_play_start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tryPlayDialog.cancel();
                        // Stored before reportMods because reportMods reads this flag into its
                        // "trial" field, so the report already says true.
                        BoxPrefs.setClickTrailAllMod(true);

                        Map<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("param_current_page", "ModFragment");
                        eventMap.put("param_task_tag", "try_play");
                        StatsTracker.logEvent("action_perform_task", eventMap);

                        reportMods(mods);

                        // The trial starts only when the host is a MainTabActivity. With any other
                        // host, the clicked flag is still stored and the report is still sent.
                        if (getActivity() instanceof MainTabActivity)
                            ((MainTabActivity) getActivity()).startTryPlay();
                    }
                })
                .setNegativeButton(R.string.ModFragment_try_play_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        tryPlayDialog.cancel();
                    }
                });

        tryPlayDialog = builder.create();
        tryPlayDialog.show();
    }

    // Polls for a cached header ad for five seconds, then requests one if none appeared
    CountDownTimer adTimer = new CountDownTimer(5 * 1000, 1000) {
        // On each tick, if an ad for slot 16 is cached, it shows the first one and cancels the
        // timer, so onFinish does not request another.
        public void onTick(long millisUntilFinished) {
            List<NativeAd> tabNativeAdList = AdLoader.getAds(16);

            if (tabNativeAdList != null && tabNativeAdList.size() > 0) {
                AdLoader.showAd(getActivity(), adContainer, tabNativeAdList.get(0));
                adTimer.cancel();
            }
        }
        // Checks the cache one last time after five seconds. Only if it is still empty does
        // loadHeaderAd request an ad from the network.
        public void onFinish() {
            boolean isAdLoaded = false;
            List<NativeAd> tabNativeAdList = AdLoader.getAds(16);

            if (tabNativeAdList != null && tabNativeAdList.size() > 0) {
                isAdLoaded = true;
                AdLoader.showAd(getActivity(), adContainer, tabNativeAdList.get(0));
            }
            if (!isAdLoaded) {
                loadHeaderAd();
            }
        }
    };

    /**
     * Each row is an ad row when its mod carries a NativeAd, and a mod row otherwise. Rows are
     * recycled, so every bind sets visibility and the click listener in both branches.
     */
    private class ModAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Context context;

        public ModAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // mods is created non-null and only refilled in place, so the count is normally just
            // its size.
            return null == mods ? 0 : mods.size();
        }

        @Override
        public Object getItem(int position) {
            return mods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids are not stable across reloads.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // The holder is stored as the view's tag on inflation, so recycled views skip the
            // findViewById lookups.
            final ModFragment.ModAdapter.ViewHolder holder;
            final ModList.Mod mod = mods.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.resource_mod_item, null);
                holder = new ModFragment.ModAdapter.ViewHolder();

                holder.title = convertView.findViewById(R.id.txtId_mod_title);
                holder.desc = convertView.findViewById(R.id.txtId_mod_desc);
                holder.status = convertView.findViewById(R.id.txtId_buy_status);
                holder.icon = convertView.findViewById(R.id.imgId_mod);

                holder.contentContainer = convertView.findViewById(R.id.layId_content_container);
                holder.adContainer = convertView.findViewById(R.id.layId_ad_container);

                holder.headerLine = convertView.findViewById(R.id.layId_header_line);

                convertView.setTag(holder);
            } else {
                holder = (ModFragment.ModAdapter.ViewHolder) convertView.getTag();
            }

            // The header line appears only above the first row. It is set both ways because a
            // recycled first-row view can land at another position.
            if (position == 0) {
                holder.headerLine.setVisibility(View.VISIBLE);
            } else {
                holder.headerLine.setVisibility(View.GONE);
            }


            holder.title.setText(mod.getCommodityTitle());
            holder.desc.setText(mod.getCommodityDesc());
            holder.status.setText(mod.getStatusText());

            NativeAd nativeAd = mod.getNativeAd();
            // An ad row shows only the ad container and drops a recycled mod row's click listener.
            if (nativeAd != null) {
                convertView.setOnClickListener(null);
                AdLoader.showAd(getActivity(), holder.adContainer, nativeAd);

                holder.contentContainer.setVisibility(View.GONE);
                holder.adContainer.setVisibility(View.VISIBLE);
            } else {
                holder.title.setText(mod.getCommodityTitle());
                holder.desc.setText(mod.getCommodityDesc());
                holder.status.setText(mod.getStatusText());

                holder.contentContainer.setVisibility(View.VISIBLE);
                holder.adContainer.setVisibility(View.GONE);

                //checkpurchased
                holder.status.setBackgroundColor(getResources().getColor(mod.isHasBuy() ? R.color.c_bc : R.color.theme_style_bg));
                // Only mod rows load an icon. The status background uses one color when the mod is
                // bought and another when it is not.
                ImageLoader.load(parent.getContext(), mod.getIconUrl(), holder.icon);

                // A new listener is made on each bind, capturing this row's mod and position.
                // Logged out, it shows a toast and calls login(). Logged in with the mod unbought,
                // it starts a purchase. A mod that is already bought only gets the click logged.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Map<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("param_current_page", "ModFragment");
                        eventMap.put("param_task_tag", mod.getCommodityId());
                        eventMap.put("param_list_position", String.valueOf(position));
                        eventMap.put("param_widgets_desc", "Mod列表条目点击");
                        StatsTracker.logEvent("action_click_list_item", eventMap);

                        if (!AccountManager.getInstance().isLoggedIn()) {
                            ToastUtils.show(R.string.AccountFragment_str_please_login);
                            login();
                        } else {
                            if (!mod.isHasBuy()) {
                                startPurchase(mod);
                                return;
                            }
                        }
                    }
                });
            }

            return convertView;
        }

        public class ViewHolder {
            TextView title;
            TextView desc;
            TextView status;
            ImageView icon;
            View headerLine;
            RelativeLayout adContainer;
            RelativeLayout contentContainer;
        }
    }

    /**
     * Sends the price both as AMOUNTS and PRICE, with QUANTITY "1". For example, a price of 6
     * gives AMOUNTS "6" and PRICE "6". A failure shows a toast and reports "pay_fail".
     */
    private void startPurchase(final ModList.Mod mod) {
        TaskEventReporter.reportPay("pay_start", mod.getCommodityId());
        Map<String, String> data = new HashMap<String, String>();
        data.put("AMOUNTS", String.valueOf(mod.getPrice()));
        data.put("PRICE", String.valueOf(mod.getPrice()));
        data.put("PRODUCT_ID", mod.getCommodityId());
        data.put("PRODUCT_NAME", mod.getCommodityTitle());
        data.put("QUANTITY", "1");
        PayLauncher.startPay(getActivity(), data, new PayCallback() {
            @Override
            public void onPayFailed(int resultCode, String orderId) {
                ToastUtils.show(R.string.ModFragment_str_buy_fail);
                TaskEventReporter.reportPay("pay_fail", mod.getCommodityId());
            }

            @Override
            public void onPayResult(int resultCode, boolean success, String errorMessage, int orderStatus, int payResult) {
                // After a result it shows the loading dialog and reloads, so the row's bought
                // state and status come from the server. onLoadFinished closes the dialog.
                ToastUtils.show(R.string.ModFragment_str_buy_success);
                TaskEventReporter.reportPay("pay_success", mod.getCommodityId());
                showLoadingDialog();
                refresh(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ad timer and closes the trial dialog, so no tick, finish or dialog callback
        // runs after the fragment is destroyed.
        adTimer.cancel();
        if (tryPlayDialog != null)
            tryPlayDialog.cancel();
    }

    /**
     * Only request code 0 is handled, and only while the fragment is added and visible and data is
     * present. The auth extras go to CallbackHolder.requestAuth, whose result stores the account,
     * reloads and closes the loading dialog. ResourceFragment forwards its RESULT_OK results for
     * request 0 here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("<onActivityResult> requestCode = %d , resultCode = %d >", requestCode, resultCode);
        switch (requestCode) {
            case 0: {
                if (isAdded() && getUserVisibleHint()) {
                    if (data != null) {
                        CallbackHolder.requestAuth(data.getStringExtra("authAccount"), data.getStringExtra("accountType"), new ResultCallback() {
                            @Override
                            public void onResult(String authAccount, int accountType, String authToken) {
                                AccountManager.getInstance().setAccount(authAccount, accountType, authToken);
                                refresh(false);
                                dismissLoadingDialog();
                            }
                        });
                    }
                }
            }
            break;
        }
    }


    /**
     * Network fallback used when no cached ad appeared within the timer. Errors are ignored,
     * leaving the header empty, and only the first returned ad is shown.
     */
    private void loadHeaderAd() {
        TaskEventReporter.reportAdBeforeLoad(16, "ModFragment");
        AdLoadListener listener = new AdLoadListener() {
            public void onError(AdException e) {

            }

            public void onAdsLoaded(List<NativeAd> tabNativeAdList) {
                if (tabNativeAdList != null && tabNativeAdList.size() > 0) {
                    AdLoader.showAd(getActivity(), adContainer, tabNativeAdList.get(0));
                }
            }
        };

        AdLoader.loadAd(getActivity(), 16, listener);
    }

    /**
     * Registers a result callback through CallbackHolder.setCallback. When a result arrives it
     * stores the account, closes the loading dialog and reloads, so purchase states reflect the
     * logged-in user.
     */
    protected void login() {
        CallbackHolder.setCallback(getActivity(), new ResultCallback() {
            @Override
            public void onResult(String authAccount, int accountType, String authToken) {
                AccountManager.getInstance().setAccount(authAccount, accountType, authToken);
                dismissLoadingDialog();
                refresh(false);
            }
        });
    }


    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }



    /**
     * The loader id is modLoaderCallbacks.hashCode(), which is stable for this instance.
     * restartLoader therefore replaces any earlier load, and ModListLoader starts loading in its
     * constructor. The listener is notified before the restart.
     */
    protected void refresh(boolean showloadingProgress) {

        if(refreshListener != null){
            refreshListener.onRefreshRequested();
        }


        getLoaderManager().restartLoader(modLoaderCallbacks.hashCode(), null,
                modLoaderCallbacks);

        if (showloadingProgress)
            progressLayout.showLoading();
    }

    /**
     * Returns early if a loading dialog is already showing, so repeated calls do not stack
     * dialogs. Any exception while building it is caught and printed.
     */
    public void showLoadingDialog() {

        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes the search and home keys. Every other key, back
                // included, falls through to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_HOME) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        try {
            if (loadingDialog != null && loadingDialog.isShowing()){
                return;
            }


            // The AlertDialog.Builder constructor that takes a theme exists only from Honeycomb
            // on, so older devices get the default theme.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                loadingDialog = new AlertDialog.Builder(getContext()).create();
            } else {
                loadingDialog = new AlertDialog.Builder(getContext(),
                        R.style.loadDialog).create();
            }
            WindowManager.LayoutParams lp = loadingDialog.getWindow()
                    .getAttributes();
            // The window is made 0.8 opaque, so the content behind it shows through slightly.
            lp.alpha = 0.8f;
            loadingDialog.getWindow().setAttributes(lp);


            loadingDialog.setOnKeyListener(keylistener);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // AlertDialog installs its own layout when first shown, so the custom progress layout
            // is set after show() to replace it.
            loadingDialog.setContentView(R.layout.common_loading_process_dialog_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissal calls onDismiss below, which does nothing. No dialog is there when the first
        // one could not be made, e.g. once the fragment is detached.
        if (loadingDialog != null)
            loadingDialog.setOnDismissListener(this);
    }

    /**
     * Does nothing when no dialog exists or it is not showing. Exceptions from dismiss are caught
     * and printed.
     */
    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * A final field, so its hashCode gives the same loader id on every refresh.
     */
    private final LoaderManager.LoaderCallbacks<ModList> modLoaderCallbacks = new LoaderManager.LoaderCallbacks<ModList>() {

        @Override
        public Loader<ModList> onCreateLoader(int id, Bundle args) {
            // A new loader is built on each restart, carrying the requestUrl current at that
            // moment.
            return new ModListLoader(getActivity(), requestUrl);
        }

        @Override
        public void onLoadFinished(Loader<ModList> modListLoader, ModList list) {
            // Closed first so the loading dialog goes away on both success and error.
            dismissLoadingDialog();

            // A null response, missing data, or an empty mod list all take the error branch, which
            // leaves the existing mods in place. For example, a response with zero mods shows the
            // error screen.
            if (list != null && list.getData() != null && list.getData().getTrialInfo() != null && list.getData().getTrialInfo().size() > 0) {
                // Refilled in place because the adapter reads this same list.
                mods.clear();
                mods.addAll(list.getData().getTrialInfo());
                adapter.notifyDataSetChanged();

                ModList.TrialAll trialAll = list.getData().getTrialAll();
                // The banner shows only when the server sent trial info and the trial has not been
                // started. Its button stays enabled only until the trial dialog has been confirmed
                // once.
                if (trialAll != null && !BoxPrefs.isStartTrailAllMod()) {
                    trialLayout.setVisibility(View.VISIBLE);

                    ImageLoader.load(getActivity(), trialAll.getTrialIconUrl(), trialIcon);
                    trialDesc.setText(trialAll.getTrialDesc());
                    trialTitle.setText(trialAll.getTrialTitle());
                    trialButton.setText(trialAll.getTrialButtonText());
                    trialButton.setEnabled(!BoxPrefs.isClickTrailAllMod());

                } else {
                    trialLayout.setVisibility(View.GONE);
                }

                progressLayout.showContent();
                // Every successful load reports the loaded mods along with the current
                // trial-clicked flag.
                reportMods(list.getData().getTrialInfo());

                trialLoaded = true;
            } else {
                // The retry button calls refresh(true), which shows the progress overlay again.
                progressLayout.showError(R.drawable.progress_error_icon,
                        getResources().getString(R.string.progressActivityErrorButton),
                        getResources().getString(
                                R.string.progressActivityErrorContentPlaceholder),
                        getResources().getString(
                                R.string.progressActivityErrorButton),
                        new ModFragment.RetryClickListener());
            }

            refreshView.stopRefresh();
        }

        @Override
        public void onLoaderReset(Loader<ModList> loader) {

        }
    };

    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            refresh(true);
        }
    }

    /**
     * Builds {"function": [one object per mod], "trial": clickedFlag} and passes the string to
     * ModDataSender.send. A mod whose put throws is left out, because funcList.put comes last in
     * the try. The parameter hides the field of the same name.
     */
    private void reportMods(List<ModList.Mod> mods) {
        JSONArray funcList = new JSONArray();

        for (ModList.Mod mod:mods  ) {
            JSONObject func = new JSONObject();

            try {
                func.put("commodityId",mod.getCommodityId());
                func.put("commodityTitle", mod.getCommodityTitle());
                func.put("supportTrial",mod.getSupportTrial());
                func.put("commodityDesc",mod.getCommodityDesc());
                func.put("trialTime", mod.getTrialTime());
                func.put("trialCnt",mod.getTrialCnt());
                func.put("iconUrl",mod.getIconUrl());
                func.put("status",mod.getStatus());
                func.put("statusText", mod.getStatusText());
                // The price is turned into a string by concatenation, while the other fields keep
                // their own types.
                func.put("commodityPrice","" + mod.getPrice());
                func.put("commodityBuy",mod.isHasBuy());
                funcList.put(func);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject function = new JSONObject();

        try {
            function.put("function",funcList);
            function.put("trial", BoxPrefs.isClickTrailAllMod());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug("<Mod Function> %s ", function.toString());

        ModDataSender.send(function.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reports a page show only when the fragment becomes visible after its view was created
        // and while it is added.
        if (isVisibleToUser && viewCreated && isAdded() && isVisibleToUser) {
            TaskEventReporter.reportPageShow("ModFragment");

        }
    }

    /**
     * Called at the start of each refresh, before the loader restarts.
     */
    public interface RefreshListener{
        public void onRefreshRequested();
    }
}
