/*
 * Shows one recharge order referenced by the "bill_item" extra. onCreate binds the views and calls
 * loadData, which shows a loading dialog, fetches the order by bill id and parses it into the
 * recharge field. On success, showRecharge places a member-details fragment built from the order's
 * vip id, then fills the package name, time and operator views. Tapping the operator opens
 * ManagerBillDetialsActivity for the staff member stored as the order's add_user.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RecordEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class MemberRechargeDetialsActivity extends BaseActivity implements
View.OnClickListener {

	private LinearLayout backView;
	private TextView packagesText;
	private TextView packagesTimeText;
	private TextView operatorText;
	public List<Recharges> rechargeList = new ArrayList<Recharges>();
	private BillItem billItem;
	/**
	 * Stays null until a response parses successfully; onClick checks it so that an operator tap
	 * does nothing before data arrives.
	 */
	private Recharges recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberrechargedetials);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			billItem = bundle.getParcelable("bill_item");
		}
		findViews();
		setListeners();

		// Relies on billItem having been read from the extras, because loadData takes its bill id.
		loadData();
	}

	public void findViews() {

		backView = (LinearLayout) findViewById(R.id.activity_memberrechargedetials_backview);
		packagesText = (TextView) findViewById(R.id.activity_memberrechargedetials_packages);
		packagesTimeText = (TextView) findViewById(R.id.activity_memberrechargedetials_packagestime);
		operatorText = (TextView) findViewById(R.id.activity_memberrechargedetials_packagesoperator);
	}

	/***
	 * 设置各个控件的监听
	 */
	private void setListeners() {

		backView.setOnClickListener(this);
		operatorText.setOnClickListener(this);
	}

	// 读取网络数据
	private void loadData() {

		showLoadingMessage(getResources().getString(R.string.progress_loading));

		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getRecharge(billItem.getBill_id()),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object responseString) {
						parseResponse((String) responseString);
					}

					public void parseResponse(String response) {

						// The dialog is hidden before parsing, so it is dismissed on success and
						// on a parse exception alike.
						hideLoadingDialog();

						try {

							DataEntity<RecordEntity<Recharges>> data = new Gson()
							.fromJson(
									response,
									new TypeToken<DataEntity<RecordEntity<Recharges>>>() {
									}.getType());

							// 获取数据成功
							if (data != null
									&& data.getErrorCode() == 0
									&& data.getData() != null
									&& data.getData().getRcorder() != null) {

								recharge = data.getData().getRcorder();

								showRecharge();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									MemberRechargeDetialsActivity.this,
									getResources()
									.getString(R.string.error_prompt)
									+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFailure(Object responseString) {

						showErrorToast((String) responseString);
					}

					public void showErrorToast(String details) {

						hideLoadingDialog();
						Toast.makeText(MemberRechargeDetialsActivity.this,
								details, Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * 使数据刷新
	 */
	private void showRecharge() {

		showMemberDetails(recharge.getVip_id());
		fillViews();
	}

	/**
	 * Only the id is set on the Vips handed to the fragment. commitAllowingStateLoss lets the
	 * replacement go through even if the response arrives after the activity's state was saved,
	 * and the isDestroyed check skips it once the fragment manager is gone.
	 */
	private void showMemberDetails(long vipId) {

		Vips vips = new Vips();
		vips.setId(vipId);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
		.beginTransaction();
		MemberDetialsFragment fragment = new MemberDetialsFragment(vips);
		fragmentTransaction
		.replace(R.id.view_linearlayout,
				fragment);
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private void fillViews() {

		if (recharge == null) {
			return;
		}

		// An empty package name hides the row rather than showing blank text.
		if (StringUtils.isEmpty(recharge.getPackage_name())) {
			packagesText.setVisibility(View.GONE);
		} else {
			packagesText.setVisibility(View.VISIBLE);
			packagesText.setText(recharge.getPackage_name());
		}

		// An add time of 0 is treated as absent and hides the row; any other value is formatted
		// with the pattern yyyy-MM-dd HH:mm.
		if (recharge.getAdd_time() == 0) {
			packagesTimeText.setVisibility(View.GONE);
		} else {
			packagesTimeText.setVisibility(View.VISIBLE);
			String time = DateUtil.formatTimestampWithPattern(
					recharge.getAdd_time(),
					"yyyy-MM-dd HH:mm");
			packagesTimeText.setText(time);
		}

		// With both a staff name and an account, the text reads name(工号  account); with no
		// account, only the name is shown.
		if (StringUtils.isEmpty(recharge.getStaff_account())) {
			operatorText.setText(recharge.getStaff_name());
		} else {
			operatorText.setText(recharge.getStaff_name() + "(工号  "
					+ recharge.getStaff_account() + ")");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_memberrechargedetials_backview:
			finish();
			break;
		case R.id.activity_memberrechargedetials_packagesoperator:
			if (recharge == null) {
				break;
			}
			// The Staff carries id -100 and the order's add_user as its string id. Together with
			// bill_type "005", this is all ManagerBillDetialsActivity receives.
			Staff staff = new Staff();
			staff.setId(-100L);
			staff.setStaff_str_id(recharge.getAdd_user());
			Bundle bundle = new Bundle();
			bundle.putParcelable("staff", staff);
			bundle.putString("bill_type", "005");
			Intent intent = new Intent();
			intent.setClass(this, ManagerBillDetialsActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
