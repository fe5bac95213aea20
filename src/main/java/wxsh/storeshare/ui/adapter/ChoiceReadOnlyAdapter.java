/*
 * Shows a list of strings in which one row is marked by a check box that the user cannot toggle.
 * The marked row is the one whose position equals selectedIndex, and only setSelectedIndex or
 * setItems can change it. The code otherwise matches a plain single-choice string adapter, except
 * that each bound row's check box is made unclickable.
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
import wxsh.storeshare.util.ListViewUtil;

public class ChoiceReadOnlyAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    /**
     * Defaults to 0, so the first row is marked before any selection is set.
     */
    private int selectedIndex = 0;

    public ChoiceReadOnlyAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<String> items,int index) {
        this.items = items;
        // This compares against the new list's size, so an index past the end resets the mark to
        // row 0. For example, a list of 4 items with index 9 gives 0.
        this.selectedIndex = index>items.size()?0:index;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListViewUtil.isEmpty(items) ? 0 : items.size();
    }

    public String getItemAt(int position) {
        return ListViewUtil.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChoiceHolder holder = null;
        if (convertView == null) {
            holder = new ChoiceHolder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.listview_selected_item, null);
            holder.label = (TextView) convertView
                    .findViewById(R.id.listview_selected_item_name);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.listview_selected_item_checked);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceHolder) convertView.getTag();
        }

        if (items != null) {
            // Each bind sets the check box explicitly, so a recycled row never keeps the mark of
            // the row it last showed.
            holder.checkBox.setChecked(position == selectedIndex);

            holder.label.setText(items.get(position));
        }
        // Taps then no longer flip the check box on their own, so the displayed mark always
        // reflects selectedIndex.
        holder.checkBox.setClickable(false);
        return convertView;
    }

    class ChoiceHolder {
        TextView label;
        CheckBox checkBox;
    }
}
