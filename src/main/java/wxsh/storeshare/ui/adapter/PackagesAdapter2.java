/*
 * Shows the chosen packages read-only, one recycled row each, with the type label, name, price
 * times count and, when present, the extra amount. The type labels follow the same codes as the
 * selection list, and an unknown code clears the label so that a recycled row drops the old one.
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
 * 充值确认套餐适配器: the packages chosen for a recharge, each with its price and count, and for
 * a stored value package ("002") the extra amount and its reason. Rows are shown only.
 */
public class PackagesAdapter2 extends BaseAdapter {

	private Context context;
	private List<Packages> packages;

	public PackagesAdapter2(Context context, List<Packages> packages) {
		this.context = context;
		this.packages = packages;
	}

	public void setItems(List<Packages> packages) {
		this.packages = packages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives no rows, so getPackage, which has no null check, is reached
		// only when a list is present.
		return ListViewUtil.isEmpty(packages) ? 0 : packages.size();
	}

	public Packages getPackage(int position) {
		return packages.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPackage(position);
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
			// Inflated without a parent, so the layout's own root parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_rechargepay_packages_item, null);
			holder.typeView = (TextView) convertView.findViewById(R.id.listview_rechargepay_packages_item_type);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_rechargepay_packages_item_name);
			holder.moneyView = (TextView) convertView.findViewById(R.id.listview_rechargepay_packages_item_money);
			holder.extraView = (TextView) convertView.findViewById(R.id.listview_rechargepay_packages_item_extra);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Packages item = getPackage(position);
		if (item != null) {
			if ("001".equals(item.getType())) {
				holder.typeView.setText(context.getString(R.string.text_buygift));
			} else if ("002".equals(item.getType())) {
				holder.typeView.setText(context.getString(R.string.text_store));
			} else if ("003".equals(item.getType())) {
				holder.typeView.setText(context.getString(R.string.text_timing));
			} else if ("005".equals(item.getType())) {
				holder.typeView.setText(item.getCardtype_name());
			} else {
				holder.typeView.setText("");
			}
			holder.nameView.setText(item.getPackage_name());
			// e.g. a price of 100 and a count of 2 shows "¥100.00 x2".
			holder.moneyView.setText(String.format(context.getString(R.string.text_unit_paymoney),
					String.format(context.getString(R.string.text_unit_money), StringUtils.formatMoney(item.getMoney())),
					item.getCount()));
			// The extra line shows only for a stored value package with a nonzero extra amount;
			// both branches set visibility, so a recycled row never keeps another package's extra
			// line.
			if ("002".equals(item.getType()) && item.getExtra_money() != 0) {
				holder.extraView.setVisibility(View.VISIBLE);
				// For example, an extra amount of 20 with reason R reads 加送, then the formatted
				// amount, then （R）; a reason that StringUtils.isEmpty accepts adds nothing after
				// the amount.
				holder.extraView.setText("加送" + String.format(context.getString(R.string.text_unit_money),
						StringUtils.formatMoney(item.getExtra_money()))
						+ (StringUtils.isEmpty(item.getExtra_reson()) ? "" : "（" + item.getExtra_reson() + "）"));
			} else {
				holder.extraView.setVisibility(View.GONE);
			}
		}
		// A null item leaves the recycled row's earlier text in place.
		return convertView;
	}

	class ViewHolder {
		TextView typeView;
		TextView nameView;
		TextView moneyView;
		TextView extraView;
	}
}
