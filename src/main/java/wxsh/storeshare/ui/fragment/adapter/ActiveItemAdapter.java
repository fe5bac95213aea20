/*
 * Feeds a ListView with one row per Item: each row shows the item's add time, passed through
 * DateUtil.parseToTimestamp with a full date-time pattern, and its money inserted into the
 * text_unit_money string. getView inflates the row layout only when no recycled view is offered
 * and caches the two TextViews in a holder stored as the view's tag, so later binds just read the
 * tag. setItems swaps the whole list and asks the list to redraw.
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
import wxsh.storeshare.beans.ActiveCommon.Item;
import wxsh.storeshare.util.DateUtil;

public class ActiveItemAdapter extends BaseAdapter {

	private Context context;
	private List<Item> items;

	public ActiveItemAdapter(Context context, List<Item> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reads the list directly, so items must be non-null whenever the list is shown, including
		// after setItems.
		return items.size();
	}

	public Item getItemAt(int position) {
		return items.get(position);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ActiveItemViewHolder viewHolder = null;
		View view = null;

		if (convertView == null) {

			viewHolder = new ActiveItemViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.listview_texttexthz_item, null);

			viewHolder.nameView = (TextView) view
					.findViewById(R.id.listview_texttexthz_item_name);

			viewHolder.descView = (TextView) view
					.findViewById(R.id.listview_texttexthz_item_desc);

			view.setTag(viewHolder);

		} else {

			view = convertView;

			viewHolder = (ActiveItemViewHolder) convertView.getTag();

		}

		Item item = getItemAt(position);

		if (item != null) {

			String time = DateUtil.parseToTimestamp(item.getAdd_time(),
					"yyyy-MM-dd HH:mm:ss");

			viewHolder.nameView.setText(time);

			viewHolder.descView.setText(String.format(context.getResources()
					.getString(R.string.text_unit_money), item.getMoney()));

		}

		return view;

	}

	/**
	 * Holds the two row TextViews so a recycled row is rebound without another findViewById.
	 */
	class ActiveItemViewHolder {
		TextView nameView;
		TextView descView;
	}

}
