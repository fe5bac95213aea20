/*
 * Fills an order-information card from a single Order. onCreateView inflates the layout, initViews
 * caches each row's container, value and divider, bindListener wires the operator value to
 * onClick, and refreshView decides row by row what to show. Each row's container and divider are
 * hidden or shown together, and a null order hides all of them. A super admin who taps the
 * operator opens ManagerBillDetialsActivity, which is given the order's add_user.
 */
package wxsh.storeshare.ui.fragment.updata;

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
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.ui.ManagerBillDetialsActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 描述：订单信息  界面
 */
@SuppressLint("ValidFragment")
public class BillCheckoutDetialsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null and
     * refreshView hides the whole card.
     */
    private Order order;

    private View topLine;
    private LinearLayout userInfoView;
    private TextView userInfo;
    private View userInfoLine;
    private LinearLayout orderIdView;
    private TextView orderId;
    private View orderIdLine;
    private LinearLayout tradStatusView;
    private TextView tradStatus;
    private View tradStatusLine;
    private LinearLayout timeView;
    private TextView time;
    private View timeLine;
    private LinearLayout operatorView;
    private TextView operator;
    private View operatorLine;
    private LinearLayout remarkView;
    private TextView remark;
    private View remarkLine;

    public BillCheckoutDetialsFragment(Order order) {
        this.order = order;
    }

    public BillCheckoutDetialsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_billcheckoutdetials, container, false);
        initViews(rootView);
        bindListener();
        // Must run after initViews, because it dereferences every cached view.
        refreshView();
        return rootView;
    }

    private void initViews(View rootView) {
        topLine = rootView.findViewById(R.id.fragment_billcheckoutdetials_topline);
        userInfoView = (LinearLayout) rootView.findViewById(R.id.fragment_billcheckoutdetials_userinfoview);
        userInfo = (TextView) rootView.findViewById(R.id.fragment_billcheckoutdetials_userinfo);
        userInfoLine = rootView.findViewById(R.id.fragment_billcheckoutdetials_userinfoline);
        orderIdView = (LinearLayout) rootView.findViewById(R.id.fragment_billcheckoutdetials_orderidview);
        orderId = (TextView) rootView.findViewById(R.id.fragment_billcheckoutdetials_orderid);
        orderIdLine = rootView.findViewById(R.id.fragment_billcheckoutdetials_orderidline);
        tradStatusView = (LinearLayout) rootView.findViewById(R.id.fragment_billcheckoutdetials_tradstatusview);
        tradStatus = (TextView) rootView.findViewById(R.id.fragment_billcheckoutdetials_tradstatus);
        tradStatusLine = rootView.findViewById(R.id.fragment_billcheckoutdetials_tradstatusline);
        timeView = (LinearLayout) rootView.findViewById(R.id.fragment_billcheckoutdetials_timeview);
        time = (TextView) rootView.findViewById(R.id.fragment_billcheckoutdetials_time);
        timeLine = rootView.findViewById(R.id.fragment_billcheckoutdetials_timeline);
        operatorView = (LinearLayout) rootView.findViewById(R.id.fragment_billcheckoutdetials_operatorview);
        operator = (TextView) rootView.findViewById(R.id.fragment_billcheckoutdetials_operator);
        operatorLine = rootView.findViewById(R.id.fragment_billcheckoutdetials_operatorline);
        remarkView = (LinearLayout) rootView.findViewById(R.id.fragment_billcheckoutdetials_remarkview);
        remark = (TextView) rootView.findViewById(R.id.fragment_billcheckoutdetials_remark);
        remarkLine = rootView.findViewById(R.id.fragment_billcheckoutdetials_remarkline);
    }

    private void bindListener() {
        // The operator value is the view wired to onClick here.
        operator.setOnClickListener(this);
    }

    private void refreshView() {
        // With no order, every row and divider is hidden, so the card is empty rather than full of
        // blank values.
        if (order == null) {
            topLine.setVisibility(View.GONE);
            userInfoView.setVisibility(View.GONE);
            userInfoLine.setVisibility(View.GONE);
            orderIdView.setVisibility(View.GONE);
            orderIdLine.setVisibility(View.GONE);
            tradStatusView.setVisibility(View.GONE);
            tradStatusLine.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            timeLine.setVisibility(View.GONE);
            operatorView.setVisibility(View.GONE);
            operatorLine.setVisibility(View.GONE);
            remarkView.setVisibility(View.GONE);
            remarkLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
            userInfoView.setVisibility(View.VISIBLE);
            userInfoLine.setVisibility(View.VISIBLE);

            // The user line prefers the member fields and falls back to the vip fields only when
            // both member name and member phone are blank.
            String userText = "";
            if (StringUtils.isBlank(order.getMember_name()) && StringUtils.isBlank(order.getMember_phone())) {
                if (!StringUtils.isBlank(order.getVip_name()) && !StringUtils.isBlank(order.getVip_phone())) {
                    // When both vip fields are present the text is "name(phone)"; for example,
                    // name A and phone 123 become "A(123)".
                    userText = order.getVip_name() + "(" + order.getVip_phone() + ")";
                } else if (StringUtils.isBlank(order.getVip_name()) && !StringUtils.isBlank(order.getVip_phone())) {
                    userText = order.getVip_phone();
                } else if (!StringUtils.isBlank(order.getVip_name()) && StringUtils.isBlank(order.getVip_phone())) {
                    userText = order.getVip_name();
                } else {
                    // With neither vip name nor vip phone, a vip_id of 0 shows the literal "非会员".
                    // Any other id hides the user row, so the empty userText set below is never
                    // seen.
                    if (0 == order.getVip_id()) {
                        userText = "非会员";
                    } else {
                        userInfoView.setVisibility(View.GONE);
                        userInfoLine.setVisibility(View.GONE);
                    }
                }
            } else {
                // The member name comes first and the phone is appended in parentheses. With only
                // a phone, the phone stands alone; for example, a blank name and phone 123 give
                // "123".
                if (!StringUtils.isBlank(order.getMember_name())) {
                    userText = order.getMember_name();
                }
                if (!StringUtils.isBlank(order.getMember_phone())) {
                    if (StringUtils.isBlank(userText)) {
                        userText = order.getMember_phone();
                    } else {
                        userText = userText + "(" + order.getMember_phone() + ")";
                    }
                }
            }
            userInfo.setText(userText);

            // order_id is preferred and order_sn is the fallback; the row is hidden only when both
            // are blank.
            String orderText = StringUtils.isBlank(order.getOrder_id()) ? order.getOrder_sn() : order.getOrder_id();
            if (!StringUtils.isBlank(orderText)) {
                orderIdView.setVisibility(View.VISIBLE);
                orderIdLine.setVisibility(View.VISIBLE);
                orderId.setText(orderText);
            } else {
                orderIdView.setVisibility(View.GONE);
                orderIdLine.setVisibility(View.GONE);
            }
            tradStatusView.setVisibility(View.VISIBLE);
            tradStatusLine.setVisibility(View.VISIBLE);
            // Status 1 is shown in orange and statuses 2 to 5 in grey, each with its own string.
            // Any other value keeps the text and colour the layout defines.
            if (order.getStatus() == 1) {
                tradStatus.setText(getResources().getString(R.string.text_wait));
                tradStatus.setTextColor(getResources().getColor(R.color.color_orange));
            } else if (order.getStatus() == 3) {
                tradStatus.setText(getResources().getString(R.string.text_order_overtime));
                tradStatus.setTextColor(getResources().getColor(R.color.text_grey));
            } else if (order.getStatus() == 2) {
                tradStatus.setText(getResources().getString(R.string.text_down));
                tradStatus.setTextColor(getResources().getColor(R.color.text_grey));
            } else if (order.getStatus() == 4) {
                tradStatus.setText(getResources().getString(R.string.text_cancel));
                tradStatus.setTextColor(getResources().getColor(R.color.text_grey));
            } else if (order.getStatus() == 5) {
                tradStatus.setText(getResources().getString(R.string.text_refuse));
                tradStatus.setTextColor(getResources().getColor(R.color.text_grey));
            }

            // An add_time of 0 is treated as missing and hides the time row instead of formatting
            // a zero timestamp.
            if (0 != order.getAdd_time()) {
                timeView.setVisibility(View.VISIBLE);
                timeLine.setVisibility(View.VISIBLE);
                String timeText = DateUtil.formatTimestampWithPattern(order.getAdd_time(), "yyyy-MM-dd HH:mm");
                time.setText(timeText);
            } else {
                timeView.setVisibility(View.GONE);
                timeLine.setVisibility(View.GONE);
            }
            operatorView.setVisibility(View.VISIBLE);
            operatorLine.setVisibility(View.VISIBLE);
            // When an account exists the operator text is "staff_name(工号  staff_account)";
            // otherwise it is the staff name, and if that is blank too, add_user. For example,
            // name B and account 7 give "B(工号  7)".
            if (StringUtils.isBlank(order.getStaff_account())) {
                if (StringUtils.isBlank(order.getStaff_name())) {
                    operator.setText(order.getAdd_user());
                } else {
                    operator.setText(order.getStaff_name());
                }
            } else {
                operator.setText(order.getStaff_name() + "(工号  " + order.getStaff_account() + ")");
            }

            // The remark row appears only for a non-blank memo.
            if (StringUtils.isBlank(order.getMemo())) {
                remarkView.setVisibility(View.GONE);
                remarkLine.setVisibility(View.GONE);
            } else {
                remarkView.setVisibility(View.VISIBLE);
                remark.setText(order.getMemo());
                remarkLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_billcheckoutdetials_userinfo:
                //	点击拨打电话
                if (!StringUtils.isBlank(order.getMember_phone()) && CommonUtil.isPhoneNumber(order.getMember_phone())) {
                    // Dials only when the member phone is non-blank and passes
                    // CommonUtil.isPhoneNumber. ACTION_CALL starts the call directly instead of
                    // opening the dialer with the number filled in.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getMember_phone())));
                }
                break;
            case R.id.fragment_billcheckoutdetials_operator:
                //	点击查看操作人信息
                if (AppSession.getInstance().isSuperAdmin()) {
                    // Reached only for a super admin; for anyone else the tap does nothing. The
                    // Staff put under key "staff" carries id -100 and add_user as its string id,
                    // and the value "005" goes under "bill_type" in the same bundle.
                    Staff staff = new Staff();
                    staff.setId(-100L);
                    staff.setStaff_str_id(order.getAdd_user());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("staff", staff);
                    bundle.putString("bill_type", "005");
                    Intent intent = new Intent();
                    intent.setClass(activity, ManagerBillDetialsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }
}
