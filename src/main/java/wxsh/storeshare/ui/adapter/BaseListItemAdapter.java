/*
 * Feeds a pop-up style list of BaseListItem names to an AdapterView. getCount and getListItem both
 * check ListViewUtil.isEmpty first. When the list is empty, the view gets zero rows and a null
 * item, and getView skips binding a null item. Rows are recycled through a ListItemHolder stored
 * as the view tag, so each row's TextView is looked up once.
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

/**
 *  基本列表adapter
 */

public class BaseListItemAdapter extends BaseAdapter {

    private Context context;
    private List<BaseListItem> items;

    public BaseListItemAdapter(Context context, List<BaseListItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replacing the list and calling notifyDataSetChanged makes the attached view query getCount
     * and getView again.
     */
    public void setItems(List<BaseListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListViewUtil.isEmpty(items) ? 0 : items.size();
    }

    /**
     * On a non-empty list the index must be in range, because List.get throws otherwise.
     */
    public BaseListItem getListItem(int potion) {
        return ListViewUtil.isEmpty(items) ? null : items.get(potion);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ListItemHolder();
            // The root passed is null, so the layout attributes on the row's root element are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.listview_poplist_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.listview_poplist_item_name);
            view.setTag(holder);
        } else {
            holder = (ListItemHolder) view.getTag();
        }
        BaseListItem item = getListItem(position);
        if (item != null) {
            holder.nameView.setText(item.getName());
        }
        return view;
    }

    class ListItemHolder {
        TextView nameView;
    }
}
