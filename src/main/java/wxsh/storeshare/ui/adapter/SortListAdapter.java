/*
 * Shows a single-choice list of sorts, each row with a name and a checkbox. The adapter holds the
 * choice in selectedPosition, where -1 means nothing is chosen. Tapping a row stores its position
 * and redraws the list, so only that row shows a tick. Callers read the choice back with
 * getSelectedPosition.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Sort;

/**
 * 选择分类适配器
 */
public class SortListAdapter extends BaseAdapter {

    private List<Sort> sorts;
    private Context context;
    /**
     * The value -1 matches no row, so nothing is ticked until a row is tapped or a position is
     * set.
     */
    private int selectedPosition = -1;

    public SortListAdapter(Context context, List<Sort> sorts) {
        this.context = context;
        this.sorts = sorts;
    }

    /**
     * This does not call notifyDataSetChanged, so visible checkboxes change only on the next
     * redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSorts(List<Sort> sorts) {
        this.sorts = sorts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sorts.size();
    }

    public Sort getSort(int position) {
        return sorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getSort(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SortHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new SortHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_selected_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.listview_selected_item_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.listview_selected_item_checked);
            view.setTag(holder);
        } else {
            holder = (SortHolder) view.getTag();
        }
        Sort sort = getSort(position);
        if (sort != null) {
            // The comparison runs on every bind, so a recycled checkbox drops the tick from the
            // row it showed before.
            holder.checkBox.setChecked(position == selectedPosition);
            holder.nameView.setText(sort.getClass_name());
        }
        // The checkbox does not take the tap itself; the click on the whole row sets the
        // selection.
        holder.checkBox.setClickable(false);
        // A new listener is attached on each bind because it captures position, and a recycled row
        // may now show another index. For example, tapping row 2 while row 0 is chosen sets
        // selectedPosition to 2, and the redraw unticks row 0.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return view;
    }

    class SortHolder {
        TextView nameView;
        CheckBox checkBox;
    }
}
