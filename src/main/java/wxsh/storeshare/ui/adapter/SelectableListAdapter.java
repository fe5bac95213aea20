/*
 * A single-choice list that checks the checkbox of the row at selectedPosition and leaves the
 * others unchecked. Rows are recycled through a ViewHolder, and the checked state is recomputed on
 * every bind so recycled rows follow the current selection. The selection changes only through the
 * two setters, each of which clamps the value and then redraws.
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
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.util.ListViewUtil;

public class SelectableListAdapter extends BaseAdapter {
	private Context context;
	private List<BaseListItem> items;
	/**
	 * -1 means nothing is checked, since no row position equals it.
	 */
	private int selectedPosition = -1;

	public SelectableListAdapter(Context context, List<BaseListItem> items) {
		this.context = context;
		this.items = items;
	}

	public void setItemsWithSelection(List<BaseListItem> items, int selectedPosition) {
		this.items = items;
		// Only values above the list size are reset to 0; a value equal to the size is kept and
		// checks no row. Example with 3 items: 5 becomes 0 and checks the first row, while 3 stays
		// 3 and checks none. items must be non-null.
		this.selectedPosition = selectedPosition > items.size() ? 0 : selectedPosition;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		// Clamps against the current list in the same way, so items must already be non-null.
		this.selectedPosition = position > items.size() ? 0 : position;
		notifyDataSetChanged();
	}

	public int getCount() {
		return ListViewUtil.isEmpty(items) ? 0 : items.size();
	}

	public BaseListItem getItemAt(int position) {
		return ListViewUtil.isEmpty(items) ? null : items.get(position);
	}

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(
					R.layout.listview_selected_item, null);
			holder.title = (TextView) view
					.findViewById(R.id.listview_selected_item_name);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.listview_selected_item_checked);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		BaseListItem temp = this.getItemAt(position);
		if (temp != null) {
			holder.checkBox.setChecked(position == selectedPosition);
			holder.title.setText(temp.getName());
		}
		// The checkbox only mirrors selectedPosition; with clicks turned off, a tap cannot toggle
		// it directly.
		holder.checkBox.setClickable(false);
		return view;
	}

	class ViewHolder {
		TextView title;
		CheckBox checkBox;
	}
}
