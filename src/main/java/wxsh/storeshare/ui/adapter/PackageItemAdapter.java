/*
 * Lists the goods of one package with name, price and, unless the package is a timing one, a
 * count, reusing rows through a ViewHolder in the view's tag. The type is fixed at construction;
 * setItems swaps only the goods list and redraws.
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
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 套餐明细商品适配器: the goods of one recharge package. The package type given to the
 * constructor decides the row: buy-gift ("001") and stored value ("002") goods show price and
 * count, timing ("003") goods show the price only.
 */
public class PackageItemAdapter extends BaseAdapter {

	private Context context;
	private List<Packages.Item> items;
	/**
	 * Package type code; only "003" is tested, so null or any other code shows the count.
	 */
	private String type;

	public PackageItemAdapter(Context context, List<Packages.Item> items, String type) {
		this.context = context;
		this.items = items;
		this.type = type;
	}

	public void setItems(List<Packages.Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives no rows, so getView is not asked for a position in an empty
		// list.
		return ListViewUtil.isEmpty(items) ? 0 : items.size();
	}

	public Packages.Item getItemAt(int position) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_billproductdetials_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_billproductdetials_item_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.listview_billproductdetials_item_price);
			holder.countView = (TextView) convertView.findViewById(R.id.listview_billproductdetials_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Packages.Item item = getItemAt(position);
		if (item != null) {
			holder.nameView.setText(item.getGoods_name());
			// The money is first formatted by StringUtils.formatMoney and then placed into the
			// text_unit_money pattern.
			holder.priceView.setText(String.format(context.getResources().getString(R.string.text_unit_money),
					StringUtils.formatMoney(item.getPrice())));
			// Both branches set visibility explicitly, so the row does not depend on the layout's
			// default; for example, a qty of 3 fills the text_unit_ge pattern with 3 unless the
			// type is "003".
			if ("003".equals(type)) {
				holder.countView.setVisibility(View.GONE);
			} else {
				holder.countView.setVisibility(View.VISIBLE);
				holder.countView.setText(String.format(context.getResources().getString(R.string.text_unit_ge),
						item.getQty()));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		TextView priceView;
		TextView countView;
	}
}
