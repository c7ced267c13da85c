/*
 * In a grid, gives header and footer positions of a HeaderFooterAdapter spanSize columns and every
 * other position one column; with spanSize 3, a header returns 3.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private HeaderFooterAdapter adapter;
    private int spanSize = 1;

    public HeaderSpanSizeLookup(HeaderFooterAdapter adapter, int spanSize){
        this.adapter = adapter;
        this.spanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isHeaderPosition(position)||adapter.isFooterPosition(position) ? spanSize : 1;
    }
}
