/*
 * Lists BillItem records as rows showing the amount, a transaction type label, and the add time
 * split into a date and a clock time. Rows are recycled with a ViewHolder and rebound in full on
 * each getView call, and setBills swaps the list and redraws. The type label is picked from three
 * string resources according to the item's type code.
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

public class StoreGroupAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<BillItem> bills;
	
	public StoreGroupAdapter(Context context, ArrayList<BillItem> bills) {
		this.context = context;
		this.bills = bills;
	}
	
	public void setBills(ArrayList<BillItem> bills) {
		this.bills = bills;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		// bills must be non-null.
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
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(
					R.layout.listview_storegroup_item, null);
			holder.moneyText = (TextView) view
					.findViewById(R.id.listview_storegroup_item_money);
			holder.typeText = (TextView) view
					.findViewById(R.id.listview_storegroup_item_type);
			holder.timeText = (TextView) view
					.findViewById(R.id.listview_storegroup_item_time);
			holder.timeMillsText = (TextView) view
					.findViewById(R.id.listview_storegroup_item_timemills);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final BillItem temp = this.getBillAt(position);
		if (null != temp) {
			// getMoney must be non-null, since doubleValue is called on it.
			holder.moneyText.setText(StringUtils.formatMoney(temp.getMoney().doubleValue()));
			// Putting the literal on the left keeps a null type from throwing. "001" selects
			// text_loan_money, "002" selects text_borrow_money, and any other code, null included,
			// selects text_verification.
			if("001".equals(temp.getType())){
				holder.typeText.setText(context.getResources().getString(R.string.text_loan_money));
			}else if("002".equals(temp.getType())){
				holder.typeText.setText(context.getResources().getString(R.string.text_borrow_money));
			}else{
				holder.typeText.setText(context.getResources().getString(R.string.text_verification));
			}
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
		TextView moneyText;
		TextView typeText;
		TextView timeText;
		TextView timeMillsText;
	}
}
