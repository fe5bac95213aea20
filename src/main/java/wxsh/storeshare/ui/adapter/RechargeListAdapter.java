/*
 * Lists recharge records. Each row shows the package names, the date the record was added, the
 * total money and a status text coloured by status code. Status 1 shows a pending label in orange,
 * status 2 shows a confirmed label and status 4 a cancelled label, both in grey. setRecharges
 * swaps the data and refreshes the list.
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
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class RechargeListAdapter extends BaseAdapter {
	private Context context;
	private List<Recharges> recharges;

	public RechargeListAdapter(Context context, List<Recharges> recharges) {
		this.context = context;
		this.recharges = recharges;
	}

	public void setRecharges(List<Recharges> p){
		this.recharges=p;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return recharges.size();
	}

	public Recharges getRechargeAt(int position) {
		return recharges.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRechargeAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeHolder holder = null;
		if (convertView == null) {
			holder = new RechargeHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_rechargelist_itemnew, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.listview_rechargelist_item_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.listview_rechargelist_item_time);
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.listview_rechargelist_item_money);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.listview_rechargelist_item_status);
			convertView.setTag(holder);
		} else {
			holder = (RechargeHolder) convertView.getTag();
		}
		Recharges p = getRechargeAt(position);
		if(p != null){
			String packageNames = "";
			// The last three characters of the package string are dropped and the remaining "^_^"
			// separators become "/". For example, "A^_^B^_^" becomes "A^_^B", then "A/B".
			if(p.getPackage_names()!=null&&p.getPackage_names().length()>0){
				packageNames = p.getPackage_names().substring(0, p.getPackage_names().length() - 3).replace("^_^", "/");
			}
			holder.nameView.setText(packageNames);

			// The add time is turned into a year-month-day date string by the shared date utility.
			String timeStr = DateUtil.formatTimestampWithPattern(p.getAdd_time(),
					"yyyy-MM-dd");
			holder.timeView.setText(timeStr);
			holder.moneyView.setText("￥ "+StringUtils.formatPrice(p.getTotal_money()));
			// Only status codes 1, 2 and 4 set the status text and colour.
			if(p.getStatus() == 1){
				holder.statusView.setText("等待确认");
				holder.statusView.setTextColor(context.getResources().getColor(R.color.color_orange));
			}else if(p.getStatus() == 2){
				holder.statusView.setText("已确认");
				holder.statusView.setTextColor(context.getResources().getColor(R.color.text_grey));
			}else if (p.getStatus() == 4) {
				holder.statusView.setText("已取消");
				holder.statusView.setTextColor(context.getResources().getColor(R.color.text_grey));
			}
		}

		return convertView;
	}

	class RechargeHolder {
		TextView nameView;
		TextView moneyView;
		TextView timeView;
		TextView statusView;
	}
}
