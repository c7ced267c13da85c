/*
 * Hosts a tab pager whose first page is always one ModFragment, followed by type-2 resource-list
 * tabs fetched from "/box/material/get_tab". initViews seeds the tab list with a local Mod entry,
 * so the mod page exists before the server answers. The ModFragment's refresh listener calls
 * loadTabs, so each mod refresh retries the tab fetch while only the seed tab exists. Broadcasts
 * switch pages, RESULT_OK results for request 0 are forwarded to the ModFragment, and becoming
 * visible can trigger a mod reload.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.resource.bean.ResourceTab;
import com.ixtatec.assistant.widgets.PagerSlidingTabStrip;
import com.ixtatec.assistant.widgets.progresslayout.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ResourceFragment extends Fragment {

    ProgressRelativeLayout progressLayout;

    /**
     * Overwritten by createTabFragment for every list tab it builds, so it refers to the most
     * recent one.
     */
    private ResourceListFragment listFragment;

    private ModFragment modFragment;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Shared by the pager adapter and the tab strip. Index 0 is the seed Mod tab, and a size of 1
     * or less means server tabs have not been added yet.
     */
    private List<ResourceTab.ResourceTabs.Tabs> tabs;

    private TabPagerAdapter pagerAdapter;

    private BroadcastReceiver tabReceiver;
    /**
     * Set after registering in initViews and checked in onDestroyView before unregistering.
     */
    private boolean receiverRegistered = false;


    /**
     * A final field, so its hashCode is a stable loader id for restartLoader.
     */
    private final TabLoaderCallbacks tabLoaderCallbacks = new TabLoaderCallbacks();

    /**
     * Only type 2 yields a fragment, a new ResourceListFragment for each tab. Other types return
     * null, so only type-2 tabs are added.
     */
    private Fragment createTabFragment(int type, String url) {
        Fragment tabFragment = null;
        switch (type) {
            case 2: {

                listFragment = new ResourceListFragment();

                Bundle args = new Bundle();
                args.putString("requestUrl", url);
                listFragment.setArguments(args);

                tabFragment = listFragment;
            }
            break;
            default: {
            }
        }

        return tabFragment;
    }


    class TabLoaderCallbacks implements LoaderManager.LoaderCallbacks<ResourceTab> {

        @Override
        public Loader<ResourceTab> onCreateLoader(int id, Bundle args) {
            return new MaterialTabLoader(getActivity(), "/box/material/get_tab");
        }

        @Override
        public void onLoadFinished(Loader<ResourceTab> loader, ResourceTab data) {
            // Tabs are appended only while just the seed tab exists. For example, after the seed
            // plus three server tabs, the size is 4 and any later result is ignored.
            if (tabs.size() <= 1) {
                // Only a response with rc 0 is used. Otherwise the progress layout is left
                // unchanged.
                if (data != null && data.getRc() == 0) {

                    List<ResourceTab.ResourceTabs.Tabs> materialtabs = data.getData().getMaterialTab();
                    progressLayout.showContent();
                    if (null != materialtabs && materialtabs.size() > 0) {
                        for (ResourceTab.ResourceTabs.Tabs tab : materialtabs) {
                            // Only type-2 tabs are kept, which matches the only type
                            // createTabFragment can build.
                            if (tab.getType() == 2) {
                                tabs.add(tab);
                            }
                        }

                        // When the server adds no type-2 tab, only the seed remains and the
                        // indicator is made transparent.
                        if (tabs.size() == 1) {
                            tabStrip.setIndicatorColorResource(R.color.transparent);
                        }

                        // Both are notified: the adapter for the new page count and the strip for
                        // the new titles.
                        pagerAdapter.notifyDataSetChanged();
                        tabStrip.notifyDataSetChanged();

                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ResourceTab> loader) {

        }
    }

    /**
     * Position 0 is always modFragment. The others are built by tab type.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment tabFragment = null;
            switch (position) {
                // Position 0 reuses the single modFragment. FragmentPagerAdapter calls getItem
                // only when that position has no fragment in the manager, so the URL argument from
                // tab 0 is set before the fragment is added and read in its onCreateView.
                case 0: {
                    Bundle args = new Bundle();
                    args.putString("requestUrl", tabs.get(position).getClickUrl());
                    modFragment.setArguments(args);

                    tabFragment = modFragment;
                }
                break;
                default: {
                    ResourceTab.ResourceTabs.Tabs tab = tabs.get(position);
                    // Entries past index 0 are all type 2, since onLoadFinished adds nothing else,
                    // so this yields a new ResourceListFragment.
                    tabFragment = createTabFragment(tab.getType(), tab.getClickUrl());
                }
            }

            return tabFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }
    }

    private void loadTabs() {
        // Skipped once server tabs are present. restartLoader replaces any load still running.
        if (tabs.size() <= 1) {
            getLoaderManager().restartLoader(tabLoaderCallbacks.hashCode(), null, tabLoaderCallbacks);
        }
    }


    public void resetToFirstTab() {
        if (viewPager != null) {
            // Page 0 is the ModFragment.
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.resource_fragment, null);
        initViews(view);


        return view;
    }

    public void initViews(View view) {
        progressLayout = view.findViewById(R.id.progressLayId);

        // The seed tab gives the pager its ModFragment page before the tab request returns.
        tabs = new ArrayList<>();
        tabs.add(new ResourceTab.ResourceTabs.Tabs("/box/commodity/get_list", "Mod", 2));


        tabStrip = view.findViewById(R.id.pagerslidingtabstrip);
        tabStrip.setHorizontalFadingEdgeEnabled(false);
        tabStrip.setTextSize(DimenUtils.pxFromDp(getContext().getResources(), 15));
        tabStrip.setTextColor(R.color.white_color);
        viewPager = view.findViewById(R.id.viewPager);
        tabStrip.setTextSize(16);
        // Keeps up to three pages on each side alive.
        viewPager.setOffscreenPageLimit(3);

        // Created with null arguments. TabPagerAdapter.getItem(0) sets its requestUrl before it is
        // attached.
        modFragment = ModFragment.newInstance(null);
        modFragment.setRefreshListener(new ModFragment.RefreshListener() {
            @Override
            public void onRefreshRequested() {
                // Each mod refresh retries the tab request until server tabs have been added.
                loadTabs();
            }
        });

        // Uses the child fragment manager because the pages live inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);

        IntentFilter filter = new IntentFilter("SetTabToFirst");
        filter.addAction("SetTabToModFragment");
        // "SetTabToModFragment" selects page 0, the ModFragment.
        tabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("SetTabToFirst")) {
                    viewPager.setCurrentItem(2);
                } else if ("SetTabToModFragment".equals(intent.getAction())) {
                    viewPager.setCurrentItem(0);
                }
            }
        };
        // Registered on the activity and unregistered in onDestroyView while the flag is set.
        getActivity().registerReceiver(tabReceiver, filter);
        receiverRegistered = true;

        // The first tab request. Later requests come through the ModFragment refresh listener.
        loadTabs();
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Forwards only RESULT_OK for request 0, and only while this fragment is added and
        // visible. ModFragment then applies its own added, visible and non-null data checks.
        switch (resultCode){
            case Activity.RESULT_OK:{
                switch (requestCode) {
                    case 0: {
                        if (isAdded() && getUserVisibleHint()) {

                            if(null != modFragment)
                                modFragment.onActivityResult(requestCode, resultCode, data);
                           }
                    }
                    break;
                }
            }
            break;

        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters from the same activity used in initViews, matching the registration done
        // from onCreateView.
        if (tabReceiver != null && receiverRegistered) {
            getActivity().unregisterReceiver(tabReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            TaskEventReporter.reportPageShow("ResourceFragment");
        }

        // Thanks to && short-circuiting, BoxPrefs.clearRefreshFlag() is called only when the
        // fragment becomes visible. The mod reload then also needs a finished first mod load and
        // an existing modFragment.
        if (isVisibleToUser
                && BoxPrefs.clearRefreshFlag()
                && ModFragment.trialLoaded
                && modFragment != null) {
            modFragment.refresh(false);
        }
    }
}
