/*
 * Supplies the views for a spreadsheet-like panel. The base adapter looks up the cell, column
 * title and row title objects by index, and this class inflates a layout for each kind and copies
 * text into it. Cells show their value in a fixed color, column titles show their title and row
 * titles show their name. The top-left corner view is inflated on its own and can take an optional
 * caption.
 */
package wxsh.storeshare.ui.adapter.excel;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wxsh.thirdpart.excelpanel.BaseExcelPanelAdapter;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.Cell;
import wxsh.storeshare.beans.alliance.ColumnTitle;
import wxsh.storeshare.beans.alliance.RowTitle;

public class ExcelTableAdapter extends BaseExcelPanelAdapter<ColumnTitle, RowTitle, Cell> {


    /**
     * Only the corner view inflates from this context; the three holder kinds inflate from their
     * parent's context.
     */
    private Context context;
    private View.OnClickListener clickListener;

    public ExcelTableAdapter(Context context, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.clickListener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.excel_cell_item,parent,false);
        CellHolder holder = new CellHolder(view);
        return holder;
    }

    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        Cell cell = getCell(row,column);
        // Returns early on a holder of another type or when the base adapter has no cell at that
        // position. A recycled holder then keeps the text it showed before.
        if (holder ==null || !(holder instanceof  CellHolder) || cell ==null) return;
        CellHolder cellHolder = (CellHolder) holder;
        // The span runs from 0 to the value's length, so every character takes the color. For a
        // value "12" it covers 0 to 2. EXCLUSIVE_INCLUSIVE also extends it to text appended at the
        // end.
        SpannableStringBuilder style = new SpannableStringBuilder(cell.value);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#6C6B6B")),0,cell.value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        cellHolder.cellValueView.setText(style);
    }

    @Override
    public RecyclerView.ViewHolder onCreateColumnTitleViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.excel_column_title_item,parent,false);
        ColumnTitleHolder holder = new ColumnTitleHolder(view);
        return holder;
    }

    @Override
    public void onBindColumnTitleViewHolder(RecyclerView.ViewHolder holder, int column) {
        ColumnTitle title = getColumnTitle(column);
        // The same early return as for cells: a missing title leaves the recycled holder's old
        // text in place.
        if (holder == null || !(holder instanceof ColumnTitleHolder) || title ==null)return;
        ColumnTitleHolder columnTitleHolder = (ColumnTitleHolder) holder;
        columnTitleHolder.columnTitleView.setText(title.title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateRowTitleViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.excel_row_title_item,parent,false);
        RowTitleHolder holder = new RowTitleHolder(view);
        return holder;
    }

    @Override
    public void onBindRowTitleViewHolder(RecyclerView.ViewHolder holder, int row) {
        RowTitle title = getRowTitle(row);
        // A row holder with no title for its row keeps its previous name.
        if (holder == null || !(holder instanceof RowTitleHolder) || title == null) return;
        RowTitleHolder rowTitleHolder = (RowTitleHolder) holder;
        rowTitleHolder.titleView.setText(title.name);
    }

    @Override
    public View onCreateLeftTopView(String fixtedText) {
        // Inflating with a null parent gives a detached view, and the root's XML layout params are
        // not applied to it.
        View leftTop = LayoutInflater.from(context).inflate(R.layout.excel_left_top_item,null);
        // A null or empty caption leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(fixtedText)) {
            TextView textView = leftTop.findViewById(R.id.excel_name);
            textView.setText(fixtedText);
        }
        return leftTop;
    }

    /**
     * Each holder looks up its TextView once at creation, so binding only sets text.
     */
    static class CellHolder extends RecyclerView.ViewHolder {
        public final TextView cellValueView;
        public CellHolder(View view) {
            super(view);
            cellValueView = view.findViewById(R.id.cell_value);
        }
    }

    static class ColumnTitleHolder extends RecyclerView.ViewHolder {
        public final TextView columnTitleView;
        public ColumnTitleHolder(View view) {
            super(view);
            columnTitleView = view.findViewById(R.id.column_data);
        }
    }

    static class RowTitleHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public RowTitleHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.row_title);
        }
    }

}
