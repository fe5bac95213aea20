/*
 * Lists checkout orders as rows with member name, phone, formatted add time, a description line,
 * the total amount and a status label. The description line depends on the order type, and the
 * status label's text, background and color depend on the order status. For type 0 the description
 * lists the goods names, one per line, or a normal-consumption label when there are none. Types 1
 * and 2 use fixed labels. Rows are recycled through an OrderViewHolder kept in the view tag.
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
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.util.DateUtil;

public class OrderAdapter2 extends BaseAdapter {
	private List<Order> orders;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	public OrderAdapter2(Context context, List<Order> orders) {
		this.context = context;
		this.orders = orders;


	}

	/**
	 * Swaps the order list and redraws; the list must not be null because getCount reads its size.
	 */
	public void setOrders(List<Order> orders) {
		this.orders = orders;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	public Order getOrder(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;
		if (null == convertView) {
			holder = new OrderViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_checkoutmessagelist_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.listview_checkoutmessagelist_item_name);
			holder.phoneText = (TextView) convertView.findViewById(R.id.listview_checkoutmessagelist_item_phone);
			holder.timeText = (TextView) convertView.findViewById(R.id.listview_checkoutmessagelist_item_time);
			holder.packageDescText = (TextView) convertView.findViewById(R.id.listview_checkoutmessagelist_item_packagedesc);
			holder.moneyText = (TextView) convertView.findViewById(R.id.listview_checkoutmessagelist_item_money);
			holder.statusText = (TextView) convertView.findViewById(R.id.listview_checkoutmessagelist_item_status);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		Order order = getOrder(position);

		if (null != order) {
			holder.nameText.setText(order.getMember_name());
			holder.phoneText.setText(order.getMember_phone());
			String timeString = DateUtil.parseToTimestamp(order.getAdd_time(), "yyyy-MM-dd HH:mm");
			holder.timeText.setText(timeString);

			// Starts empty, so an order type other than 0, 1 or 2 shows a blank description and
			// keeps whatever text color the row had.
			String desc = "";
			if (order.getType() == 0) {
				if (order.getGoods_names() != null && order.getGoods_names().length() > 0) {
					// goods_names is read as names each followed by "^_^". Dropping the last three
					// characters removes the trailing separator, and the rest become line breaks.
					// For example, "A^_^B^_^" becomes "A^_^B" and then "A", newline, "B". The
					// string must be at least three characters long, or substring throws.
					desc = order.getGoods_names().substring(0, order.getGoods_names().length() - 3).replace("^_^", "\n");
					holder.packageDescText.setTextColor(this.context.getResources().getColor(R.color.text_main));
				} else {
					// With no goods names the fixed normal-consumption label is shown in
					// blue_grass instead of text_main.
					holder.packageDescText.setTextColor(this.context.getResources().getColor(R.color.blue_grass));
					desc = "正常消费";
				}
			} else if (order.getType() == 1) {
				// Type 1 and type 2 each show their own fixed label in blue_grass. The goods names
				// are not consulted.
				desc = "签单";
				holder.packageDescText.setTextColor(this.context.getResources().getColor(R.color.blue_grass));
			} else if (order.getType() == 2) {
				desc = "免单";
				holder.packageDescText.setTextColor(this.context.getResources().getColor(R.color.blue_grass));
			}
			holder.packageDescText.setText(desc);
			// The amount is prefixed with the yuan sign and a space and otherwise shown as
			// getTotal_amount renders it.
			holder.moneyText.setText("￥ " + order.getTotal_amount());

			// Status 1, 2 and 4 set a plain main_bg background, while status 3 uses the circle
			// drawable with white text as a resend prompt. The plain branches set their background
			// explicitly, so a recycled row that showed status 3 loses its circle. Other status
			// values leave the label untouched.
			if (order.getStatus() == 1) {
				holder.statusText.setText("等待确认");
				holder.statusText.setBackgroundColor(this.context.getResources().getColor(R.color.main_bg));
				holder.statusText.setTextColor(this.context.getResources().getColor(R.color.color_orange));
			} else if (order.getStatus() == 3) {
				holder.statusText.setText("重新发送");
				holder.statusText.setBackgroundResource(R.drawable.icon_circle);
				holder.statusText.setTextColor(this.context.getResources().getColor(R.color.white));

			} else if (order.getStatus() == 2) {
				holder.statusText.setText("已确认");
				holder.statusText.setBackgroundColor(this.context.getResources().getColor(R.color.main_bg));
				holder.statusText.setTextColor(this.context.getResources().getColor(R.color.text_grey));

			} else if (order.getStatus() == 4) {
				holder.statusText.setText("已取消");
				holder.statusText.setBackgroundColor(this.context.getResources().getColor(R.color.main_bg));
				holder.statusText.setTextColor(this.context.getResources().getColor(R.color.text_grey));

			}
		}


		return convertView;
	}

	class OrderViewHolder {
		TextView nameText;
		TextView phoneText;
		TextView timeText;
		TextView packageDescText;
		TextView moneyText;
		TextView statusText;
	}
}
