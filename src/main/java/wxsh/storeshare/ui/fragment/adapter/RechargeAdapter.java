/*
 * Feeds a ListView with recharge records: each row shows the member's name and phone, the add time
 * to the minute, the purchased package names one per line, the total money formatted by
 * StringUtils between a currency sign and a unit, and a status label. Views are inflated once per
 * recycled row and held in a holder kept in the view's tag. getCount and getRecharge read the list
 * with no empty check, so recharges must be non-null.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class RechargeAdapter extends BaseAdapter {

	private Context context;
	private List<Recharges> recharges;

	public RechargeAdapter(Context context, List<Recharges> recharges) {
		this.context = context;
		this.recharges = recharges;
	}

	public void setRecharges(List<Recharges> recharges) {
		this.recharges = recharges;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return recharges.size();
	}

	public Recharges getRecharge(int position) {
		return recharges.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRecharge(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RechargeViewHolder viewHolder = null;
		View view = null;

		if (convertView == null) {

			viewHolder = new RechargeViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.listview_rechargemessagelist_item, null);

			viewHolder.nameView = (TextView) view
					.findViewById(R.id.listview_rechargemessagelist_item_name);

			viewHolder.timeView = (TextView) view
					.findViewById(R.id.listview_rechargemessagelist_item_time);

			viewHolder.packageDescView = (TextView) view
					.findViewById(R.id.listview_rechargemessagelist_item_packagedesc);

			viewHolder.moneyView = (TextView) view
					.findViewById(R.id.listview_rechargemessagelist_item_money);

			viewHolder.statusView = (TextView) view
					.findViewById(R.id.listview_rechargemessagelist_item_status);

			view.setTag(viewHolder);

		} else {

			view = convertView;

			viewHolder = (RechargeViewHolder) convertView.getTag();
		}

		Recharges recharge = getRecharge(position);

		if (recharge != null) {

			viewHolder.nameView.setText(recharge.getMember_name() + " "
					+ recharge.getMember_phone());

			String time = DateUtil.parseToTimestamp(recharge.getAdd_time(),
					"yyyy-MM-dd HH:mm");
			viewHolder.timeView.setText(time);

			// Package names arrive as one string with each name followed by the three-character
			// separator ^_^; the last three characters are cut off and the remaining separators
			// become line breaks. For example A^_^B^_^ becomes A^_^B and then A and B on two
			// lines. A null or empty string shows nothing, and a non-empty value is expected to
			// end with that separator.
			String packageDesc = recharge.getPackage_names() != null
					&& recharge.getPackage_names().length() > 0 ? recharge
					.getPackage_names().substring(0,
							recharge.getPackage_names().length() - 3).replace(
							"^_^", "\n") : "";

			viewHolder.packageDescView.setText(packageDesc);

			viewHolder.moneyView.setText("￥ "
					+ StringUtils.formatMoney(recharge.getTotal_money()) + "元");

			// Status 1, 2 and 4 reset the background to fully transparent and only color the text,
			// while 3 draws the circle drawable behind white text. Each branch sets the
			// background, so a recycled row that showed a status-3 circle loses it; other status
			// values change nothing and keep the previous row's label.
			if (recharge.getStatus() == 1) {
				viewHolder.statusView.setText("等待确认");
				viewHolder.statusView.setBackgroundColor(Color
						.parseColor("#00000000"));
				viewHolder.statusView.setTextColor(context.getResources()
						.getColor(R.color.color_orange));
			} else if (recharge.getStatus() == 3) {
				viewHolder.statusView.setText("重新发送");
				viewHolder.statusView
						.setBackgroundResource(R.drawable.icon_circle);
				viewHolder.statusView.setTextColor(context.getResources()
						.getColor(R.color.white));
			} else if (recharge.getStatus() == 2) {
				viewHolder.statusView.setText("已确认");
				viewHolder.statusView.setBackgroundColor(Color
						.parseColor("#00000000"));
				viewHolder.statusView.setTextColor(context.getResources()
						.getColor(R.color.text_grey));
			} else if (recharge.getStatus() == 4) {
				viewHolder.statusView.setText("已取消");
				viewHolder.statusView.setBackgroundColor(Color
						.parseColor("#00000000"));
				viewHolder.statusView.setTextColor(context.getResources()
						.getColor(R.color.text_grey));
			}

		}

		return view;

	}

	/**
	 * Caches the five row views for reuse when the row is recycled.
	 */
	class RechargeViewHolder {
		TextView nameView;
		TextView timeView;
		TextView packageDescView;
		TextView moneyView;
		TextView statusView;
	}
}
