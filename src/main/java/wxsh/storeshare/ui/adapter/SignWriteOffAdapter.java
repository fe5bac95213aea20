/*
 * Binds bill items to sign/write-off rows. The sign of the money picks the 签 or 销 label, the
 * amount is shown as an absolute value, and then come the staff name and date. The user number
 * view is hidden whenever an item is bound. Rows reuse cached views through a holder kept in the
 * tag, and setBills swaps the data and redraws.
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
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 签单/销单列表适配器
 */
public class SignWriteOffAdapter extends BaseAdapter {
	// 上下文对象
	private Context context;
	// 账单数据
	private List<BillItem> bills;
	// 设置数据
	public void setBills(List<BillItem> bills) {
		this.bills = bills;
		this.notifyDataSetChanged();
	}

	// 初始化适配器
	public SignWriteOffAdapter(Context context, List<BillItem> bills) {
		this.context = context;
		this.bills = bills;
	}

	@Override
	public int getCount() {
		// Zero rows when ListViewUtil.isEmpty reports the list empty, so getView is never asked
		// for a position.
		return ListViewUtil.isEmpty(bills) ? 0 : bills.size();
	}

	@Override
	public Object getItem(int position) {
		return getBillItem(position);
	}
	
	public BillItem getBillItem(int position){
		// Returns null for an empty list; otherwise it indexes directly and throws for an
		// out-of-range position.
		return ListViewUtil.isEmpty(bills) ? null : bills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WriteOffItemHolder holder;
		// View-holder pattern: the five views are found once on inflation and reused from the tag
		// on recycled rows.
		if(convertView ==null){
			holder = new WriteOffItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_signwriteoff_item, null);
			holder.statusView = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_status);
			holder.moneyView = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_money);
			holder.userView = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_user);
			holder.userNumView = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_usernum);
			holder.timeView = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_time);
			convertView.setTag(holder);
		}else{
			holder = (WriteOffItemHolder) convertView.getTag();
		}
		BillItem item = getBillItem(position);
		if(item!=null){
			// Negative money labels the row 签, and zero or positive labels it 销; e.g. -35.5 shows
			// 签 with formatMoney(35.5), and 20 shows 销 with formatMoney(20).
			if(item.getMoney()<0){
				holder.statusView.setText("签");
			}else{
				holder.statusView.setText("销");
			}
			// Math.abs drops the sign, because the label above already carries the direction.
			holder.moneyView.setText(StringUtils.formatMoney(Math.abs(item.getMoney())));
			holder.userView.setText(item.getStaff_name());
			holder.userNumView.setVisibility(View.GONE);
			// The date text comes straight from getDate, with no reformatting in this adapter.
			holder.timeView.setText(item.getDate());
		}
		return convertView;
	}

	/**
	 * Caches the five row views for reuse when a row is recycled.
	 */
	class WriteOffItemHolder {
		// 签销
		TextView statusView;
		// 金额
		TextView moneyView;
		// 员工名
		TextView userView;
		// 用户账号
		TextView userNumView;
		// 时间
		TextView timeView;
	}
}
