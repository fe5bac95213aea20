/*
 * Shows BillItem records in the same row layout as the bill details list, using convertView
 * recycling with a ViewHolder stored as the view's tag. getView inflates a row and looks up its
 * seven TextViews only when there is nothing to recycle. Recycled rows reuse the stored holder and
 * are fully rebound from bills, so every field is set on each call. setBills replaces the backing
 * list and asks the list to redraw.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class BillItemsAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<BillItem> bills;
	
	public BillItemsAdapter(Context context, ArrayList<BillItem> bills) {
		this.context = context;
		this.bills = bills;
	}
	
	public void setBills(ArrayList<BillItem> bills) {
		this.bills = bills;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		// bills must be non-null; an empty list simply yields no rows.
		return bills.size();
	}

	public BillItem getBillAt(int position) {
		return bills.get(position);
	}

	public Object getItem(int position) {
		return getBillAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a fresh row is inflated and its
		// views are found once. Otherwise the holder saved with setTag is reused.
		if (convertView == null) {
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
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final BillItem temp = this.getBillAt(position);
		if (null != temp) {
			holder.nameText.setText(temp.getMember_name());
			// The phone is set even when empty, so the field stays visible with blank text rather
			// than being hidden.
			holder.phoneText.setText(temp.getMember_phone());
			// The amount uses formatMoneyText rather than formatMoney, and getMoney must be
			// non-null for doubleValue.
			holder.moneyText.setText(StringUtils.formatMoneyText(temp.getMoney().doubleValue()));
			holder.userText.setText(temp.getLast_user());
			holder.userNumText.setText(temp.getLast_user_num());
			// Date and clock time both come from the single add_time value, each with its own
			// pattern.
			String date = DateUtil.formatTimestampWithPattern(temp.getAdd_time(), "yyyy-MM-dd");
			holder.timeText.setText(date);
			String time = DateUtil.formatTimestampWithPattern(temp.getAdd_time(), "HH:mm:ss");
			holder.timeMillsText.setText(time);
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
