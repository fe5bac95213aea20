/*
 * Binds a list of alliance coupons to rows showing the member phone, ticket name, store name and
 * time added, formatted through DateUtil as month-day hour:minute. Rows are recycled with a view
 * holder stored in each row's tag, and positions map directly to list indexes.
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
import wxsh.storeshare.beans.alliance.AlliCouponBean;
import wxsh.storeshare.util.DateUtil;

public class CouponAdapter extends BaseAdapter {

	private Context context;
	private List<AlliCouponBean> coupons;

	public CouponAdapter(Context context, List<AlliCouponBean> coupons) {
		this.context = context;
		this.coupons = coupons;
	}

	public int getCount() {
		// The coupon list is kept exactly as given and must not be null, or every size and index
		// call throws.
		return coupons.size();
	}

	public Object getItem(int position) {
		return getCouponAt(position);
	}

	public AlliCouponBean getCouponAt(int position) {
		return coupons.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated and its four text views are looked up once; recycled rows recover
		// them from the tag instead of searching again.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_alli_coupon_item_new, null);
			holder.phoneView = ((TextView) convertView
					.findViewById(R.id.coupon_item_phone));
			holder.activityNameView = (TextView) convertView
					.findViewById(R.id.coupon_item_activit_name);
			holder.storeNameView = (TextView) convertView
					.findViewById(R.id.coupon_item_store_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.coupon_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlliCouponBean coupon = getCouponAt(position);

		holder.phoneView.setText(coupon.getVip_phone());
		holder.activityNameView.setText(coupon.getTicket_name());
		holder.storeNameView.setText(coupon.getStore_name());
		holder.timeView.setText(DateUtil.parseToTimestamp(coupon.getAdd_time(),
				"MM-dd HH:mm"));

		return convertView;
	}

	class ViewHolder {
		TextView phoneView;
		TextView activityNameView;
		TextView storeNameView;
		TextView timeView;
	}

}
