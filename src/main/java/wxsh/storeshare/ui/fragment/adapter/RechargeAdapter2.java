/*
 * Shows the packages of a recharge bill as rows. Each row has a type label chosen from string
 * resources by type code, the package name, a formatted price and a quantity. Type "002" can add
 * an extra line when getExtra_money is non-zero. The list is null-safe: null or empty gives no
 * rows.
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
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class RechargeAdapter2 extends BaseAdapter {
	private Context context;
	private List<Recharges.Item> items;
	
	public RechargeAdapter2(Context context,List<Recharges.Item> items){
		this.context = context;
		this.items = items;
	}
	
	public void setItems(List<Recharges.Item> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// null or empty gives zero rows.
		return ListViewUtil.isEmpty(items)?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public Recharges.Item getItemAt(int position){
		// null on an empty list; otherwise the position must be in range.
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
					R.layout.listview_billrechargepackage_item, null);
			holder.descView = (TextView) convertView.findViewById(R.id.listview_billrechargepackage_item_desc);
			holder.nameView = (TextView)convertView.findViewById(R.id.listview_billrechargepackage_item_name);
			holder.priceView = (TextView)convertView.findViewById(R.id.listview_billrechargepackage_item_price);
			holder.countView = (TextView)convertView.findViewById(R.id.listview_billrechargepackage_item_count);
			holder.sendView = (TextView)convertView.findViewById(R.id.listview_billrechargepackage_item_send);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Recharges.Item item = getItemAt(position);
		if(item!=null){
			// Hidden first on every bind so that a recycled row from a "002" item with extra money
			// does not keep showing the line.
			holder.sendView.setVisibility(View.GONE);
			// equals on the literal is null-safe, so a null type reaches the final else branch.
			if("001".equals(item.getType())){ // 礼品
				holder.descView.setText(context.getResources().getString(R.string.text_buygift));
			}else if("002".equals(item.getType())){ // 储值
				holder.descView.setText(context.getResources().getString(R.string.text_store));
				// An exact non-zero test: 0 keeps the line hidden, while any other value, negative
				// included, shows it.
				if (item.getExtra_money()!= 0) {
					holder.sendView.setVisibility(View.VISIBLE);
					// Text is the fixed prefix, the formatted extra amount, a comma, then the
					// reason as returned.
					String send = "加送￥"+StringUtils.formatMoney(item.getExtra_money())+","+item.getExtra_reson();
					holder.sendView.setText(send);
				}
			}else if("003".equals(item.getType())){
				holder.descView.setText(context.getResources().getString(R.string.text_timing));
			}else{ // 未知
				holder.descView.setText(context.getResources().getString(R.string.text_no_packages));
			}
			holder.nameView.setText(item.getPackage_name());
			holder.priceView.setText(String.format(context.getResources().getString(R.string.text_unit_money),
					StringUtils.formatMoney(item.getPrice())));
			// Quantity is placed into the text_unit_ge pattern for every type.
			holder.countView.setText(String.format(context.getResources().getString(R.string.text_unit_ge),item.getQty()));
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView descView;
		TextView nameView;
		TextView priceView;
		TextView countView;
		TextView sendView;
	}
}
