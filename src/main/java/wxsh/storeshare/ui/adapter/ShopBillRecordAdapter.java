/*
 * Binds bill records to list rows that show the formatted amount, the add time as yyyy-MM-dd
 * HH:mm, an in or out description chosen by direction, and a status label. Both the text and the
 * colour of that label depend on the status code. Rows reuse cached views through a holder kept in
 * each row's tag, and setBills swaps the data and redraws.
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
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 店铺账单记录适配器
 */
public class ShopBillRecordAdapter extends BaseAdapter {
	// 上下文对象
	private Context context;
	// 数据源
	private List<BillItem> bills;
	// 设置数据源
	public void setBills(List<BillItem> bills) {
		// Replaces the list reference and rebinds every visible row.
		this.bills = bills;
		this.notifyDataSetChanged();
	}

	// 初始化适配器
	public ShopBillRecordAdapter(Context context, List<BillItem> bills) {
		this.context = context;
		this.bills = bills;
	}

	@Override
	public int getCount() {
		// Reports zero rows whenever ListViewUtil.isEmpty says the list is empty, so getBillItem
		// is asked only for positions the list holds.
		return ListViewUtil.isEmpty(bills) ? 0 : bills.size();
	}

	@Override
	public Object getItem(int position) {
		return getBillItem(position);
	}
	
	public BillItem getBillItem(int position){
		// Returns null for an empty list; otherwise it indexes directly, so an out-of-range
		// position throws.
		return  ListViewUtil.isEmpty(bills) ? null : bills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillRecordHolder holder;
		// View-holder pattern: the four row views are found once on inflation and reused from the
		// tag when a row is recycled.
		if (convertView == null) {
			holder = new BillRecordHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_shopbillrecrdist_item, null);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.listview_shopbillrecrdist_item_money);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.listview_shopbillrecrdist_item_time);
			holder.descView = (TextView) convertView
					.findViewById(R.id.listview_shopbillrecrdist_item_desc);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.listview_shopbillrecrdist_item_status);
			convertView.setTag(holder);
		} else {
			holder = (BillRecordHolder) convertView.getTag();
		}
		BillItem item = getBillItem(position);
		if (item != null) {
			holder.amountView.setText(StringUtils.formatMoney(item.getMoney()));
			// add_time goes through DateUtil.formatDate with a minute-precision pattern, e.g.
			// 2-digit month and day and 24-hour time with no seconds.
			String time = DateUtil.formatDate(item.getAdd_time(),
					"yyyy-MM-dd HH:mm");
			holder.timeView.setText(time);
			// Direction 1 reads as the in text; every other value reads as out.
			if (item.getDirection() == 1) {
				holder.descView.setText(context.getResources().getString(
						R.string.text_verification_in));
			} else {
				holder.descView.setText(context.getResources().getString(
						R.string.text_verification_out));
			}
			// Status 1 shows the wait text in orange, 3 and 2 show their own texts in grey, and 4
			// shows the cancel text in red; any other code leaves the status view as it was.
			if (item.getStatus() == 1) {
				holder.statusView.setText(context.getResources().getString(
						R.string.text_wait));
				holder.statusView.setTextColor(context.getResources().getColor(
						R.color.color_orange));
			} else if (item.getStatus() == 3) {
				holder.statusView.setText(context.getResources().getString(
						R.string.text_gone));
				holder.statusView.setTextColor(context.getResources().getColor(
						R.color.text_grey));
			} else if (item.getStatus() == 2) {
				holder.statusView.setText(context.getResources().getString(
						R.string.text_down));
				holder.statusView.setTextColor(context.getResources().getColor(
						R.color.text_grey));
			} else if (item.getStatus() == 4) {
				holder.statusView.setText(context.getResources().getString(
						R.string.text_cancel));
				holder.statusView.setTextColor(context.getResources().getColor(
						R.color.red));
			}
		}
		return convertView;
	}

	/** holder */
	class BillRecordHolder {
		// 金额
		TextView amountView;
		// 时间
		TextView timeView;
		// 说明
		TextView descView;
		// 状态
		TextView statusView;
	}
}
