/*
 * Lists a member's red packets, reusing rows through a RedbagViewHolder in the view's tag. Each
 * row is filled with the activity name, the formatted receive time and the money in yuan.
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
import wxsh.storeshare.beans.ActiveCommon.Item;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 会员红包明细适配器: one row per red packet of the member, with the activity it came from, the
 * time it was received (add_time, in seconds) and its money. A null or empty list gives no rows.
 */
public class RedbagListAdapter extends BaseAdapter {

	private Context context;
	private List<Item> items;

	public RedbagListAdapter(Context context, List<Item> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ListViewUtil.isEmpty(items) ? 0 : items.size();
	}

	public Item getItemAt(int position) {
		// Returns null for a null or empty list instead of indexing it, and getView skips binding
		// for a null item.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		RedbagViewHolder viewHolder;
		View view;
		if (convertView == null) {
			viewHolder = new RedbagViewHolder();
			// Inflated with no parent, so the row layout's root parameters are ignored.
			view = LayoutInflater.from(context).inflate(
					R.layout.listview_activeredbagawardslist_item, null);
			viewHolder.nameView = (TextView) view
					.findViewById(R.id.listview_activeredbagawardslist_item_name);
			viewHolder.timeView = (TextView) view
					.findViewById(R.id.listview_activeredbagawardslist_item_time);
			viewHolder.moneyView = (TextView) view
					.findViewById(R.id.listview_activeredbagawardslist_item_money);
			view.setTag(viewHolder);
		} else {
			// A recycled row keeps its holder, so only the texts below change.
			view = convertView;
			viewHolder = (RedbagViewHolder) convertView.getTag();
		}

		Item item = getItemAt(position);
		if (item != null) {
			viewHolder.nameView.setText(item.getActivity_name());
			// The pattern keeps minutes but drops seconds; converting add_time to a date is left
			// to DateUtil.
			viewHolder.timeView.setText(DateUtil.formatTimestampWithPattern(item.getAdd_time(),
					"yyyy-MM-dd HH:mm"));
			// The packet money goes through formatMoney and then into the text_unit_money_yuan
			// pattern.
			viewHolder.moneyView.setText(String.format(context.getResources()
					.getString(R.string.text_unit_money_yuan),
					StringUtils.formatMoney(item.getRedpacket_money())));
		}
		// With a null item the row is returned with whatever text it last showed.
		return view;
	}

	class RedbagViewHolder {
		TextView nameView;
		TextView timeView;
		TextView moneyView;
	}
}
