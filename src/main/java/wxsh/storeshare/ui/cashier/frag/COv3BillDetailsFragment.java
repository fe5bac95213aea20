/*
 * Fills the bill's general rows from an OrderV3 passed to the constructor: customer, order id,
 * trade status, time, operator and remark. onCreateView inflates the layout. Then bindViews caches
 * every row, bindListeners attaches the click handler, and showOrder decides for each row whether
 * it shows and what it says. Each later step uses fields set by bindViews, so that order of calls
 * is required. Each row is a LinearLayout followed by a separator view, and showOrder always shows
 * or hides the two together. A click on the operator lets a super admin open
 * ManagerBillDetialsActivity for the user who added the order.
 */
package wxsh.storeshare.ui.cashier.frag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.checkout.OrderV3;
import wxsh.storeshare.ui.ManagerBillDetialsActivity;
import wxsh.storeshare.ui.fragment.updata.BaseFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class COv3BillDetailsFragment extends BaseFragment implements View.OnClickListener {

    private View topLine;
    private LinearLayout userInfoView;
    private TextView userInfo;
    private View userInfoLine;
    private LinearLayout orderIdView;
    private TextView orderId;
    private View orderIdLine;
    private LinearLayout tradeStatusView;
    private TextView tradeStatus;
    private View tradeStatusLine;
    private LinearLayout timeView;
    private TextView time;
    private View timeLine;
    private LinearLayout operatorView;
    private TextView operator;
    private View operatorLine;
    private LinearLayout remarkView;
    private TextView remark;
    private View remarkLine;

    /**
     * Null when the no-argument constructor is used; showOrder then hides every row, including the
     * top line.
     */
    private OrderV3 order;

    public COv3BillDetailsFragment() {
    }

    public COv3BillDetailsFragment(OrderV3 order) {
        this.order = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billcheckoutdetials, container, false);
        bindViews(view);
        bindListeners();
        showOrder();
        return view;
    }

    /**
     * Looks up each row's container, value text and separator once, so showOrder and onClick can
     * toggle them as a set.
     */
    private void bindViews(View view) {
        topLine = view.findViewById(R.id.fragment_billcheckoutdetials_topline);
        userInfoView = (LinearLayout) view.findViewById(R.id.fragment_billcheckoutdetials_userinfoview);
        userInfo = (TextView) view.findViewById(R.id.fragment_billcheckoutdetials_userinfo);
        userInfoLine = view.findViewById(R.id.fragment_billcheckoutdetials_userinfoline);
        orderIdView = (LinearLayout) view.findViewById(R.id.fragment_billcheckoutdetials_orderidview);
        orderId = (TextView) view.findViewById(R.id.fragment_billcheckoutdetials_orderid);
        orderIdLine = view.findViewById(R.id.fragment_billcheckoutdetials_orderidline);
        tradeStatusView = (LinearLayout) view.findViewById(R.id.fragment_billcheckoutdetials_tradstatusview);
        tradeStatus = (TextView) view.findViewById(R.id.fragment_billcheckoutdetials_tradstatus);
        tradeStatusLine = view.findViewById(R.id.fragment_billcheckoutdetials_tradstatusline);
        timeView = (LinearLayout) view.findViewById(R.id.fragment_billcheckoutdetials_timeview);
        time = (TextView) view.findViewById(R.id.fragment_billcheckoutdetials_time);
        timeLine = view.findViewById(R.id.fragment_billcheckoutdetials_timeline);
        operatorView = (LinearLayout) view.findViewById(R.id.fragment_billcheckoutdetials_operatorview);
        operator = (TextView) view.findViewById(R.id.fragment_billcheckoutdetials_operator);
        operatorLine = view.findViewById(R.id.fragment_billcheckoutdetials_operatorline);
        remarkView = (LinearLayout) view.findViewById(R.id.fragment_billcheckoutdetials_remarkview);
        remark = (TextView) view.findViewById(R.id.fragment_billcheckoutdetials_remark);
        remarkLine = view.findViewById(R.id.fragment_billcheckoutdetials_remarkline);
    }

    /**
     * Only the operator text gets this fragment as its click listener.
     */
    private void bindListeners() {
        operator.setOnClickListener(this);
    }

    /**
     * Runs once for each created view. Rows are made visible first and hidden only by the empty or
     * zero checks below.
     */
    private void showOrder() {
        if (order == null) {
            topLine.setVisibility(View.GONE);
            userInfoView.setVisibility(View.GONE);
            userInfoLine.setVisibility(View.GONE);
            orderIdView.setVisibility(View.GONE);
            orderIdLine.setVisibility(View.GONE);
            tradeStatusView.setVisibility(View.GONE);
            tradeStatusLine.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            timeLine.setVisibility(View.GONE);
            operatorView.setVisibility(View.GONE);
            operatorLine.setVisibility(View.GONE);
            remarkView.setVisibility(View.GONE);
            remarkLine.setVisibility(View.GONE);
            return;
        }

        topLine.setVisibility(View.VISIBLE);
        userInfoView.setVisibility(View.VISIBLE);
        userInfoLine.setVisibility(View.VISIBLE);
        // The customer text uses member_name and member_phone when either is set. Otherwise it
        // uses the vip_* fields, and a vip_id of 0 with no vip name or phone gives the fixed
        // non-member label.
        String vipInfo = "";
        if (StringUtils.isEmpty(order.getMember_name()) && StringUtils.isEmpty(order.getMember_phone())) {
            if (!StringUtils.isEmpty(order.getVip_name()) && !StringUtils.isEmpty(order.getVip_phone())) {
                vipInfo = order.getVip_name() + "(" + order.getVip_phone() + ")";
            } else if (StringUtils.isEmpty(order.getVip_name()) && !StringUtils.isEmpty(order.getVip_phone())) {
                vipInfo = order.getVip_phone();
            } else if (!StringUtils.isEmpty(order.getVip_name()) && StringUtils.isEmpty(order.getVip_phone())) {
                vipInfo = order.getVip_name();
            } else if (order.getVip_id() == 0) {
                vipInfo = "非会员";
            } else {
                userInfoView.setVisibility(View.GONE);
                userInfoLine.setVisibility(View.GONE);
            }
        } else {
            if (!StringUtils.isEmpty(order.getMember_name())) {
                vipInfo = order.getMember_name();
            }
            if (!StringUtils.isEmpty(order.getMember_phone())) {
                if (StringUtils.isEmpty(vipInfo)) {
                    vipInfo = order.getMember_phone();
                } else {
                    vipInfo = vipInfo + "(" + order.getMember_phone() + ")";
                }
            }
        }

        userInfo.setText(vipInfo);
        // Despite its name, this holds the order id. An empty id hides the id row and its
        // separator.
        String orderStatus = "";
        if (StringUtils.isEmpty(order.getOrder_id())) {
            orderStatus = "";
        } else {
            orderStatus = order.getOrder_id();
        }

        if (!StringUtils.isEmpty(orderStatus)) {
            orderIdView.setVisibility(View.VISIBLE);
            orderIdLine.setVisibility(View.VISIBLE);
            orderId.setText(orderStatus);
        } else {
            orderIdView.setVisibility(View.GONE);
            orderIdLine.setVisibility(View.GONE);
        }

        tradeStatusView.setVisibility(View.VISIBLE);
        tradeStatusLine.setVisibility(View.VISIBLE);
        // Status 1 uses text_wait in orange, and statuses 2 to 5 each use their own string in
        // grey. Any other value leaves the status text and colour as the layout had them, while
        // the row still shows.
        if (order.getStatus() == 1) {
            tradeStatus.setText(getResources().getString(R.string.text_wait));
            tradeStatus.setTextColor(getResources().getColor(R.color.color_orange));
        } else if (order.getStatus() == 3) {
            tradeStatus.setText(getResources().getString(R.string.text_order_overtime));
            tradeStatus.setTextColor(getResources().getColor(R.color.text_grey));
        } else if (order.getStatus() == 2) {
            tradeStatus.setText(getResources().getString(R.string.text_down));
            tradeStatus.setTextColor(getResources().getColor(R.color.text_grey));
        } else if (order.getStatus() == 4) {
            tradeStatus.setText(getResources().getString(R.string.text_cancel));
            tradeStatus.setTextColor(getResources().getColor(R.color.text_grey));
        } else if (order.getStatus() == 5) {
            tradeStatus.setText(getResources().getString(R.string.text_refuse));
            tradeStatus.setTextColor(getResources().getColor(R.color.text_grey));
        }

        String timeValue = "";
        // An add_time of 0 counts as no time and hides the row. Any other value is formatted by
        // DateUtil with the year-to-minute pattern below.
        if (order.getAdd_time() != 0) {
            timeView.setVisibility(View.VISIBLE);
            timeLine.setVisibility(View.VISIBLE);
            timeValue = DateUtil
                    .formatTimestampWithPattern(order.getAdd_time(), "yyyy-MM-dd HH:mm");
            time.setText(timeValue);
        } else {
            timeView.setVisibility(View.GONE);
            timeLine.setVisibility(View.GONE);
        }

        operatorView.setVisibility(View.VISIBLE);
        operatorLine.setVisibility(View.VISIBLE);
        // With a staff account, the operator text is "name(工号  account)"; for example, name "Bo"
        // and account "07" give "Bo(工号  07)". Without an account it falls back to staff_name, then
        // to add_user.
        String staffInfo = "";
        if (StringUtils.isEmpty(order.getStaff_account())) {
            if (StringUtils.isEmpty(order.getStaff_name())) {
                operator.setText(order.getAdd_user());
            } else {
                operator.setText(order.getStaff_name());
            }
        } else {
            staffInfo = String.format("%s(工号  %s)", order.getStaff_name(), order.getStaff_account());
            operator.setText(staffInfo);
        }

        String memoValue = "";
        // An empty memo hides the remark row instead of showing a blank value.
        if (StringUtils.isEmpty(order.getMemo())) {
            remarkView.setVisibility(View.GONE);
            remarkLine.setVisibility(View.GONE);
        } else {
            remarkView.setVisibility(View.VISIBLE);
            memoValue = order.getMemo();
            remark.setText(memoValue);
            remarkLine.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_billcheckoutdetials_operator:
                // Only a super admin, as reported by AppSession, gets a reaction; for anyone else
                // the click does nothing.
                if (AppSession.getInstance().isSuperAdmin()) {
                    Staff staff = new Staff();
                    // The id -100 and bill_type "005" go to ManagerBillDetialsActivity as they
                    // are. staff_str_id carries the order's add_user.
                    staff.setId((long) -100);
                    staff.setStaff_str_id(order.getAdd_user());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("staff", staff);
                    bundle.putString("bill_type", "005");
                    Intent intent = new Intent();
                    intent.setClass(context, ManagerBillDetialsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_billcheckoutdetials_userinfo:
                // Calls only when the member phone is non-empty and passes
                // CommonUtil.isPhoneNumber. ACTION_CALL places the call directly rather than
                // opening the dialer, and Android allows it only with the CALL_PHONE permission
                // granted.
                if (!StringUtils.isEmpty(order.getMember_phone())
                        && CommonUtil.isPhoneNumber(order.getMember_phone())) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getMember_phone()));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
