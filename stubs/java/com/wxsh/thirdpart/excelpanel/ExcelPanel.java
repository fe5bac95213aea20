/*
 * Stand-in for the maker's excel panel (com.wxsh.thirdpart.excelpanel, not served): a table that
 * scrolls both ways, with the corner view and column titles on top and a row title before each
 * row of cells, all made by a BaseExcelPanelAdapter.
 */
package com.wxsh.thirdpart.excelpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;

public class ExcelPanel extends ScrollView {

    private final TableLayout table;
    private BaseExcelPanelAdapter<?, ?, ?> adapter;

    public ExcelPanel(Context context) {
        this(context, null);
    }

    public ExcelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        table = new TableLayout(context);
        horizontal.addView(table);
        addView(horizontal);
    }

    public void setAdapter(BaseExcelPanelAdapter<?, ?, ?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        refresh();
    }

    void refresh() {
        table.removeAllViews();
        if (adapter != null) {
            adapter.fill(table);
        }
    }
}
