/*
 * Callbacks a load-more footer implements for its loading states, plus showing, hiding and
 * reporting its height.
 */
package com.ixtatec.assistant;

import com.ixtatec.assistant.widgets.refreshview.XRefreshView;

public interface LoadMoreFooter {
    void onStateReady();

    void onStateRefreshing();

    void onReleaseToLoadMore();

    void onStateFinish(boolean hideFooter);

    void onStateComplete();

    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
