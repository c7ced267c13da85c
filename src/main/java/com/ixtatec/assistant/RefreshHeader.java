/*
 * Callbacks a pull-to-refresh header implements for its states, drag offsets, visibility, last
 * refresh time and height.
 */
package com.ixtatec.assistant;

public interface RefreshHeader {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    void onHeaderMove(double offSet, int offsetX, int offsetY);

    void hide();

    void show();

    void setRefreshTime(long lastRefreshTime);

    int getHeaderHeight();
}
