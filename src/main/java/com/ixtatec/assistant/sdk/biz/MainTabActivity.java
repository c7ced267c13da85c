/*
 * Hosts the resource fragment and the mining view in one screen. onCreate reuses or adds the
 * fragment, builds a listener that shows or hides the loading view for the mining view, calls
 * miningView.init once, and registers for ACTION_SYNCED so a late settings sync calls init again
 * with the same listener. onDestroy unregisters before the mining view is torn down, and results
 * of started activities are passed on to the fragment.
 */
package com.ixtatec.assistant.sdk.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ixtatec.assistant.BoxPrefs;
import com.ixtatec.assistant.ResourceFragment;
import com.ixtatec.assistant.SyncTask;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.mining.MiningView;

/**
 * The launcher: the resource tabs (ResourceFragment) with the mining view over them.
 */
public class MainTabActivity extends BaseActivity {
    /**
     * Kept so activity results can be forwarded to it.
     */
    private ResourceFragment resourceFragment;
    private MiningView miningView;
    private MiningView.LoadingListener loadingListener;
    /** The settings sync may answer after the screen opened: the mining view then asks again. */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            miningView.init(getSupportLoaderManager(), loadingListener);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_activity);
        // After a recreate the fragment manager already holds the fragment, so a new one is added
        // only when none is found; adding every time would stack a second copy.
        resourceFragment = (ResourceFragment) getSupportFragmentManager().findFragmentById(R.id.layId_main_content);
        if (resourceFragment == null) {
            resourceFragment = new ResourceFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layId_main_content, resourceFragment).commit();
        }
        // Final because the listener below keeps using it after onCreate returns.
        final View loadingView = findViewById(R.id.progressId_main_loading);
        miningView = findViewById(R.id.miningId_main);
        loadingListener = new MiningView.LoadingListener() {
            @Override
            public void showLoading() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideLoading() {
                loadingView.setVisibility(View.GONE);
            }
        };
        miningView.init(getSupportLoaderManager(), loadingListener);
        // Registered after the first init, so a sync answer finds the mining view already set up.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter(SyncTask.ACTION_SYNCED));
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no sync broadcast reaches the mining view once it is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        miningView.onDestory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code.
        resourceFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks the trial of all mods as started. Launching the game itself belongs to the sandbox
     * engine, which is not part of this app.
     */
    public void startTryPlay() {
        BoxPrefs.setStartTrailAllMod(true);
    }
}
