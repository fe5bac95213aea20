/*
 * Feeds a ListView with red packet award records: each row shows the member's name, the grab time
 * exactly as the Item supplies it, and the red packet money formatted by StringUtils and inserted
 * into the text_unit_money_yuan string. Rows reuse a holder cached in the view's tag, so views are
 * looked up only when a row is first inflated. When ListViewUtil.isEmpty reports the list empty,
 * the count is zero and getItemAt returns null.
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
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class RedbagAwardAdapter extends BaseAdapter {

	private Context context;
	private List<Item> items;

	private int selectedPosition = -1;

	public RedbagAwardAdapter(Context context, List<Item> items) {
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

		AwardViewHolder viewHolder = null;
		View view = null;

		if (convertView == null) {

			viewHolder = new AwardViewHolder();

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

			view = convertView;

			viewHolder = (AwardViewHolder) convertView.getTag();

		}

		Item item = getItemAt(position);

		if (item != null) {

			viewHolder.nameView.setText(item.getMember_name());

			// Unlike ActiveItemAdapter, the time string is shown as given, with no DateUtil
			// formatting.
			viewHolder.timeView.setText(item.getGrab_time());

			// The resource receives the already formatted money as a String, so its placeholder
			// must accept a string argument.
			viewHolder.moneyView.setText(String.format(context.getResources()
					.getString(R.string.text_unit_money_yuan),
					StringUtils.formatMoney(item.getRedpacket_money())));

		}

		return view;

	}

	/**
	 * Caches the three row TextViews for reuse across binds.
	 */
	class AwardViewHolder {
		TextView nameView;
		TextView timeView;
		TextView moneyView;
	}

}
