/*
 * Lists stores with their name, formatted phone and address. When the session holds a latitude, a
 * row also shows the distance from the user to the store. Each bind registers two click listeners
 * tied to that row's position. The phone icon shows a toast when the store has no telephone, or
 * else asks the host activity to show a call popup. Tapping the address asks the host activity to
 * open the map for that position. Both handlers cast the Context to NewBranchActivity, so clicks
 * only work when the adapter is built with that activity.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.StoreInfo;
import wxsh.storeshare.ui.clientnew.NewBranchActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DistanceCalculator;
import wxsh.storeshare.util.StringUtils;

/**
 * 分店列表Adapter
 */
public class BranchAdapter extends BaseAdapter {

	private Context context;
	private List<StoreInfo> stores;

	public BranchAdapter(Context context, List<StoreInfo> stores) {
		this.context = context;
		this.stores = stores;
	}

	/**
	 * 供ListView调用， 刷新ListView数据时用
	 */
	public void setStores(List<StoreInfo> stores) {
		this.stores = stores;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// stores must be non-null here, since the constructor and setStores accept any value.
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return getStore(position);
	}

	public StoreInfo getStore(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BranchHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new BranchHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.listview_managerlist_itembranch_new, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.listview_managerlist_item_namebranch);
			holder.phoneView = (TextView) view
					.findViewById(R.id.listview_managerlist_item_phonebranch);
			holder.addressView = (TextView) view
					.findViewById(R.id.listview_managerlist_item_address);
			holder.callIcon = (ImageView) view
					.findViewById(R.id.listview_managerlist_item_telephone);
			holder.distanceView = (TextView) view
					.findViewById(R.id.text_shopbranch_calculation_distance);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (BranchHolder) view.getTag();
		}
		if (null != stores) {
			// getShop_name() must be non-null because toString() is called on it.
			holder.nameView.setText(stores.get(position).getShop_name().toString());
			// activity_name_shop is used as a format string, and the store's telephone fills its
			// placeholder.
			holder.phoneView.setText(String.format(context.getResources()
					.getString(R.string.activity_name_shop), stores.get(
					position).getShop_tel()));
			holder.addressView.setText(stores.get(position).getShop_address());
			// 计算距商家之间的距离
			if(!StringUtils.isBlank(AppSession.getInstance().getLatitudeText())){
				// The session position comes first and the store's location_lat and location_lng
				// come second. The calculator's result is written straight into distanceView.
				holder.distanceView.setText(DistanceCalculator
						.getInstance().getSphericalDistance(
								Double.valueOf(AppSession.getInstance()
										.getLatitudeText()),
								Double.valueOf(AppSession.getInstance()
										.getLongitudeText()),
								stores.get(position).getLocation_lat(),
								stores.get(position).getLocation_lng()));
			}
		}
		// The listener is replaced on every bind, so a recycled row's icon acts on the current
		// position and not on the one it was first inflated for.
		holder.callIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank or missing telephone shows the empty_call toast instead of opening the
				// call popup.
				if (StringUtils.isBlank(stores.get(position).getShop_tel())) {
					Toast.makeText(context, context.getResources().getString(R.string.empty_call), Toast.LENGTH_SHORT).show();
				} else {
					((NewBranchActivity) context).showCallPopup(stores.get(
							position).getShop_tel());
				}
			}
		});
		// Only the row index reaches openStoreMap, not the StoreInfo itself.
		holder.addressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NewBranchActivity)context).openStoreMap(position);
			}
		});
		return view;
	}

	/**
	 * Caches the row's child views, found once when the row is inflated.
	 */
	class BranchHolder {
		TextView phoneView;
		TextView nameView;
		TextView addressView;
		ImageView callIcon;
		TextView distanceView;
	}
}
