/*
 * Keeps an XRefreshView's empty view in step with a HeaderFooterAdapter. Every data-change
 * callback funnels into onChanged, which enables the empty view when the adapter is empty and
 * disables it when items return. bind must be called first; until then, callbacks do nothing.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;

import com.ixtatec.assistant.widgets.refreshview.XRefreshView;

public class EmptyViewObserver extends RecyclerView.AdapterDataObserver{
    private HeaderFooterAdapter adapter;
    private XRefreshView refreshView;
    private boolean suspended;
    /**
     * True while this observer has the empty view disabled. onChanged calls enableEmptyView only
     * when the adapter's state disagrees with this flag, so repeated changes cause one call per
     * transition.
     */
    private boolean emptyShown = true;

    private void setEmptyEnabled(boolean enabled){
        if (refreshView != null) {
            refreshView.enableEmptyView(enabled);
        }
    }

    public void suspend(){
        suspended = true;
    }

    public void bind(HeaderFooterAdapter adapter, XRefreshView rv){
        this.adapter = adapter;
        refreshView = rv;
    }

    public boolean isSuspended(){
        return suspended;
    }

    @Override
    public void onChanged() {
        if (adapter != null){
            if (adapter.isEmpty()){
                if (emptyShown){
                    setEmptyEnabled(true);
                    emptyShown = false;
                }
            }else {
                if (!emptyShown){
                    setEmptyEnabled(false);
                    emptyShown = true;
                }
            }
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();

    }
}
