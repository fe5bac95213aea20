/*
 * Adapts a list of Sort items to text rows showing each class name. setItems, or its alias
 * setData, swaps the list and redraws. Rows are recycled through a holder in the view's tag.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Sort;

/**
 * Read-only list of goods classes, one name a row.
 */
public class SortAdapter extends BaseAdapter {
    private Context context;
    /**
     * This may be null; getCount then reports no rows.
     */
    private List<Sort> items;

    public SortAdapter(Context context, List<Sort> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<Sort> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setData(List<Sort> items) {
        // This is the same as setItems: it replaces the list and notifies the view.
        setItems(items);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSort(position);
    }

    public Sort getSort(int position) {
        // There is no bounds or null check; positions come from the list view, below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new SortHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_text_item, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.listview_text_item_name);
            view.setTag(holder);
        } else {
            // A recycled row reuses its cached TextView instead of looking it up again.
            holder = (SortHolder) view.getTag();
        }
        Sort sort = getSort(position);
        // A null entry shows an empty name.
        holder.nameView.setText(sort == null ? "" : sort.getClass_name());
        return view;
    }

    class SortHolder {
        TextView nameView;
    }
}
