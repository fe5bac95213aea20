/*
 * Shows bill items as rows with the memo, the formatted amount and the add time as "MM-dd HH:mm".
 * Rows are recycled through a BillItemHolder kept as the view tag. setBillItems replaces the list
 * reference and redraws the list.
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

/**
 * 账单明细列表使用的Adapter
 */
public class BillDetailAdapter3 extends BaseAdapter {

	private Context context;
	private ArrayList<BillItem> billItems;

	public BillDetailAdapter3(Context context, ArrayList<BillItem> billItems) {
		this.context = context;
		this.billItems = billItems;
	}

	public void setBillItems(ArrayList<BillItem> billItems) {
		this.billItems = billItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// billItems must be non-null, since no method here checks it.
		return billItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getBillItem(position);
	}

	/**
	 * 返回列表指定位置的项数据Item
	 */
	public BillItem getBillItem(int position) {
		return billItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so it changes whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillItemHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new BillItemHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.listview_billdetials_newitem, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.listview_billdetials_item_name);
			holder.phoneView = (TextView) view
					.findViewById(R.id.listview_billdetials_item_phone);
			holder.moneyView = (TextView) view
					.findViewById(R.id.listview_billdetials_item_money);
			holder.timeView = (TextView) view
					.findViewById(R.id.listview_billdetials_item_time);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (BillItemHolder) view.getTag();
		}
		BillItem billItem = getBillItem(position);
		if (billItem != null) {
			holder.nameView.setText(billItem.getMemo());
			// getMoney() must be non-null. Its value is turned into a double before
			// StringUtils.formatAmount formats it.
			holder.moneyView.setText(StringUtils.formatAmount(billItem.getMoney().doubleValue()));
			// Only month, day, hour and minute are shown, so items from different years with the
			// same date text look alike.
			String time = DateUtil.formatTimestampWithPattern(
					billItem.getAdd_time(), "MM-dd HH:mm");
			holder.timeView.setText(time);
		}
		return view;
	}

	/**
	 * Holds the row's four text views, found once when the row is inflated.
	 */
	class BillItemHolder {
		TextView nameView;
		TextView phoneView;
		TextView moneyView;
		TextView timeView;
	}
}
