/*
 * Stand-in for the maker's excel panel (not served): holds the titles and cells of an ExcelPanel
 * and makes their views through the subclass's view holders.
 */
package com.wxsh.thirdpart.excelpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

/** Type arguments: column title, row title, cell. */
public abstract class BaseExcelPanelAdapter<T, L, M> {

    private final Context context;
    private String cornerTitle;
    private List<L> rowTitles = new ArrayList<>();
    private List<T> columnTitles = new ArrayList<>();
    private List<List<M>> cells = new ArrayList<>();
    private ExcelPanel panel;

    public BaseExcelPanelAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int row, int column);

    public abstract RecyclerView.ViewHolder onCreateColumnTitleViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindColumnTitleViewHolder(RecyclerView.ViewHolder holder, int column);

    public abstract RecyclerView.ViewHolder onCreateRowTitleViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRowTitleViewHolder(RecyclerView.ViewHolder holder, int row);

    public abstract View onCreateLeftTopView(String cornerTitle);

    public void setCornerTitle(String cornerTitle) {
        this.cornerTitle = cornerTitle;
    }

    public void setAllData(List<L> rowTitles, List<T> columnTitles, List<List<M>> cells) {
        this.rowTitles = rowTitles != null ? rowTitles : new ArrayList<L>();
        this.columnTitles = columnTitles != null ? columnTitles : new ArrayList<T>();
        this.cells = cells != null ? cells : new ArrayList<List<M>>();
    }

    public void refreshTable() {
        if (panel != null) {
            panel.refresh();
        }
    }

    public T getColumnTitle(int column) {
        return column >= 0 && column < columnTitles.size() ? columnTitles.get(column) : null;
    }

    public L getRowTitle(int row) {
        return row >= 0 && row < rowTitles.size() ? rowTitles.get(row) : null;
    }

    /** The cells are held one list per column, as the app's callers build them. */
    public M getCell(int row, int column) {
        if (column < 0 || column >= cells.size() || cells.get(column) == null) {
            return null;
        }
        List<M> line = cells.get(column);
        return row >= 0 && row < line.size() ? line.get(row) : null;
    }

    void attach(ExcelPanel panel) {
        this.panel = panel;
    }

    /**
     * Makes and binds every title and cell view at once, always asking for view type 0, and a
     * refresh rebuilds them all; the library's panel uses recycler views that bind only the cells
     * in sight and asks the adapter for each view type.
     */
    void fill(TableLayout table) {
        TableRow top = new TableRow(context);
        top.addView(onCreateLeftTopView(cornerTitle));
        for (int column = 0; column < columnTitles.size(); column++) {
            RecyclerView.ViewHolder holder = onCreateColumnTitleViewHolder(top, 0);
            onBindColumnTitleViewHolder(holder, column);
            top.addView(holder.itemView);
        }
        table.addView(top);
        for (int row = 0; row < rowTitles.size(); row++) {
            TableRow line = new TableRow(context);
            RecyclerView.ViewHolder title = onCreateRowTitleViewHolder(line, 0);
            onBindRowTitleViewHolder(title, row);
            line.addView(title.itemView);
            for (int column = 0; column < columnTitles.size(); column++) {
                RecyclerView.ViewHolder cell = onCreateCellViewHolder(line, 0);
                onBindCellViewHolder(cell, row, column);
                line.addView(cell.itemView);
            }
            table.addView(line);
        }
    }
}
