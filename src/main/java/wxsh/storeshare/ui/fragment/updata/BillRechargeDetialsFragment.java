/*
 * Shows the transaction details of one recharge record: member name and phone, order id, status,
 * creation time, operator and memo. Each row is shown with its divider only when its data is
 * present, except the status and operator rows, which are always shown for a non-null record.
 * onCreateView inflates the layout, initViews caches the views, setListeners makes this fragment
 * the click listener of the operator and member texts, and bindData fills the rows. onClick opens
 * ManagerBillDetialsActivity for the operator's records when the session is a super admin, and
 * calls the member's phone when it passes CommonUtil.isPhoneNumber.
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
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.ui.ManagerBillDetialsActivity;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * The suppression covers the constructor taking a Recharges; a system-recreated instance gets the
 * no-argument constructor and shows every row hidden.
 */
@SuppressLint("ValidFragment")
public class BillRechargeDetialsFragment extends BaseFragment implements
		View.OnClickListener {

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
	 * Read by bindData and by onClick without a null check. With a null record the operator and
	 * member rows are GONE, so their clicks cannot arrive.
	 */
	private Recharges recharges;

	public BillRechargeDetialsFragment() {
	}

	public BillRechargeDetialsFragment(Recharges recharges) {
		this.recharges = recharges;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_billrechargedetial,
				container, false);
		initViews(v);
		setListeners();
		bindData();
		return v;
	}

	private void initViews(View v) {
		topLine = v.findViewById(R.id.fragment_billrechargedetial_topline);

		userInfoView = (LinearLayout) v
				.findViewById(R.id.fragment_billrechargedetial_userinfoview);
		userInfo = (TextView) v
				.findViewById(R.id.fragment_billrechargedetial_userinfo);
		userInfoLine = v
				.findViewById(R.id.fragment_billrechargedetial_userinfoline);

		orderIdView = (LinearLayout) v
				.findViewById(R.id.fragment_billrechargedetial_orderidview);
		orderId = (TextView) v
				.findViewById(R.id.fragment_billrechargedetial_orderid);
		orderIdLine = v
				.findViewById(R.id.fragment_billrechargedetial_orderidline);

		tradeStatusView = (LinearLayout) v
				.findViewById(R.id.fragment_billrechargedetial_tradstatusview);
		tradeStatus = (TextView) v
				.findViewById(R.id.fragment_billrechargedetial_tradstatus);
		tradeStatusLine = v
				.findViewById(R.id.fragment_billrechargedetial_tradstatusline);

		timeView = (LinearLayout) v
				.findViewById(R.id.fragment_billrechargedetial_timeview);
		time = (TextView) v
				.findViewById(R.id.fragment_billrechargedetial_time);
		timeLine = v
				.findViewById(R.id.fragment_billrechargedetial_timeline);

		operatorView = (LinearLayout) v
				.findViewById(R.id.fragment_billrechargedetial_operatorview);
		operator = (TextView) v
				.findViewById(R.id.fragment_billrechargedetial_operator);
		operatorLine = v
				.findViewById(R.id.fragment_billrechargedetial_operatorline);

		remarkView = (LinearLayout) v
				.findViewById(R.id.fragment_billrechargedetial_remarkview);
		remark = (TextView) v
				.findViewById(R.id.fragment_billrechargedetial_remark);
		remarkLine = v
				.findViewById(R.id.fragment_billrechargedetial_remarkline);

	}

	private void setListeners() {
		operator.setOnClickListener(this);
		userInfo.setOnClickListener(this);
	}

	private void bindData() {
		// 交易信息
		if (recharges == null) {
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
		} else {
			topLine.setVisibility(View.VISIBLE);
			// The member row appears only when there is a nonempty name. A phone number, when
			// present, is added in parentheses, for example name "A" and phone "123" give
			// "A(123)".
			if (!StringUtils.isEmpty(recharges.getMember_name())) {
				userInfoView.setVisibility(View.VISIBLE);
				userInfoLine.setVisibility(View.VISIBLE);

				if (StringUtils.isEmpty(recharges.getMember_phone())) {
					userInfo.setText(recharges.getMember_name());
				} else {
					userInfo.setText(recharges.getMember_name() + "("
							+ recharges.getMember_phone() + ")");
				}

			} else {
				userInfoView.setVisibility(View.GONE);
				userInfoLine.setVisibility(View.GONE);
			}

			// The order id row is shown only when rcorder_id is nonempty, and the raw id string is
			// the displayed text.
			if (!StringUtils.isEmpty(recharges.getRcorder_id())) {
				orderIdView.setVisibility(View.VISIBLE);
				orderIdLine.setVisibility(View.VISIBLE);
				orderId.setText(recharges.getRcorder_id());
			} else {
				orderIdView.setVisibility(View.GONE);
				orderIdLine.setVisibility(View.GONE);
			}
			tradeStatusView.setVisibility(View.VISIBLE);
			tradeStatusLine.setVisibility(View.VISIBLE);

			// Maps status codes to string resources: 1 text_wait, 2 text_down, 3 text_resend, 4
			// text_cancel, 5 text_refuse. Any other code falls back to text_resend, the same text
			// as 3.
			if (recharges.getStatus() == 1) {
				tradeStatus.setText(getResources().getString(R.string.text_wait));
			} else if (recharges.getStatus() == 3) {
				tradeStatus.setText(getResources().getString(R.string.text_resend));
			} else if (recharges.getStatus() == 2) {
				tradeStatus.setText(getResources().getString(R.string.text_down));
			} else if (recharges.getStatus() == 4) {
				tradeStatus.setText(getResources().getString(R.string.text_cancel));//已取消
			} else if (recharges.getStatus() == 5) {
				tradeStatus.setText(getResources().getString(R.string.text_refuse));//已拒绝
			} else {
				tradeStatus.setText(getResources().getString(R.string.text_resend));
			}

			// An add_time of 0 is treated as no time and hides the row. Any other value is
			// formatted through DateUtil.formatTimestampWithPattern with the pattern yyyy-MM-dd
			// HH:mm.
			if (recharges.getAdd_time() != 0) {
				timeView.setVisibility(View.VISIBLE);
				timeLine.setVisibility(View.VISIBLE);
				String dateTime = DateUtil.formatTimestampWithPattern(recharges.getAdd_time(),
						"yyyy-MM-dd HH:mm");
				time.setText(dateTime);
			} else {
				timeView.setVisibility(View.GONE);
				timeLine.setVisibility(View.GONE);
			}

			// The operator row is always visible for a record. When a staff account exists it is
			// added after the staff name inside a labelled parenthesised suffix, otherwise only
			// the name is shown.
			operatorView.setVisibility(View.VISIBLE);
			operatorLine.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(recharges.getStaff_account())) {
				operator.setText(recharges.getStaff_name());
			} else {
				operator.setText(recharges.getStaff_name() + "(工号  "
						+ recharges.getStaff_account() + ")");
			}

			// A nonempty memo shows the remark row and its line; an empty one hides both.
			if (StringUtils.isEmpty(recharges.getMemo())) {
				remarkView.setVisibility(View.GONE);
				remarkLine.setVisibility(View.GONE);
			} else {
				remarkView.setVisibility(View.VISIBLE);
				remark.setText(recharges.getMemo());
				remarkLine.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Both handled views were registered in setListeners, so v.getId() selects between the
	 * operator text and the member text.
	 */
	@Override
	public void onClick(View v) {

		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
			case R.id.fragment_billrechargedetial_operator:
				// Only super admin sessions navigate from the operator text. For any other session
				// the click does nothing.
				if (AppSession.getInstance().isSuperAdmin()) {
					bundle = new Bundle();
					Staff staff = new Staff();
					// Builds a Staff with the fixed id -100L and staff_str_id taken from the
					// record's add_user. It is passed together with bill_type "005" to
					// ManagerBillDetialsActivity.
					staff.setId(-100L);
					staff.setStaff_str_id(recharges.getAdd_user());
					bundle.putParcelable("staff", staff);
					bundle.putString("bill_type", "005");//特殊处理 bill_type跳转
					intent = new Intent();
					intent.setClass(context, ManagerBillDetialsActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.fragment_billrechargedetial_userinfo:
				// The call starts only when the phone is nonempty and passes
				// CommonUtil.isPhoneNumber. ACTION_CALL places the call directly, so Android
				// requires the CALL_PHONE permission for it.
				if (!StringUtils.isEmpty(recharges.getMember_phone())) {
					if (CommonUtil.isPhoneNumber(recharges.getMember_phone())) {
						intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + recharges.getMember_phone()));
						startActivity(intent);
					}
				}
			// The member case has no break and continues into default, which only breaks.
			default:
				break;
		}
	}
}
