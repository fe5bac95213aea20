/*
 * Binds a list of BillItem records to rows showing member name, phone, amount, last user, and the
 * add time split into a date and a clock time. getView ignores convertView and keeps one inflated
 * row per position in viewCache, so each position always reuses its own view, and every call
 * rebinds that view from bills. setBills swaps the list and triggers a redraw, while the cached
 * rows stay and are refilled with the new items.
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
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class BillDetailsAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Keyed by list position. Entries are never removed, so the cache grows to the highest
	 * position ever shown and keeps those views for the adapter's lifetime.
	 */
	private SparseArray<View> viewCache;
	private ArrayList<BillItem> bills;
	
	public BillDetailsAdapter(Context context, ArrayList<BillItem> bills) {
		this.context = context;
		this.bills = bills;
		this.viewCache = new SparseArray<View>();
	}
	
	public void setBills(ArrayList<BillItem> bills) {
		this.bills = bills;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		// bills must be non-null; there is no empty guard here.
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
		// The lookup is by position only. A row built for position 3 is handed back for position 3
		// on every later call, whatever the list now holds.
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
		final BillItem temp = this.getBillAt(position);
		if (null != temp) {
			holder.nameText.setText(temp.getMember_name());
			// Both branches are needed because the row is cached per position. A phone field
			// hidden for one item must be made visible again when a later item at that position
			// has a number.
			if (StringUtils.isEmpty(temp.getMember_phone())) {
				holder.phoneText.setVisibility(View.GONE);
			} else {
				holder.phoneText.setVisibility(View.VISIBLE);
				holder.phoneText.setText(temp.getMember_phone());
			}
			// getMoney must be non-null, since doubleValue is called on it directly.
			holder.moneyText.setText(StringUtils.formatMoney(temp.getMoney().doubleValue()));
			holder.userText.setText(temp.getLast_user());
			holder.userNumText.setText(temp.getLast_user_num());
			// The same add_time is formatted twice: the date part goes to timeText and the clock
			// part to timeMillsText.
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
