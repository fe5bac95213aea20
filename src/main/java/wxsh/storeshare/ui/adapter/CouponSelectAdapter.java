/*
 * Single-choice list of sub-coupons, where the row at selectedIndex is drawn checked. The
 * selection lives in this adapter and not in the checkboxes. setSelectedIndex and
 * setCouponsWithSelection change it and trigger a redraw. Row 0 shows the coupon's ticket name.
 * Every later row shows a spend-threshold text built from condition money and ticket money.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseCouponSon;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 现金券选择页面列表Adapter
 */
public class CouponSelectAdapter extends BaseAdapter {

	private Context context;
	private List<BaseCouponSon> coupons;
	/**
	 * The default of 0 means the first row is checked until a caller picks another.
	 */
	private int selectedIndex = 0;

	public CouponSelectAdapter(Context context, List<BaseCouponSon> coupons) {
		this.context = context;
		this.coupons = coupons;
	}

	/**
	 * 设置子券列表以及指定选中项
	 */
	public void setCouponsWithSelection(List<BaseCouponSon> coupons,
			int selectedIndex) {
		this.coupons = coupons;
		// coupons must be non-null because size() is called on it. An index larger than the list
		// size falls back to 0; for example, 5 with three coupons becomes 0.
		this.selectedIndex = selectedIndex > coupons.size() ? 0
				: selectedIndex;
		this.notifyDataSetChanged();
	}

	/**
	 * 设置选中项的索引值
	 */
	public void setSelectedIndex(int selectedIndex) {
		// This method does no range check. An index that matches no position leaves every row
		// unchecked.
		this.selectedIndex = selectedIndex;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 whenever ListViewUtil.isEmpty reports the list empty, so a null list shows no
		// rows instead of failing here.
		return ListViewUtil.isEmpty(coupons) ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return getCoupon(position);
	}

	/**
	 * 返回指定索引处子券信息
	 */
	public BaseCouponSon getCoupon(int position) {
		return ListViewUtil.isEmpty(coupons) ? null : coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponSelectHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new CouponSelectHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.listview_selected_item, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.listview_selected_item_name);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.listview_selected_item_checked);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CouponSelectHolder) view.getTag();
		}
		BaseCouponSon coupon = getCoupon(position);
		if (coupon != null) {
			// This is set on every bind, because a recycled checkbox keeps the state of the row it
			// last showed.
			holder.checkBox.setChecked(position == selectedIndex);
			holder.nameView.setText(coupon.getTicket_name());
			// Position 0 keeps the plain ticket name set just above.
			if (position == 0)
				holder.nameView.setText(coupon.getTicket_name());
			else {
				// A condition of 0 gives "全场通用减 " plus the formatted ticket money. For example,
				// condition 100 and ticket 10 give "满 " + formatMoney(100) + " 减 " +
				// formatMoney(10).
				if (coupon.getCondition_money() == 0) {
					holder.nameView.setText("全场通用减 "
							+ StringUtils.formatMoney(coupon.getTicket_money()));
				} else {
					holder.nameView.setText("满 "
							+ StringUtils.formatMoney(coupon
									.getCondition_money()) + " 减 "
							+ StringUtils.formatMoney(coupon.getTicket_money()));
				}
			}

		}
		// The box is not clickable, so a tap cannot toggle it apart from selectedIndex.
		holder.checkBox.setClickable(false);
		return view;
	}

	class CouponSelectHolder {
		TextView nameView;
		CheckBox checkBox;
	}
}
