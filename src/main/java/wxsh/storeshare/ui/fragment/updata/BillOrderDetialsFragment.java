/*
 * Renders the payment breakdown of one Order. onCreateView inflates the layout, initViews caches
 * each row's container, value, name and divider, and refreshView fills or hides each row. A null
 * order hides every row. Otherwise the order type and total always show, while the package-pay,
 * coupon, red-packet, points, other-pay and food-account rows each appear only when their own
 * value is present, with package-pay also needing order_type "1". The Pay list is split by pay_id:
 * an entry with 99 feeds the package-pay row, and the first entry with any other pay_id feeds the
 * other-pay row.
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
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Pay;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 描述：账单详情订单信息页面
 */
@SuppressLint("ValidFragment")
public class BillOrderDetialsFragment extends BaseFragment {
    /**
     * Null when the no-argument constructor is used, which makes refreshView hide every row.
     */
    private Order order;
    private LinearLayout foodAccountPayView;
    private TextView foodAccountPay;
    private TextView foodAccountPayName;
    private View foodAccountPayLine;
    private TextView topText;
    private View topLine;
    private LinearLayout orderTypeView;
    private TextView orderType;
    private View orderTypeLine;
    private LinearLayout wholeMoneyView;
    private TextView wholeMoney;
    private View wholeMoneyLine;
    private LinearLayout packagePayView;
    private TextView packagePayName;
    private TextView packagePay;
    private View packagePayLine;
    private LinearLayout couponView;
    private TextView coupon;
    private View couponLine;
    private LinearLayout redbagView;
    private TextView redbag;
    private View redbagLine;
    private LinearLayout integralView;
    private TextView integral;
    private View integralLine;
    private LinearLayout otherPayView;
    private TextView otherPay;
    private TextView otherPayName;
    private View otherPayLine;

    /**
     * The order comes only through the one-argument constructor, not through fragment arguments,
     * which is why the ValidFragment lint check is suppressed on the class.
     */
    public BillOrderDetialsFragment() {
    }

