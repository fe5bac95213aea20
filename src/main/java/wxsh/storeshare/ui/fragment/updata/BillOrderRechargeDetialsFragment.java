/*
 * Shows the money breakdown of one recharge record passed to the constructor: the payable amount,
 * the coupon and red packet amounts when they are nonzero, and the payment method with the paid
 * amount when a pay name exists. onCreateView inflates the layout, then initViews caches every
 * row, value and divider view, and bindData fills texts and sets visibility from the record, so
 * bindData must run after initViews. A null record hides every row and divider. Each amount goes
 * through StringUtils.formatMoney and is placed into the R.string.text_unit_money format string.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.util.StringUtils;

/**
 * The suppression covers the constructor that takes a Recharges argument; when the system
 * recreates a fragment it calls the no-argument constructor, which leaves recharges null, so
 * bindData then takes its all-hidden branch.
 */
@SuppressLint("ValidFragment")
public class BillOrderRechargeDetialsFragment extends BaseFragment {

	private TextView topText;
	private View topLine;

	private LinearLayout wholeMoneyView;
	private TextView wholeMoney;
	private View wholeMoneyLine;

	private LinearLayout couponView;
	private TextView coupon;
	private View couponLine;

	private LinearLayout redBagView;
	private TextView redBag;
	private View redBagLine;

	private LinearLayout actualView;
	private TextView actual;
	private View actualLine;

	private LinearLayout otherPayView;
	private TextView otherPayName;
	private TextView otherPay;
	private View otherPayLine;

	/**
	 * Record supplied through the constructor; it is only read, in bindData, and never changed
	 * here.
	 */
	private Recharges recharges;

	public BillOrderRechargeDetialsFragment() {
	}

	public BillOrderRechargeDetialsFragment(Recharges recharges) {
		this.recharges = recharges;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_billorderrechargedetials,
				container, false);
		// initViews must come first because bindData dereferences every cached view field without
		// null checks.
		initViews(v);
		bindData();
		return v;
	}

	private void initViews(View v) {
		topText = (TextView) v.findViewById(R.id.fragment_billorderrechargedetials_toptext);
		topLine = v.findViewById(R.id.fragment_billorderrechargedetials_topline);

		wholeMoneyView = (LinearLayout) v.findViewById(R.id.fragment_billorderrechargedetials_wholemoneyview);
		wholeMoney = (TextView) v.findViewById(R.id.fragment_billorderrechargedetials_wholemoney);
		wholeMoneyLine = v.findViewById(R.id.fragment_billorderrechargedetials_wholemoneyline);

		actualView = (LinearLayout) v.findViewById(R.id.fragment_billorderrechargedetials_actualview);
		actual = (TextView) v.findViewById(R.id.fragment_billorderrechargedetials_actual);
		actualLine = v.findViewById(R.id.fragment_billorderrechargedetials_actualline);

		couponView = (LinearLayout) v.findViewById(R.id.fragment_billorderrechargedetials_couponview);
		coupon = (TextView) v.findViewById(R.id.fragment_billorderrechargedetials_coupon);
		couponLine = v.findViewById(R.id.fragment_billorderrechargedetials_couponline);

		redBagView = (LinearLayout) v.findViewById(R.id.fragment_billorderrechargedetials_redbagview);
		redBag = (TextView) v.findViewById(R.id.fragment_billorderrechargedetials_redbag);
		redBagLine = v.findViewById(R.id.fragment_billorderrechargedetials_redbagline);

		otherPayView = (LinearLayout) v.findViewById(R.id.fragment_billorderrechargedetials_otherpayview);
		otherPayName = (TextView) v.findViewById(R.id.fragment_billorderrechargedetials_otherpayname);
		otherPay = (TextView) v.findViewById(R.id.fragment_billorderrechargedetials_otherpay);
		otherPayLine = v.findViewById(R.id.fragment_billorderrechargedetials_otherpayline);
	}

	/**
	 * Each row's visibility is switched together with its divider line, so a hidden row never
	 * leaves a stray separator behind.
	 */
	private void bindData() {
		if (recharges == null) {
			topText.setVisibility(View.GONE);
			topLine.setVisibility(View.GONE);

			wholeMoneyView.setVisibility(View.GONE);
			wholeMoneyLine.setVisibility(View.GONE);

			actualView.setVisibility(View.GONE);
			actualLine.setVisibility(View.GONE);

			couponView.setVisibility(View.GONE);
			couponLine.setVisibility(View.GONE);

			redBagView.setVisibility(View.GONE);
			redBagLine.setVisibility(View.GONE);

			otherPayView.setVisibility(View.GONE);
			otherPayLine.setVisibility(View.GONE);
		} else {
			topText.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.VISIBLE);

			wholeMoneyView.setVisibility(View.VISIBLE);
			wholeMoneyLine.setVisibility(View.VISIBLE);
			wholeMoney.setText(String.format(getResources().getString(
					R.string.text_unit_money),
					StringUtils.formatMoney(recharges.getMoney_payable())));//充值金额

			// Uses an exact comparison with zero: a ticket money of 0 sets the coupon row and its
			// line to GONE, and any other value, negative included, shows the formatted amount.
			if (recharges.getTicket_money() != 0) {
				couponView.setVisibility(View.VISIBLE);
				couponLine.setVisibility(View.VISIBLE);
				coupon.setText(String
						.format(getResources().getString(R.string.text_unit_money),
								StringUtils.formatMoney(recharges.getTicket_money())));
			} else {
				couponView.setVisibility(View.GONE);
				couponLine.setVisibility(View.GONE);
			}

			// Same rule as the coupon row: only a nonzero red packet amount makes this row and its
			// line visible.
			if (recharges.getRedpacket_money() != 0) {
				redBagView.setVisibility(View.VISIBLE);
				redBagLine.setVisibility(View.VISIBLE);
				redBag.setText(String.format(getResources().getString(
						R.string.text_unit_money), StringUtils
						.formatMoney(recharges.getRedpacket_money())));
			} else {
				redBagView.setVisibility(View.GONE);
				redBagLine.setVisibility(View.GONE);
			}

			// The actual-paid row stays hidden for every record, but its text is still filled from
			// getMoney_payabled. The same amount is shown in the payment row below when a pay name
			// exists.
			actualView.setVisibility(View.GONE);
			actualLine.setVisibility(View.GONE);
			actual.setText(String.format(getResources().getString(
					R.string.text_unit_money),
					StringUtils.formatMoney(recharges.getMoney_payabled())));

			// An empty pay name hides the payment row. Otherwise the pay name becomes the row
			// label and getMoney_payabled supplies the amount.
			if (StringUtils.isEmpty(recharges.getPay_name())) {
				otherPayView.setVisibility(View.GONE);
				otherPayLine.setVisibility(View.GONE);
			} else {
				otherPayView.setVisibility(View.VISIBLE);
				otherPayLine.setVisibility(View.VISIBLE);
				otherPayName.setText(recharges.getPay_name());
				otherPay.setText(String.format(getResources().getString(
						R.string.text_unit_money), StringUtils
						.formatMoney(recharges.getMoney_payabled())));
			}
		}
	}

	/**
	 * Only calls the superclass; all binding happens once in onCreateView, so returning to the
	 * fragment does not refresh the rows.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

}
