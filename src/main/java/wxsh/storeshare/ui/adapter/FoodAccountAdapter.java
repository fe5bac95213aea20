/*
 * Renders BillItemForFoodAccount records in the shared bill row layout. Each row shows the member
 * name and phone, the payable amount, the staff name, a masked staff phone, and the add time as a
 * separate date and time. One inflated row per position is cached in viewCache instead of using
 * convertView, and that row is rebound on each getView call. setAccounts replaces both the list
 * and the cache, so a new data set gets freshly inflated rows, and records with status 5 are drawn
 * with every field in red.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItemForFoodAccount;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class FoodAccountAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Holds one row view per position; the whole cache is dropped in setAccounts.
	 */
	private SparseArray<View> viewCache;
	private ArrayList<BillItemForFoodAccount> accounts;
	
	public FoodAccountAdapter(Context context, ArrayList<BillItemForFoodAccount> accounts) {
		this.context = context;
		this.accounts = accounts;
		this.viewCache = new SparseArray<View>();
	}
	
	public void setAccounts(ArrayList<BillItemForFoodAccount> accounts) {
		this.accounts = accounts;
		// A fresh cache means rows inflated for the previous list are not reused, so text colors
		// set on them do not carry over to the new items.
		this.viewCache = new SparseArray<View>();
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		return accounts.size();
	}

	public BillItemForFoodAccount getAccountAt(int position) {
		return accounts.get(position);
	}

	public Object getItem(int position) {
		return getAccountAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = viewCache.get(position);
		ViewHolder holder;
		if (null == view) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(
					R.layout.listview_billdetials_item, null);
			holder.nameText = (TextView) view
					.findViewById(R.id.listview_billdetials_item_name);
			holder.phoneText = (TextView) view
					.findViewById(R.id.listview_billdetials_item_phone);
			holder.moneyText = (TextView) view
					.findViewById(R.id.listview_billdetials_item_money);
			holder.userText = (TextView) view
					.findViewById(R.id.listview_billdetials_item_user);
			holder.userNumText = (TextView) view
					.findViewById(R.id.listview_billdetials_item_usernum);
			holder.timeText = (TextView) view
					.findViewById(R.id.listview_billdetials_item_time);
			holder.timeMillsText = (TextView) view
					.findViewById(R.id.listview_billdetials_item_timemills);
			view.setTag(holder);
			viewCache.put(position, view);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final BillItemForFoodAccount temp = this.getAccountAt(position);
		if (null != temp) {
			// A vip_id of 0 takes fixed placeholder labels in place of the member name and phone.
			if(temp.getVip_id()==0){
				holder.nameText.setText("非会员");
				holder.phoneText.setText("无");
			}else{			
				holder.nameText.setText(temp.getVip_name());
				holder.phoneText.setText(temp.getVip_phone());
			}
			// The amount shown is amount_payable, passed through formatAmount.
			holder.moneyText.setText(StringUtils.formatAmount(temp.getAmount_payable()));
			holder.userText.setText(temp.getStaff_name());
			String phone = temp.getStaff_phone();
			// The phone needs at least 11 characters; a null or shorter phone leaves the field
			// blank. Example: "12345678901" becomes "*******8901", and any characters past the
			// eleventh are dropped.
			if(phone!=null && phone.length()>=11){
				// masks all but digits 8-11 of the staff phone
				phone ="*******"+phone.substring(7, 11);
				holder.userNumText.setText(phone);
			}else{
				holder.userNumText.setText("");
			}
			String date = DateUtil.formatTimestampWithPattern(temp.getAdd_time(), "yyyy-MM-dd");
			holder.timeText.setText(date);
			String time = DateUtil.formatTimestampWithPattern(temp.getAdd_time(), "HH:mm:ss");
			holder.timeMillsText.setText(time);
			// Status 5 paints all seven fields opaque red (ARGB 0xffff0000). Rows with other
			// statuses get no color call here.
			if(temp.getStatus()==5){
				holder.nameText.setTextColor(0xffff0000);
				holder.phoneText.setTextColor(0xffff0000);
				holder.moneyText.setTextColor(0xffff0000);
				holder.userText.setTextColor(0xffff0000);
				holder.userNumText.setTextColor(0xffff0000);
				holder.timeText.setTextColor(0xffff0000);
				holder.timeMillsText.setTextColor(0xffff0000);
			}
		}
		return view;
	}

	class ViewHolder {
		TextView nameText;
		TextView phoneText;
		TextView moneyText;
		TextView userText;
		TextView userNumText;
		TextView timeText;
		TextView timeMillsText;
	}
}
