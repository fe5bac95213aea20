/*
 * Shows package items for MemberPackagesEditActivity: the goods name, an editable price, a
 * struck-through original price with its unit, and the quantity. Rows are recycled through
 * convertView without a holder, so each bind looks every view up again with findViewById.
 * setPackages swaps the list and redraws.
 */
package wxsh.storeshare.ui.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.ui.clientnew.MemberPackagesEditActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

public class MemberPackagesEditAdapter extends BaseAdapter {
	private MemberPackagesEditActivity activity;
	private ArrayList<Packages.Item> packages;
	/**
	 * A one-shot flag read in getView. While it is true, the next row bound gets focus in its
	 * price field, and the flag is then cleared.
	 */
	private boolean focusPending = false;
	private boolean editable =true;

	public MemberPackagesEditAdapter(MemberPackagesEditActivity activity, ArrayList<Packages.Item> packages) {
		this.activity = activity;
		this.packages = packages;
	}

	public void setPackages(ArrayList<Packages.Item> packages) {
		this.packages = packages;
		notifyDataSetChanged();
	}

	public int getCount() {
		return packages.size();
	}

	public Packages.Item getPackageAt(int position) {
		return packages.get(position);
	}

	public Object getItem(int position) {
		return getPackageAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (null == view) {
			// Inflates with the context from AppSession rather than the activity.
			view = LayoutInflater.from(AppSession.getInstance().getContext())
					.inflate(R.layout.listview_buygiftaddlist_item, null);
		}
		TextView name = (TextView) view.findViewById(R.id.listview_buygiftaddlist_item_name);
		final EditText price = (EditText) view.findViewById(R.id.listview_buygiftaddlist_item_discountprice);
		TextView orginPrice = (TextView) view.findViewById(R.id.listview_buygiftaddlist_item_originalprice);
		ImageView reduce = (ImageView) view.findViewById(R.id.listview_buygiftaddlist_item_reduce);
		TextView count = (TextView) view.findViewById(R.id.listview_buygiftaddlist_item_count);
		ImageView add = (ImageView) view.findViewById(R.id.listview_buygiftaddlist_item_add);
		// The price field's tag is reset to the current position on every bind, since a recycled
		// row may now stand for a different item.
		price.setTag(position);
		final Packages.Item temp = getPackageAt(position);
		// Because the flag clears after one request, only the first row bound afterward takes
		// focus, whichever position that happens to be.
		if (focusPending) {
			price.requestFocus();
			focusPending = false;
		}
		if (null != temp) {
			name.setText(temp.getGoods_name());
			price.setText(StringUtils.formatMoney(temp.getPrice()));
			// The original price is prefixed with the yuan sign and followed by "元/" and the unit
			// name, then drawn struck through.
			orginPrice.setText("￥" + StringUtils.formatMoney(temp.getPrice())+"元/"+ temp.getUnit_name());
			orginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				// The quantity is shown as a plain number with String.valueOf.
				count.setText(String.valueOf(temp.getQty()));
		}
		return view;
	}
}
