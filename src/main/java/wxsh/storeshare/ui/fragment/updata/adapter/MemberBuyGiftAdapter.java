/*
 * Shows Recharges.Item rows with the goods name, the remaining quantity with its unit, and a price
 * or a gift label. It follows the ViewHolder pattern: one inflate per new row, with the three
 * TextViews cached in the tag and refilled when a row is recycled. setItems replaces the backing
 * list and triggers a redraw.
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
 * 功能：会员项目列表适配器
 */
public class MemberBuyGiftAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference. getCount and getView call it without a null check, so it must be
	 * non-null.
	 */
	private List<Recharges.Item> items;

	public MemberBuyGiftAdapter(final Context context, final List<Recharges.Item> items) {
		super();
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
			view = LayoutInflater.from(this.context)
					.inflate(R.layout.listview_memberbuygiftview, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.listview_memberbuygiftview_name);
			holder.descView = (TextView) view
					.findViewById(R.id.listview_memberbuygiftview_desc);
			holder.priceView = (TextView) view
					.findViewById(R.id.listview_memberbuygiftview_price);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads the list directly, the same way getItemAt does.
		final Recharges.Item item = this.items.get(position);
		if (item != null) {
			holder.nameView.setText(item.getGoods_name());
			// The text_surplus format string gets two arguments in order: the quantity passed
			// through StringUtils.formatQuantity, then the unit name.
			holder.descView.setText(String.format(
					this.context.getResources().getString(R.string.text_surplus),
					StringUtils.formatQuantity(item.getMayuse_qty()), item.getUnit_name()));
			// Only a strictly positive price is shown as money in the yuan format string. A price
			// of 0 or below shows the fixed label "赠送项目" (gift item).
			if (item.getPrice() > 0) {
				holder.priceView.setText(String.format(
						this.context.getResources().getString(R.string.text_unit_money_yuan),
						StringUtils.formatMoney(item.getPrice())));
			} else {
				holder.priceView.setText("赠送项目");
			}
		}
		return view;
	}

	class ViewHolder {
		TextView nameView;
		TextView descView;
		TextView priceView;
	}

}
