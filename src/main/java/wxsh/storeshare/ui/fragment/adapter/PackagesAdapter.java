/*
 * Shows the entries of a package as rows with the goods name, a formatted price and, for some
 * types, a quantity. The type code picks the layout. "001" and "002" show the price and a visible
 * count. "003" and "007" show the price and hide the count. The list is null-safe: null or empty
 * gives zero rows and getItemAt returns null.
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
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class PackagesAdapter extends BaseAdapter {
	private Context context;
	private List<Packages.Item> items;
	
	public PackagesAdapter(Context context,List<Packages.Item> items){
		this.context = context;
		this.items = items;
	}
	
	public void setItems(List<Packages.Item> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// null or empty counts as zero rows.
		return ListViewUtil.isEmpty(items)?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public Packages.Item getItemAt(int position){
		// Returns null on an empty list, otherwise indexes directly, so the position must be
		// valid.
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
			// Uses the same row layout and view ids as OrderAdapter.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_billproductdetials_item, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.listview_billproductdetials_item_name);
			holder.priceView = (TextView)convertView.findViewById(R.id.listview_billproductdetials_item_price);
			holder.countView= (TextView)convertView.findViewById(R.id.listview_billproductdetials_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Packages.Item item = getItemAt(position);
		if(item!=null){
			holder.nameView.setText(item.getGoods_name());
			// Only four type codes are handled. For any other code, including null (equals on the
			// literal does not throw), the price and count views keep whatever a recycled row
			// showed before.
			if ("001".equals(item.getType())) {
				holder.priceView.setText(String.format(context.getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(item.getPrice())));
				// Visibility is set in every handled branch, since a recycled row may arrive with
				// the count hidden by a "003" or "007" row.
				holder.countView.setVisibility(View.VISIBLE);
				holder.countView.setText(String.format(context.getResources().getString(R.string.text_unit_ge), item.getQty()));
			} else if ("002".equals(item.getType())) {
				holder.priceView.setText(String.format(context.getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(item.getPrice())));
				holder.countView.setVisibility(View.VISIBLE);
				holder.countView.setText(String.format(context.getResources().getString(R.string.text_unit_ge), item.getQty()));
			} else if ("003".equals(item.getType())) {
				holder.priceView.setText(String.format(context.getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(item.getPrice())));
				// The count is hidden and not filled in.
				holder.countView.setVisibility(View.GONE);
			} else if ("007".equals(item.getType())) {
				holder.priceView.setText(String.format(context.getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(item.getPrice())));
				holder.countView.setVisibility(View.GONE);
				// The quantity text is set but the view stays gone, so it is not shown for this
				// type.
				holder.countView.setText(String.format(context.getResources().getString(R.string.text_unit_ge), item.getQty()));
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView nameView;
		TextView priceView;
		TextView countView;
	}
}
