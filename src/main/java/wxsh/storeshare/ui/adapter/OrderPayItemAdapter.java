/*
 * Shows the items of an Order, each with a name-and-quantity line, the received price, the
 * original price and the discount. Rows are recycled through a ViewHolder. Texts come from string
 * resources that are formatted with each item's fields. setItems swaps the list and redraws, and
 * both getCount and getItemAt treat a list that ListViewUtil reports empty as having no rows.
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
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class OrderPayItemAdapter extends BaseAdapter{
	private Context context;
	private List<Order.Item> items;
	
	public OrderPayItemAdapter(Context context, List<Order.Item> items) {
		this.context = context;
		this.items = items;
	}
	
	public void setItems(List<Order.Item> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		// Returns 0 rather than failing when ListViewUtil.isEmpty reports items empty.
		return ListViewUtil.isEmpty(items)? 0 : items.size();
	}

	public Order.Item getItemAt(int position) {
		// Yields null for an empty list, and getView's null check then leaves the row's texts
		// untouched.
		return ListViewUtil.isEmpty(items)? null : items.get(position);
	}

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(
					R.layout.listview_billproductdetials_payitem, null);
			holder.nameText = (TextView) view
					.findViewById(R.id.listview_billproductdetials_item_payname);
			holder.oldPayText = (TextView) view
					.findViewById(R.id.listview_billproductdetials_item_oldpay);
			holder.newPayText = (TextView) view
					.findViewById(R.id.listview_billproductdetials_item_newpay);
			holder.discountText = (TextView) view
					.findViewById(R.id.listview_billproductdetials_item_paydiscount);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		Order.Item temp = this.getItemAt(position);
		if (null != temp) {
			// text_unit_paymoney receives the goods name and the quantity as its two format
			// arguments.
			holder.nameText.setText(String.format(context.getResources().getString(R.string.text_unit_paymoney), 
					temp.getGoods_name(),temp.getQty()));
			// newPayText carries the item price and oldPayText the origin price. Each is run
			// through formatMoney and inserted into text_unit_oldmoney.
			holder.newPayText.setText("实收："+String.format(context.getResources().getString(R.string.text_unit_oldmoney), 
					StringUtils.formatMoney(temp.getPrice())));
			holder.oldPayText.setText("原价："+String.format(context.getResources().getString(R.string.text_unit_oldmoney), 
					StringUtils.formatMoney(temp.getOrigin_price())));
			// The discount is scaled by 10 before formatting, so a stored 0.85 is shown as 8.5.
			holder.discountText.setText("折扣："+StringUtils.formatFloat(Float.valueOf(temp.getDiscount())*10));
		}
		return view;
	}

	class ViewHolder {
		TextView nameText;
		TextView oldPayText;
		TextView discountText;
		TextView newPayText;
	}
}
