/*
 * Shows the line items of an order as rows with a name, a price and a quantity. The name comes
 * from getFood_name_ch when it is not blank and from getGoods_name otherwise. Price and quantity
 * are placed into format strings from resources. A null or empty list gives zero rows, so
 * setItems(null) is allowed.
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
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	private List<Order.Item> items;
	
	public OrderAdapter(Context context,List<Order.Item> items){
		this.context = context;
		this.items = items;
	}
	
	public void setItems(List<Order.Item> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// ListViewUtil.isEmpty guards null here, so the list shows no rows instead of throwing.
		return ListViewUtil.isEmpty(items)?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public Order.Item getItemAt(int position){
		// Returns null only when the list is empty; for a non-empty list the position must be in
		// range.
		return ListViewUtil.isEmpty(items)?null:items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_billproductdetials_item, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.listview_billproductdetials_item_name);
			holder.priceView = (TextView)convertView.findViewById(R.id.listview_billproductdetials_item_price);
			holder.countView= (TextView)convertView.findViewById(R.id.listview_billproductdetials_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order.Item item = getItemAt(position);
		if(item!=null){
			// A blank first name falls back to the goods name. Example: "" or whitespace uses
			// getGoods_name, while any other text is shown as it is.
			if(!StringUtils.isBlank(item.getFood_name_ch())){
				holder.nameView.setText(item.getFood_name_ch());
			}else {
				holder.nameView.setText(item.getGoods_name());
			}
			// The text_unit_money resource is the format pattern and the money string from
			// formatMoney is its only argument.
			holder.priceView.setText(String.format(context.getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(item.getPrice())));
			// The item's quantity is the single argument to the text_unit_fen pattern.
			holder.countView.setText(String.format(context.getResources().getString(R.string.text_unit_fen), item.getQty()));
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView nameView;
		TextView priceView;
		TextView countView;
	}
}
