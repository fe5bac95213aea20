/*
 * Shows the non-package part of an order: a title with the formatted total price of its recharges
 * and a list of the recharge items. initView inflates the layout and binds the title and list.
 * setItemData then fills them from a RechargesItem, creating the adapter on the first data and
 * reusing it afterwards.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.widget.TextView;


import wxsh.storeshare.R;
import wxsh.storeshare.ui.adapter.RechargeAdapter3;
import wxsh.storeshare.ui.fragment.updata.view.BaseRechargeView;
import wxsh.storeshare.ui.fragment.updata.view.RechargesItem;
import wxsh.storeshare.ui.fragment.updata.view.RechargesItemSetter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 订单_非套餐项布局
 */

public class MemberNonPackagesView extends BaseRechargeView implements
		RechargesItemSetter {

	private TextView titleView;
	private MyListView listView;
	private RechargeAdapter3 adapter;

	public MemberNonPackagesView(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		parentView = inflateLayout(AppSession.getInstance().getContext(),
				R.layout.view_nonpackages, this);
		titleView = (TextView) parentView
				.findViewById(R.id.view_nonpackages_title);
		listView = (MyListView) parentView
				.findViewById(R.id.view_nonpackages_listview);
		// 共用 尺寸
		setParentView(this);
		setSubContentView(titleView, listView);
	}

	@Override
	public void setItemData(RechargesItem item) {
		if (item == null)
			return;
		try {
			setItem(item);
			// Missing recharges leave both the title and the list as they were.
			if (getItem().getRecharges() == null)
				return;
			titleView.setText(String.format(getResources().getString(
					R.string.text_non_packages),
					StringUtils.formatPrice(getItem().getRecharges().getTotal_price())));
			// An empty item list returns after the title is set, so the adapter keeps showing the
			// previous items.
			if (ListViewUtil.isEmpty(getItem().getRecharges().getItems()))
				return;
			// The adapter is created once; later calls swap in the new items instead of replacing
			// the adapter.
			if (adapter == null) {
				adapter = new RechargeAdapter3(context, getItem().getRecharges()
						.getItems());
				listView.setAdapter(adapter);
			} else {
				adapter.setItems(getItem().getRecharges().getItems());
			}
		} catch (Exception e) {
			// Any failure while filling is printed and swallowed, so a bad item leaves the view
			// partly updated instead of crashing.
			e.printStackTrace();
		}

	}

}
