/*
 * Binds orders to rows showing a consumption label, the date added, the payable amount with a
 * currency sign, and a status label. The label depends on the order type. Types 0 and 4 list the
 * goods names, or show a fixed normal-consumption text when there are none. Types 1 and 2 show
 * fixed texts. The name color is black for goods lists and blue_grass for fixed texts. Rows are
 * recycled through a view holder kept in each row's tag.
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
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private List<Order> orders;

	public OrderAdapter(Context context, List<Order> orders) {
		this.context = context;
		this.orders = orders;
	}

	/**
	 * Swaps in the new list reference and redraws; the list must not be null because getCount
	 * reads its size.
	 */
	public void setOrders(List<Order> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	public int getCount() {
		return orders.size();
	}

	public Object getItem(int position) {
		return getOrderAt(position);
	}

	public Order getOrderAt(int position) {
		return orders.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_consumlist_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.listview_consumlist_item_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.listview_consumlist_item_time);
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.listview_consumlist_item_money);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.listview_consumlist_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order order = getOrderAt(position);
		if (null != order) {

			String consumename = "";
			if (order.getType() == 0) {
				// Names shorter than three characters count as none, since the last three
				// characters are cut off below; e.g. "Tea^_^Cake^_^" (13 characters) becomes
				// "Tea^_^Cake" and then shows as "Tea" and "Cake" on two lines.
				if (StringUtils.isEmpty(order.getGoods_names())
						|| order.getGoods_names().length() < 3) {
					consumename = "正常消费";
					holder.nameView.setTextColor(context.getResources()
							.getColor(R.color.blue_grass));
				} else {
					// drop the last three characters and put each "^_^"-separated name on its own line
					consumename = order.getGoods_names()
							.substring(0,
									order.getGoods_names().length() - 3)
							.replace("^_^", "\n");
					holder.nameView.setTextColor(context.getResources()
							.getColor(R.color.black));
				}
			} else if (order.getType() == 1) { // 签单
				consumename = "签单";
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.blue_grass));
			} else if (order.getType() == 2) { // 免单
				consumename = "免单";
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.blue_grass));
			} else if (order.getType() == 4) {
				// Type 4 is handled exactly like type 0.
				if (StringUtils.isEmpty(order.getGoods_names())
						|| order.getGoods_names().length() < 3) {
					consumename = "正常消费";
					holder.nameView.setTextColor(context.getResources()
							.getColor(R.color.blue_grass));
				} else {
					consumename = order.getGoods_names()
							.substring(0,
									order.getGoods_names().length() - 3)
							.replace("^_^", "\n");
					holder.nameView.setTextColor(context.getResources()
							.getColor(R.color.black));
				}
			}
			// Any type other than 0, 1, 2 or 4 leaves the label empty and keeps whatever text
			// color the recycled row last had.
			holder.nameView.setText(consumename);
			// Only the date part of add_time is shown in this row.
			String time = DateUtil.parseToTimestamp(order.getAdd_time(),
					"yyyy-MM-dd");
			holder.timeView.setText(time);
			// The amount goes through StringUtils.formatMoney and is shown after a fullwidth yuan
			// sign and a space.
			holder.moneyView.setText("￥ "
					+ StringUtils.formatMoney(order.getAmount_payable()));

			// Only statuses 1, 2 and 4 show a status text; any other status clears it. Status 1 is
			// orange, and 2 and 4 are grey.
			if (order.getStatus() == 1) {
				holder.statusView.setText("等待确认");
				holder.statusView.setTextColor(context.getResources().getColor(
						R.color.color_orange));
			} else if (order.getStatus() == 2) {
				holder.statusView.setText("已确认");
				holder.statusView.setTextColor(context.getResources().getColor(
						R.color.text_grey));
			} else if (order.getStatus() == 4) { // 已取消
				holder.statusView.setText("已取消");
				holder.statusView.setTextColor(context.getResources().getColor(
						R.color.text_grey));
			} else {
				holder.statusView.setText("");
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		TextView timeView;
		TextView moneyView;
		TextView statusView;
	}

}
