/*
 * Shows a paged list of resources, fetched through one loader id that each page request restarts.
 * onCreateView wires the list, its adapter and a scroll listener, then asks for the first page;
 * the scroll listener asks for later pages while loading is false and loadMoreUrl is set. Every
 * answer lands in onLoadFinished, which fills the shared items list that the adapter and the click
 * listener read, and switches the progress layout between loading, content and error.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.biz.resource.ResourceDetailActivity;
import com.ixtatec.assistant.biz.resource.material.bean.Resource;
import com.ixtatec.assistant.biz.resource.material.bean.ResourceData;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.widgets.progresslayout.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A type-2 tab's page: the resources listed at its "requestUrl" argument, each row with its title,
 * size and picture. Reaching the end of the list loads the page at loadMoreUrl; a tapped row opens
 * its detail.
 */
public class ResourceListFragment extends Fragment {
    /** The detail's page type: this list is the type-2 tab's. */
    private static final int PAGE_TYPE = 2;

    /**
     * The rows shown; the adapter and the click listener both index it by list position.
     */
    private final List<ResourceData.ItemEntity> items = new ArrayList<>();
    private ProgressRelativeLayout progressLayout;
    private ItemAdapter adapter;
    /**
     * The next page's address from the last good answer; null or empty means no page follows.
     */
    private String loadMoreUrl;
    /**
     * True from a request until its answer arrives, so scrolling at the end does not ask for the
     * same page again.
     */
    private boolean loading;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resource_list_fragment, container, false);
        progressLayout = view.findViewById(R.id.progressLayId);
        ListView listView = view.findViewById(R.id.listId_resource);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes items directly, as no header view is added to this list.
                ResourceData.ItemEntity item = items.get(position);
                ResourceDetailActivity.start(getActivity(), item.getResourceId(), item.getTitle(), PAGE_TYPE);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row is on screen: with 20 rows, first visible 15 and 5
                // visible, 15 + 5 >= 20 loads the next page. totalItemCount > 0 keeps an empty
                // list from triggering it.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !loading && !TextUtils.isEmpty(loadMoreUrl)) {
                    load(loadMoreUrl, false);
                }
            }
        });
        loadFirstPage();
        return view;
    }

    private void loadFirstPage() {
        progressLayout.showLoading();
        // The first page's address is the fragment's "requestUrl" argument, which must be set
        // before the view is made.
        load(getArguments().getString("requestUrl"), true);
    }

    private void load(String url, boolean firstPage) {
        loading = true;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("firstPage", firstPage);
        // Every page uses loader id 0, so each request replaces the loader before it; the args
        // tell the new PageLoader which address to load and whether it is the first page.
        getLoaderManager().restartLoader(0, args, callbacks);
    }

    private final LoaderManager.LoaderCallbacks<Resource> callbacks = new LoaderManager.LoaderCallbacks<Resource>() {
        @Override
        public Loader<Resource> onCreateLoader(int id, Bundle args) {
            return new PageLoader(getActivity(), args.getString("url"), args.getBoolean("firstPage"));
        }

        @Override
        public void onLoadFinished(Loader<Resource> loader, Resource page) {
            loading = false;
            // The first-page flag is read from the loader that answered, since it belongs to that
            // request.
            boolean firstPage = ((PageLoader) loader).firstPage;
            if (page != null && page.getRc() == 0 && page.getData() != null) {
                if (firstPage) {
                    // Only a first page replaces the rows; later pages are appended after them.
                    items.clear();
                }
                if (page.getData().getmaterial_list() != null) {
                    items.addAll(page.getData().getmaterial_list());
                }
                // Taken from every good answer, so an answer without a next address ends the
                // paging.
                loadMoreUrl = page.getData().getLoadMoreUrl();
                adapter.notifyDataSetChanged();
                progressLayout.showContent();
            } else if (firstPage) {
                progressLayout.showError(R.drawable.progress_error_icon,
                        getString(R.string.progressActivityErrorButton),
                        getString(R.string.progressActivityErrorContentPlaceholder),
                        getString(R.string.progressActivityErrorButton),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadFirstPage();
                            }
                        });
            }
        }

        @Override
        public void onLoaderReset(Loader<Resource> loader) {
        }
    };

    /** Loads one page of the list as soon as it is created; any failure yields null. */
    private static class PageLoader extends AsyncTaskLoader<Resource> {
        private final String url;
        private final boolean firstPage;

        PageLoader(Context context, String url, boolean firstPage) {
            super(context);
            this.url = url;
            this.firstPage = firstPage;
            forceLoad();
        }

        @Override
        public Resource loadInBackground() {
            // A failed request or unreadable answer reaches onLoadFinished as a null page, which
            // counts as a failure.
            return JsonParser.fromJson(ApiClient.request(url, null), Resource.class);
        }
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as it is; its title, size and picture are set again
                // below for the new position.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.resource_list_item, parent, false);
            }
            ResourceData.ItemEntity item = items.get(position);
            ((TextView) convertView.findViewById(R.id.txtId_resource_title)).setText(item.getTitle());
            ((TextView) convertView.findViewById(R.id.txtId_resource_size)).setText(item.getSize());
            ImageLoader.load(parent.getContext(), item.getPic(), convertView.findViewById(R.id.imgId_resource));
            return convertView;
        }
    }
}
