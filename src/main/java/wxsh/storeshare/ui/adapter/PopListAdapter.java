/*
 * Feeds a pop-up list with the names of BaseListItem entries, one text view per row. getCount and
 * getItemAt both consult ListViewUtil.isEmpty: an empty list gives zero rows, and getItemAt then
 * returns null. setItems replaces the list and redraws, and rows are recycled with a holder on the
 * view's tag.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.util.ListViewUtil;

public class PopListAdapter extends BaseAdapter {

    private Context context;

    private List<BaseListItem> items;

    public PopListAdapter(Context context, List<BaseListItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<BaseListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 whenever ListViewUtil.isEmpty reports the list empty, and otherwise returns
        // its size.
        return ListViewUtil.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public BaseListItem getItemAt(int position) {
        // For an empty list this returns null without calling get. For a non-empty list, position
        // must be in range.
        return ListViewUtil.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopItemHolder holder;
        View view;
        if (convertView == null) {
            holder = new PopItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_poplist_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.listview_poplist_item_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PopItemHolder) view.getTag();
        }
        BaseListItem baseListItem = getItemAt(position);
        // When getItemAt returns null, binding is skipped and a recycled row keeps its old name.
        if (baseListItem != null) {
            holder.nameView.setText(baseListItem.getName());
        }
        return view;
    }

    /**
     * Holds the single name view of a row.
     */
    class PopItemHolder {
        TextView nameView;
    }
}
