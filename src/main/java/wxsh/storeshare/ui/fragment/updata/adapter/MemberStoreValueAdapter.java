/*
 * Shows stored-value Recharges.Item rows with a name, an original-price line and a price line,
 * using a cached ViewHolder per row. Rows whose type is "-1" replace the price lines with the
 * item's extra_reson text. Other rows show the formatted original price plus either a money price
 * or a gift quantity. setItems swaps the backing list and redraws.
 */
package wxsh.storeshare.ui.fragment.updata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.util.StringUtils;

/**
 * 功能：储值列表适配器
 */
public class MemberStoreValueAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared by reference with the caller and used without a null check.
	 */
	private List<Recharges.Item> items;

	public MemberStoreValueAdapter(final Context context, final List<Recharges.Item> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(final List<Recharges.Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	public Recharges.Item getItemAt(final int index) {
		return this.items.get(index);
	}

	@Override
	public Object getItem(final int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(
					R.layout.listview_memberstorevalueview, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.listview_memberstorevalueview_name);
			holder.originalPriceView = (TextView) view
					.findViewById(R.id.listview_memberstorevalueview_originalprice);
			holder.priceView = (TextView) view
					.findViewById(R.id.listview_memberstorevalueview_price);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		final Recharges.Item item = this.items.get(position);
		if (item != null) {
			holder.nameView.setText(item.getGoods_name());
			// getType() is dereferenced here, so an item with a null type throws
			// NullPointerException. A "-1" row puts extra_reson into the original-price view and
			// hides the price view entirely.
			if (item.getType().equals("-1")) {
				holder.originalPriceView.setText(item.getExtra_reson());
				holder.priceView.setVisibility(View.GONE);
			} else {
				// Visibility is reset here because a recycled row may have been hidden by the "-1"
				// branch.
				holder.priceView.setVisibility(View.VISIBLE);
				holder.originalPriceView.setText(String.format(
						this.context.getResources().getString(R.string.text_originalprice),
						StringUtils.formatMoney(item.getOrigin_price())));
				// A positive price is shown as formatted money. Otherwise the row shows "赠品："
				// (gift) followed by the raw mayuse_qty, which is not passed through
				// formatQuantity; for example, a quantity of 3 shows as "赠品：3".
				if (item.getPrice() > 0) {
					holder.priceView.setText(String.format(
							this.context.getResources().getString(R.string.text_unit_money_yuan),
							StringUtils.formatMoney(item.getPrice())));
				} else {
					holder.priceView.setText("赠品：" + item.getMayuse_qty());
				}
			}
		}
		return view;
	}

	class ViewHolder {
		TextView nameView;
		TextView originalPriceView;
		TextView priceView;
	}

}
