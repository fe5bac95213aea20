/*
 * Shows service packages as rows with a type label, name, price in yuan and an off-shelf marker.
 * getView reuses convertView and rebinds each row from getPackage. setPackages replaces the list
 * and redraws. Rows are split into view types by the is_sale flag.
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

public class PackagesAdapter2 extends BaseAdapter {

	private Context context;
	private List<Packages> packagesList;

	public PackagesAdapter2(Context context, List<Packages> packagesList) {
		this.context = context;
		this.packagesList = packagesList;
	}

	@Override
	public Object getItem(int position) {
		return getPackage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setPackages(List<Packages> packagesList) {
		this.packagesList = packagesList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return packagesList.size();
	}

	public Packages getPackage(int position) {
		return packagesList.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Returns 1 for a single package and 2 otherwise. An empty or null list falls back to
		// BaseAdapter's default.
		if (!ListViewUtil.isEmpty(packagesList)) {
			if (packagesList.size() == 1) {
				return 1;
			} else {
				return 2;
			}
		} else {
			return super.getViewTypeCount();
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (!ListViewUtil.isEmpty(packagesList)) {
			// Type 1 marks a package with is_sale 0 and type 0 marks everything else. With an
			// empty list the BaseAdapter default is used.
			if (getPackage(position).getIs_sale() == 0) {
				return 1;
			}
		} else {
			return super.getItemViewType(position);
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		PackagesViewHolder vh;
		if (convertView == null) {
			vh = new PackagesViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_packageslist_item, null);
			vh.packageType = (TextView) convertView.findViewById(R.id.listview_packageslist_item_packageType);
			vh.packageName = (TextView) convertView.findViewById(R.id.listview_packageslist_item_packageName);
			vh.shelves = (TextView) convertView.findViewById(R.id.listview_packageslist_item_shelves);
			vh.money = (TextView) convertView.findViewById(R.id.listview_packageslist_item_money);
			convertView.setTag(vh);
		} else {
			vh = (PackagesViewHolder) convertView.getTag();
		}

		Packages packages = getPackage(position);
		if (packages != null) {
			// Type codes are compared as strings with the literal first. "001" gives the buy-gift
			// label, "002" the store label, and any other value, including null, the timing label.
			if ("001".equals(packages.getType())) {
				vh.packageType.setText(context.getResources().getString(R.string.text_buygift));
			} else if ("002".equals(packages.getType())) {
				vh.packageType.setText(context.getResources().getString(R.string.text_store));
			} else {
				vh.packageType.setText(context.getResources().getString(R.string.text_timing));
			}
			vh.packageName.setText(packages.getPackage_name());
			// The result of formatMoney fills the placeholder in the money-unit string resource.
			vh.money.setText(String.format(context.getString(R.string.text_unit_money_yuan), StringUtils.formatMoney(packages.getMoney())));
			// The shelves marker appears only for is_sale 0, the same condition that gives view
			// type 1.
			if (packages.getIs_sale() == 0) {
				vh.shelves.setVisibility(View.VISIBLE);
			} else {
				vh.shelves.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	class PackagesViewHolder {
		TextView packageType;
		TextView packageName;
		TextView money;
		TextView shelves;
	}
}