    public BillOrderDetialsFragment(Order order) {
        this.order = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_billorderdetials, container, false);
        initViews(rootView);
        // Must follow initViews, because it dereferences every cached view.
        refreshView();
        return rootView;
    }

    private void initViews(View rootView) {
        topText = (TextView) rootView.findViewById(R.id.fragment_billorderdetials_toptext);
        topLine = rootView.findViewById(R.id.fragment_billorderdetials_topline);
        orderTypeView = (LinearLayout) rootView.findViewById(R.id.fragment_billorderdetials_ordertypeview);
        orderType = (TextView) rootView.findViewById(R.id.fragment_billorderdetials_ordertype);
        orderTypeLine = rootView.findViewById(R.id.fragment_billorderdetials_ordertypeline);
        wholeMoneyView = (LinearLayout) rootView.findViewById(R.id.fragment_billorderdetials_wholemoneyview);
        wholeMoney = (TextView) rootView.findViewById(R.id.fragment_billorderdetials_wholemoney);
        wholeMoneyLine = rootView.findViewById(R.id.fragment_billorderdetials_wholemoneyline);
        packagePayView = (LinearLayout) rootView.findViewById(R.id.fragment_billorderdetials_packagepayview);
        packagePayName = (TextView) rootView.findViewById(R.id.fragment_billorderdetials_packagepayname);
        packagePay = (TextView) rootView.findViewById(R.id.fragment_billorderdetials_packagepay);
        packagePayLine = rootView.findViewById(R.id.fragment_billorderdetials_packagepayline);
        couponView = (LinearLayout) rootView.findViewById(R.id.fragment_billorderdetials_couponview);
        coupon = (TextView) rootView.findViewById(R.id.fragment_billorderdetials_coupon);
        couponLine = rootView.findViewById(R.id.fragment_billorderdetials_couponline);
        redbagView = (LinearLayout) rootView.findViewById(R.id.fragment_billorderdetials_redbagview);
        redbag = (TextView) rootView.findViewById(R.id.fragment_billorderdetials_redbag);
        redbagLine = rootView.findViewById(R.id.fragment_billorderdetials_redbagline);
        integralView = (LinearLayout) rootView.findViewById(R.id.fragment_billorderdetials_integralview);
        integral = (TextView) rootView.findViewById(R.id.fragment_billorderdetials_integral);
        integralLine = rootView.findViewById(R.id.fragment_billorderdetials_integralline);
        otherPayView = (LinearLayout) rootView.findViewById(R.id.fragment_billorderdetials_otherpayview);
        otherPay = (TextView) rootView.findViewById(R.id.fragment_billorderdetials_otherpay);
        otherPayName = (TextView) rootView.findViewById(R.id.fragment_billorderdetials_otherpayname);
        otherPayLine = rootView.findViewById(R.id.fragment_billorderdetials_otherpayline);
        foodAccountPayView = (LinearLayout) rootView.findViewById(R.id.fragment_billorderdetials_food_account_pay_view);
        foodAccountPay = (TextView) rootView.findViewById(R.id.fragment_billorderdetials_food_account_pay_);
        foodAccountPayName = (TextView) rootView.findViewById(R.id.fragment_billorderdetials_food_account_pay_name);
        foodAccountPayLine = rootView.findViewById(R.id.fragment_billorderdetials_food_account_pay_line);
    }

    private void refreshView() {
        // Hides the header text and line as well as each row and its divider, so the card
        // collapses instead of showing blank amounts.
        if (order == null) {
            topText.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
            orderTypeView.setVisibility(View.GONE);
            orderTypeLine.setVisibility(View.GONE);
            wholeMoneyView.setVisibility(View.GONE);
            wholeMoneyLine.setVisibility(View.GONE);
            packagePayView.setVisibility(View.GONE);
            packagePayLine.setVisibility(View.GONE);
            couponView.setVisibility(View.GONE);
            couponLine.setVisibility(View.GONE);
            redbagView.setVisibility(View.GONE);
            redbagLine.setVisibility(View.GONE);
            integralView.setVisibility(View.GONE);
            integralLine.setVisibility(View.GONE);
            otherPayView.setVisibility(View.GONE);
            otherPayLine.setVisibility(View.GONE);
            foodAccountPayView.setVisibility(View.GONE);
            foodAccountPayLine.setVisibility(View.GONE);
        } else {
            topText.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
            orderTypeView.setVisibility(View.VISIBLE);
            orderTypeLine.setVisibility(View.VISIBLE);
            // Types 1 and 2 have their own labels; every other value, including 0, uses the
            // normal-checkout string.
            if (order.getType() == 1) {
                orderType.setText(getResources().getString(R.string.text_sign));
            } else if (order.getType() == 2) {
                orderType.setText(getResources().getString(R.string.text_free));
            } else {
                orderType.setText(getResources().getString(R.string.text_checkout_normal));
            }

            wholeMoneyView.setVisibility(View.VISIBLE);
            wholeMoneyLine.setVisibility(View.VISIBLE);
            StringUtils.formatMoney(order.getTotal_amount());
            String orderMoney = "";
            // A zero total_amount falls back to amount_payable; for example, total 0 and payable
            // 25 show the formatted 25. A non-zero total_amount is shown even when the payable
            // amount differs.
            if (order.getTotal_amount() == 0) {
                orderMoney = StringUtils.formatMoney(order.getAmount_payable());
            } else {
                orderMoney = StringUtils.formatMoney(order.getTotal_amount());
            }
            // text_unit_money is a format string that takes the formatted amount as its only
            // argument, and every money row below uses the same pattern.
            wholeMoney.setText(String.format(getResources().getString(R.string.text_unit_money), orderMoney));
            //	订单类型为 1 时才显示 pay_id 为 99 的支付项
            if ("1".equals(order.getOrder_type())) {
                // "1".equals lets a null order_type take the else branch without throwing. The
                // break keeps the first pay_id 99 entry, and salePayIndex is read only after
                // salePayFlag is set, so the -1 start value is never used as an index.
                boolean salePayFlag = false;
                int salePayIndex = -1;
                // The scan runs only when ListViewUtil.isEmpty reports a non-empty list, so
                // getPayList() is indexed only in that case.
                if (!ListViewUtil.isEmpty(order.getPayList())) {
                    for (int i = 0; i < order.getPayList().size(); i++) {
                        Pay salePay = order.getPayList().get(i);
                        if (salePay.getPay_id() == 99) {
                            salePayFlag = true;
                            salePayIndex = i;
                            break;
                        }
                    }
                }
                if (salePayFlag) {
                    packagePayView.setVisibility(View.VISIBLE);
                    packagePayLine.setVisibility(View.VISIBLE);
                    // The name and the amount both come from the matched entry; for example, with
                    // a list of [pay_id 3, pay_id 99], entry 1 is shown here.
                    packagePayName.setText(order.getPayList().get(salePayIndex).getPay_name());
                    packagePay.setText(String.format(getResources().getString(R.string.text_unit_money),
                            StringUtils.formatMoney(order.getPayList().get(salePayIndex).getPay_money())));
                } else {
                    packagePayView.setVisibility(View.GONE);
                    packagePayLine.setVisibility(View.GONE);
                }
            } else {
                // Orders whose order_type is not "1" hide the package row even when the list holds
                // a pay_id 99 entry.
                packagePayView.setVisibility(View.GONE);
                packagePayLine.setVisibility(View.GONE);
            }

            // The coupon, red-packet and points rows each show only for a non-zero amount; a zero
            // amount hides the row instead of showing 0.
            if (order.getTicket_money() != 0) {
                couponView.setVisibility(View.VISIBLE);
                couponLine.setVisibility(View.VISIBLE);
                coupon.setText(String.format(getResources().getString(R.string.text_unit_money),
                        StringUtils.formatMoney(order.getTicket_money())));
            } else {
                couponView.setVisibility(View.GONE);
                couponLine.setVisibility(View.GONE);
            }
            if (order.getRedpacket_money() != 0) {
                redbagView.setVisibility(View.VISIBLE);
                redbagLine.setVisibility(View.VISIBLE);
                redbag.setText(String.format(getResources().getString(R.string.text_unit_money),
                        StringUtils.formatMoney(order.getRedpacket_money())));
            } else {
                redbagView.setVisibility(View.GONE);
                redbagLine.setVisibility(View.GONE);
            }
            if (order.getPoint_money() != 0) {
                integralView.setVisibility(View.VISIBLE);
                integralLine.setVisibility(View.VISIBLE);
                // The text_shop_purpose pattern receives use_point and point_money through
                // StringUtils.formatText, so both values appear on one line.
                integral.setText(StringUtils.formatText(getString(R.string.text_shop_purpose), order.getUse_point(),
                        order.getPoint_money()));
            } else {
                integralView.setVisibility(View.GONE);
                integralLine.setVisibility(View.GONE);
            }
            // Picks the first entry whose pay_id is not 99; with [99, 3, 5] the other-pay row
            // shows entry 3, and entry 5 is not displayed. Unlike the package row, this does not
            // depend on order_type.
            boolean otherPayFlag = false;
            int otherPayIndex = -1;
            if (!ListViewUtil.isEmpty(order.getPayList())) {
                for (int i = 0; i < order.getPayList().size(); i++) {
                    Pay otherPay = order.getPayList().get(i);
                    if (otherPay.getPay_id() != 99) {
                        otherPayFlag = true;
                        otherPayIndex = i;
                        break;
                    }
                }
            }
            if (otherPayFlag) {
                otherPayView.setVisibility(View.VISIBLE);
                otherPayLine.setVisibility(View.VISIBLE);
                otherPay.setText(String.format(getResources().getString(R.string.text_unit_money),
                        StringUtils.formatMoney(order.getPayList().get(otherPayIndex).getPay_money())));
                otherPayName.setText(order.getPayList().get(otherPayIndex).getPay_name());
            } else {
                otherPayView.setVisibility(View.GONE);
                otherPayLine.setVisibility(View.GONE);
            }

            // The food-account row depends on the orderpay label being non-blank, but its amount
            // is amount_payed rather than a Pay entry's money.
            if (!StringUtils.isBlank(order.getOrderpay())) {
                foodAccountPayView.setVisibility(View.VISIBLE);
                foodAccountPayLine.setVisibility(View.VISIBLE);
                foodAccountPay.setText(String.format(getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(order.getAmount_payed())));
                foodAccountPayName.setText(order.getOrderpay());
            } else {
                foodAccountPayView.setVisibility(View.GONE);
                foodAccountPayLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
