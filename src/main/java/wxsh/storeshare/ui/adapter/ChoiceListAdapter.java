/*
 * Backs a single-choice list of plain strings in which each row shows a label and a check box.
 * Only the row whose position equals selectedIndex is checked. The caller moves the check mark
 * with setSelectedIndex or replaces the data with setItems; both then refresh every visible row.
 * Rows come from the recycled listview_selected_item layout, and their views are cached in a
 * ChoiceHolder.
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

public class ChoiceListAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	/**
	 * Starts at 0, so the first row shows as checked until a caller picks another index.
	 */
	private int selectedIndex = 0;

	public ChoiceListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List<String> items,int index) {
		this.items = items;
		// An index past the list size falls back to the first row. For a list of 3 items, index 5
		// becomes 0 and index 2 stays 2.
		this.selectedIndex = index>this.items.size()?0:index;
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
			// The check state is reset on every bind, because a recycled row may still carry the
			// check from another position.
			holder.checkBox.setChecked(position == selectedIndex);
			holder.label.setText(items.get(position));
		}
		return convertView;
	}

	class ChoiceHolder {
		TextView label;
		CheckBox checkBox;
	}

}
