/*
 * Shows the money breakdown of an OrderV3: order type, total, a package-pay line, coupon, red
 * packet, points, one other payment and an account payment. onCreateView inflates the layout,
 * bindViews caches each row with its texts and separator, and showOrder then sets visibility and
 * text row by row. Most amount rows appear only when their value is non-zero or present, so an
 * order without discounts shows just the type, the total and its payments. Money values pass
 * through StringUtils.formatMoney and then into the text_unit_money format string.
 */
package wxsh.storeshare.ui.cashier.frag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.checkout.OrderV3;
import wxsh.storeshare.ui.fragment.updata.BaseFragment;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class COv3BillOrderDetailsFragment extends BaseFragment {
    /**
     * 最上面的Top
     * View
     */
    private TextView topText;
    private View topLine;
    /**
     * 订单类型
     * View
     */
    private LinearLayout orderTypeView;
    private TextView orderType;
    private View orderTypeLine;
    /**
     * 订单总金额
     * View
     */
    private LinearLayout wholeMoneyView;
    private TextView wholeMoney;
    private View wholeMoneyLine;
    /**
     * 服务充值
     * View
     */
    private LinearLayout packagePayView;
    private TextView packagePayName;
    private TextView packagePay;
    private View packagePayLine;
    /**
     * 优惠券金额
     * View
     */
    private LinearLayout couponView;
    private TextView coupon;
    private View couponLine;
    /**
     * 红包金额
     * View
     */
    private LinearLayout redBagView;
    private TextView redBag;
    private View redBagLine;
    /**
     * 使用积分金额
     * View
     */
    private LinearLayout integralView;
    private TextView integral;
    private View integralLine;
    /**
     * 其他支付
     * View
     */
    private LinearLayout otherPayView;
    private TextView otherPay;
    private TextView otherPayName;
    private View otherPayLine;
    /**
     * 餐饮消费账户支付
     * View
     */
    private LinearLayout foodAccountPayView;
    private TextView foodAccountPay;
    private TextView foodAccountPayName;
    private View foodAccountPayLine;

    /**
     * Null when created with the no-argument constructor; showOrder then hides all rows, including
     * the top text.
     */
    private OrderV3 order;

    public COv3BillOrderDetailsFragment() {
    }

    public COv3BillOrderDetailsFragment(OrderV3 order) {
        this.order = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billorderdetials, container, false);
        bindViews(view);
        showOrder();
        return view;
    }

    private void bindViews(View view) {
        topText = (TextView) view.findViewById(R.id.fragment_billorderdetials_toptext);
        topLine = view.findViewById(R.id.fragment_billorderdetials_topline);
        orderTypeView = (LinearLayout) view.findViewById(R.id.fragment_billorderdetials_ordertypeview);
        orderType = (TextView) view.findViewById(R.id.fragment_billorderdetials_ordertype);
        orderTypeLine = view.findViewById(R.id.fragment_billorderdetials_ordertypeline);
        wholeMoneyView = (LinearLayout) view.findViewById(R.id.fragment_billorderdetials_wholemoneyview);
        wholeMoney = (TextView) view.findViewById(R.id.fragment_billorderdetials_wholemoney);
        wholeMoneyLine = view.findViewById(R.id.fragment_billorderdetials_wholemoneyline);
        packagePayView = (LinearLayout) view.findViewById(R.id.fragment_billorderdetials_packagepayview);
        packagePayName = (TextView) view.findViewById(R.id.fragment_billorderdetials_packagepayname);
        packagePay = (TextView) view.findViewById(R.id.fragment_billorderdetials_packagepay);
        packagePayLine = view.findViewById(R.id.fragment_billorderdetials_packagepayline);
        couponView = (LinearLayout) view.findViewById(R.id.fragment_billorderdetials_couponview);
        coupon = (TextView) view.findViewById(R.id.fragment_billorderdetials_coupon);
        couponLine = view.findViewById(R.id.fragment_billorderdetials_couponline);
        redBagView = (LinearLayout) view.findViewById(R.id.fragment_billorderdetials_redbagview);
        redBag = (TextView) view.findViewById(R.id.fragment_billorderdetials_redbag);
        redBagLine = view.findViewById(R.id.fragment_billorderdetials_redbagline);
        integralView = (LinearLayout) view.findViewById(R.id.fragment_billorderdetials_integralview);
        integral = (TextView) view.findViewById(R.id.fragment_billorderdetials_integral);
        integralLine = view.findViewById(R.id.fragment_billorderdetials_integralline);
        otherPayView = (LinearLayout) view.findViewById(R.id.fragment_billorderdetials_otherpayview);
        otherPay = (TextView) view.findViewById(R.id.fragment_billorderdetials_otherpay);
        otherPayName = (TextView) view.findViewById(R.id.fragment_billorderdetials_otherpayname);
        otherPayLine = view.findViewById(R.id.fragment_billorderdetials_otherpayline);
        foodAccountPayView = (LinearLayout) view.findViewById(R.id.fragment_billorderdetials_food_account_pay_view);
        foodAccountPay = (TextView) view.findViewById(R.id.fragment_billorderdetials_food_account_pay_);
        foodAccountPayName = (TextView) view.findViewById(R.id.fragment_billorderdetials_food_account_pay_name);
        foodAccountPayLine = view.findViewById(R.id.fragment_billorderdetials_food_account_pay_line);
    }

    private void showOrder() {
        // Hides the title, the top line and every row with its separator, so the fragment shows
        // nothing.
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
            redBagView.setVisibility(View.GONE);
            redBagLine.setVisibility(View.GONE);
            integralView.setVisibility(View.GONE);
            integralLine.setVisibility(View.GONE);
            otherPayView.setVisibility(View.GONE);
            otherPayLine.setVisibility(View.GONE);
            foodAccountPayView.setVisibility(View.GONE);
            foodAccountPayLine.setVisibility(View.GONE);
            return;
        }

        topText.setVisibility(View.VISIBLE);
        topLine.setVisibility(View.VISIBLE);
        orderTypeView.setVisibility(View.VISIBLE);
        orderTypeLine.setVisibility(View.VISIBLE);
        // Types 1 and 2 have their own strings. Every other value, including 0, shows the normal
        // checkout label.
        if (order.getType() == 1) {
            orderType.setText(getResources().getString(R.string.text_sign));
        } else if (order.getType() == 2) {
            orderType.setText(getResources().getString(R.string.text_free));
        } else {
            orderType.setText(getResources().getString(R.string.text_checkout_normal));
        }

        wholeMoneyView.setVisibility(View.VISIBLE);
        wholeMoneyLine.setVisibility(View.VISIBLE);

        String totalAmount = "";
        // A total_amount of 0 falls back to amount_payable. For example, a total of 0 with 30
        // payable shows 30, while a total of 50 shows 50 whatever is payable.
        if (order.getTotal_amount() == 0) {
            totalAmount = StringUtils.formatMoney(order.getAmount_payable());
        } else {
            totalAmount = StringUtils.formatMoney(order.getTotal_amount());
        }

        wholeMoney.setText(String.format(getResources().getString(R.string.text_unit_money), totalAmount));

        // The package-pay row is considered only for order_type "1". Calling "1".equals keeps a
        // null order_type on the hiding branch.
        if ("1".equals(order.getOrder_type())) {
            int position = -1;
            boolean packagePayFlag = false;
            if (!ListViewUtil.isEmpty(order.getPayList())) {
                // Finds the first payList entry whose pay_id is 99. The break keeps the flag true,
                // so later entries cannot reset it; for pay_ids [3, 99, 99], position ends at 1.
                for (int i = 0; i < order.getPayList().size(); i++) {
                    if (order.getPayList().get(i).getPay_id() == 99) {
                        packagePayFlag = true;
                        position = i;
                        break;
                    } else {
                        packagePayFlag = false;
                    }
                }
            }

            if (packagePayFlag) {
                packagePayView.setVisibility(View.VISIBLE);
                packagePayLine.setVisibility(View.VISIBLE);
                // Both the label and the amount come from the found entry, so the label is
                // whatever pay_name the order carries.
                packagePayName.setText(order.getPayList().get(position).getPay_name());
                packagePay.setText(String.format(getResources().getString(R.string.text_unit_money),
                        StringUtils.formatMoney(order.getPayList().get(position).getPay_money())));
            } else {
                packagePayView.setVisibility(View.GONE);
                packagePayLine.setVisibility(View.GONE);
            }
        } else {
            packagePayView.setVisibility(View.GONE);
            packagePayLine.setVisibility(View.GONE);
        }

        // The coupon, red packet and points rows each appear only for a non-zero amount, so
        // negative amounts are shown too.
        if (order.getTicket_money() != 0) {
            couponView.setVisibility(View.VISIBLE);
            couponLine.setVisibility(View.VISIBLE);
            coupon.setText(String.format(getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(order.getTicket_money())));
        } else {
            couponView.setVisibility(View.GONE);
            couponLine.setVisibility(View.GONE);
        }
        if (order.getRedpacket_money() != 0) {
            redBagView.setVisibility(View.VISIBLE);
            redBagLine.setVisibility(View.VISIBLE);
            redBag.setText(String.format(getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(order.getRedpacket_money())));
        } else {
            redBagView.setVisibility(View.GONE);
            redBagLine.setVisibility(View.GONE);
        }
        if (order.getPoint_money() != 0) {
            integralView.setVisibility(View.VISIBLE);
            integralLine.setVisibility(View.VISIBLE);
            // text_shop_purpose is filled with the points used and then their money value, in that
            // order.
            integral.setText(StringUtils.format(getString(R.string.text_shop_purpose), order.getUse_point(), order.getPoint_money()));
        } else {
            integralView.setVisibility(View.GONE);
            integralLine.setVisibility(View.GONE);
        }
        // This is a new position variable, because the one above was scoped to the order_type
        // block. The loop picks the first entry whose pay_id is not 99, so only one such payment
        // is shown. For [99, 5, 7], position is 1 and the entry with pay_id 7 is not displayed.
        int position = -1;
        boolean otherPayFlag = false;
        if (!ListViewUtil.isEmpty(order.getPayList())) {
            for (int i = 0; i < order.getPayList().size(); i++) {
                if (order.getPayList().get(i).getPay_id() != 99) {
                    otherPayFlag = true;
                    position = i;
                    break;
                } else {
                    otherPayFlag = false;
                }
            }
        }
        if (otherPayFlag) {
            otherPayView.setVisibility(View.VISIBLE);
            otherPayLine.setVisibility(View.VISIBLE);
            otherPay.setText(String.format(getResources().getString(R.string.text_unit_money),
                    StringUtils.formatMoney(order.getPayList().get(position).getPay_money())));
            otherPayName.setText(order.getPayList().get(position).getPay_name());
        } else {
            otherPayView.setVisibility(View.GONE);
            otherPayLine.setVisibility(View.GONE);
        }
        // The account row appears whenever orderpay is non-empty, with orderpay as the label and
        // amount_payed as the value, regardless of the payList entries above.
        if (!StringUtils.isEmpty(order.getOrderpay())) {
            foodAccountPayView.setVisibility(View.VISIBLE);
            foodAccountPayLine.setVisibility(View.VISIBLE);
            foodAccountPay.setText(String.format(getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(order.getAmount_payed())));
            foodAccountPayName.setText(order.getOrderpay());
        } else {
            foodAccountPayView.setVisibility(View.GONE);
            foodAccountPayLine.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
