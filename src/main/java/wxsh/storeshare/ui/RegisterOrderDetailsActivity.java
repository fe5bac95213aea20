/*
 * Shows a store registration order and pays for it either through the Alipay SDK or through an
 * agent ("service pay"). The "alldata" list and "order_string" come from the extras; fillOrder
 * displays the list and computes the total. Confirming with service pay opens
 * RegisterServicePayActivity, whose returned agent phone and code trigger submitOrder; with
 * Alipay, submitOrder runs at once. submitOrder posts to the pay-param endpoint: the agent path
 * then goes straight to RegisterPayResultActivity, while the Alipay path runs PayTask on a worker
 * thread, hands the result to payHandler and, on status "9000", reports it through
 * submitServicePay. The two checkboxes are the shared state that chooses the branch at each step.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.RegisterBusItem;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.DefaultEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.PayResult;
import wxsh.storeshare.util.StringUtils;

public class RegisterOrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 头部返回视图
	 */
	private LinearLayout backView;

	/**
	 * 店铺名称
	 */
	private TextView shopName;

	/**
	 * 申请电话
	 */
	private TextView phoneText;

	/**
	 * 行业类别
	 */
	private TextView industryText;

	/**
	 * 开业年限
	 */
	private TextView openYearText;

	/**
	 * 选择的系统
	 */
	private TextView userText;

	/**
	 * 发票抬头
	 */
	private TextView riseText;

	/**
	 * 发票地址
	 */
	private TextView addressText;

	/**
	 * 金额
	 */
	private TextView moneyText;

	/**
	 * 确定按钮
	 */
	private TextView confirmButton;

	/**
	 * These two boxes work as a radio pair: onClick keeps exactly one checked, and submitOrder and
	 * its success handler read alipayCheck to choose the branch.
	 */
	private CheckBox alipayCheck;
	private CheckBox servicePayCheck;

	private TextView confirmView;

	private String orderId;

	/**
	 * Empty by default. It is replaced by the "alldata" extra whenever extras exist, and that
	 * extra is null if its key is absent.
	 */
	private ArrayList<RegisterBusItem> items = new ArrayList<RegisterBusItem>();

	private LinearLayout deliveryLayout;

	private TextView freightText;
	
	/**
	 * Amount shown to the user. It is computed in fillOrder and sent to no endpoint.
	 */
	private double total;

	/**
	 * Agent phone and code returned by RegisterServicePayActivity. Both stay null on the Alipay
	 * path, where submitOrder does not send them.
	 */
	private String agentPhone;

	private String code;
	
	/**
	 * Order identifier sent to both the pay-param and the pay-result endpoints; submitOrder
	 * refuses to run without it.
	 */
	private String orderString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_orderdetail);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			items = bundle.getParcelableArrayList("alldata");
			orderString = bundle.getString("order_string");
		}
		findViews();
		bindListeners();
		fillOrder();
	}

	private void findViews() {
		deliveryLayout = (LinearLayout) findViewById(R.id.linear_register_ordertdetail);
		backView = (LinearLayout) findViewById(R.id.activity_orderdetails_backview);
		shopName = (TextView) findViewById(R.id.activity_orderdetail_shopname);
		phoneText = (TextView) findViewById(R.id.activity_orderdetail_phone);
		industryText = (TextView) findViewById(R.id.activity_orderdetail_choice);
		openYearText = (TextView) findViewById(R.id.activity_orderdetail_openyear);
		userText = (TextView) findViewById(R.id.activity_orderdetails_user);
		riseText = (TextView) findViewById(R.id.activity_orderdetails_rise);
		addressText = (TextView) findViewById(R.id.activity_orderdetails_sendress);
		confirmButton = (TextView) findViewById(R.id.activity_orderdetails_confrim);
		moneyText = (TextView) findViewById(R.id.activity_orderdetails_money);
		alipayCheck = (CheckBox) findViewById(R.id.register_checkbox_alipay);
		servicePayCheck = (CheckBox) findViewById(R.id.register_checkbox_servicepay);
		freightText = (TextView) findViewById(R.id.activity_addlocation_freight);
		confirmView = (TextView) findViewById(R.id.activity_orderdetails_confrim);
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		alipayCheck.setOnClickListener(this);
		servicePayCheck.setOnClickListener(this);
	}

	/**
	 * Every item overwrites the views and total is reassigned rather than summed, so only the last
	 * item counts. Example: aliPay "100" and year "2" give 200.0, and with isopen "1" and freight
	 * "10" the total becomes 210.0, shown as "210.0". A non-numeric amount or a null isopen throws
	 * into the catch, which skips the money text and the checkbox defaults.
	 */
	private void fillOrder() {
		try {
			if (!ListViewUtil.isEmpty(items)) {
				for (int i = 0; i < items.size(); i++) {
					shopName.setText(items.get(i).getStorename());
					phoneText.setText(items.get(i).getPhone());
					industryText.setText(items.get(i).getIndustryName());
					openYearText.setText(String.format(
							getResources().getString(
									R.string.text_online_years),
							items.get(i).getYear()));
					userText.setText(items.get(i).getSystemname());
					total = (Double.valueOf(items.get(i).getAliPay())) * Double.valueOf(items.get(i).getYear());
					
					// Only isopen "1" shows the delivery section and adds freight to the total.
					// The address line is the address and the full address joined with no
					// separator.
					if (items.get(i).getIsopen().equals("1")) {
						deliveryLayout.setVisibility(View.VISIBLE);
						freightText.setText(items.get(i).getFreight());
						riseText.setText(items.get(i).getOpenhead());
						addressText.setText(items.get(i).getAddress()
								+ items.get(i).getFulladdress());
						total = total + Double.valueOf(items.get(i).getFreight());
					} else {
						deliveryLayout.setVisibility(View.GONE);
					}
				}
			}
			moneyText.setText(String.valueOf(total));
			// Alipay is the default payment method.
			alipayCheck.setChecked(true);
			servicePayCheck.setChecked(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_orderdetails_backview:
			finish();
			break;
		case R.id.activity_orderdetails_confrim:
			// Service pay wins if both boxes are checked. It opens the agent screen with request
			// code 1, and the order is submitted only later, in onActivityResult.
			if (servicePayCheck.isChecked()) {
				Bundle bdd = new Bundle();
				Intent intent = new Intent(context,
						RegisterServicePayActivity.class);
				intent.putExtras(bdd);
				startActivityForResult(intent, 1);
			} else if (alipayCheck.isChecked()) {
				submitOrder();
			}
			break;
		// Clicking either box forces the pair back to a single selection, even when the click had
		// unchecked it.
		case R.id.register_checkbox_alipay:
			alipayCheck.setChecked(true);
			servicePayCheck.setChecked(false);
			break;
		case R.id.register_checkbox_servicepay:
			alipayCheck.setChecked(false);
			servicePayCheck.setChecked(true);
			break;

		}
	}

	/**
	 * 请求提交订单接口
	 */
	private void submitOrder() {
		// With no items there is nothing to pay, so this returns without any message.
		if (ListViewUtil.isEmpty(items)) {
			return;
		}
		RequestParams params = new RequestParams();
		if(StringUtils.isEmpty(orderString)){
			Toast.makeText(context, "订单号有误！", Toast.LENGTH_LONG)
			.show();
			return;
		}
		params.put("order_string", orderString);
		// typeid "1" means Alipay. typeid "2" also sends the agent code and phone collected
		// earlier.
		if (alipayCheck.isChecked()) {
			params.put("typeid", "1");
		} else {
			params.put("code", code);
			params.put("typeid", "2");
			params.put("agentphone", agentPhone);
		}
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().getPayParam(), params,
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object error) {
						handleFailure((String) error);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String responseInfo) {
						try {
							hideLoadingDialog();
							DataEntity<DefaultEntity> entity = new Gson()
									.fromJson(
											responseInfo,
											new TypeToken<DataEntity<DefaultEntity>>() {
											}.getType());
							if (entity == null
									|| entity.getErrorCode() != 0) {
								hideLoadingDialog();
								Toast.makeText(
										context,
										"",
										Toast.LENGTH_SHORT).show();
								return;
							}
							// getData is assumed non-null once the error code is 0. If it is null,
							// the exception is only printed, and the dialog is already hidden.
							orderId = entity.getData().getOrderID();
							// The checkbox state at response time decides the next step. Alipay
							// continues in the SDK; service pay is already settled and goes
							// straight to the result screen with the server's succmsg.
							if (alipayCheck.isChecked()) {
								startAlipay(entity.getData().getOrderID(),
										entity.getData().getPaystr());
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("account", entity.getData()
										.getSuccmsg());
								Intent intent = new Intent(context,
										RegisterPayResultActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void handleFailure(String error) {
						hideLoadingDialog();
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * The order id and pay string are joined with "&" into the SDK argument. PayTask.pay blocks,
	 * so it runs on a new thread, and its raw result is posted to payHandler as message 0.
	 */
	private void startAlipay(String order, String paystr) {
		final String payInfo = order + "&" + paystr;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(
						RegisterOrderDetailsActivity.this);
				// 调用支付接口
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created with the main thread's looper at construction, so handleMessage can touch views and
	 * start activities.
	 */
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// 获取支付宝sdk返回的结果
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResultInfo();
				String resultStatus = payResult.getResultString();
				// The three values parsed by PayResult are passed on to submitServicePay
				// unchanged.
				String status = payResult.getResultStatus();
				// 状态为9000时提交支付结果
				if (TextUtils.equals(status, "9000")) {
					submitServicePay(status, resultInfo, resultStatus);
				} else if (TextUtils.equals(status, "8000")) {
					// 暂不处理
				}
				break;
			}
			}
		}
	};

	/**
	 * 请求支付结果接口
	 */
	private void submitServicePay(String status, String result,
			String resultStatus) {
		RequestParams params = new RequestParams();
		params.put("status", String.valueOf(status));
		params.put("order_string", orderString);
		params.put("orderstring", resultStatus);
		HttpManager.getInstance(context).postForm(
				StoreApi.getInstance().getPayResult(), params,
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object error) {
						handleFailure((String) error);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String responseInfo) {
						System.out.println(responseInfo);
						try {
							DataEntity<DefaultEntity> entity = new Gson()
									.fromJson(
											responseInfo,
											new TypeToken<DataEntity<DefaultEntity>>() {
											}.getType());
							// A null entity throws into the catch. When the entity has no data,
							// the user simply stays on this screen.
							if (entity.getData() != null) {
								Bundle bundle = new Bundle();
								bundle.putString("account", entity.getData()
										.getSuccmsg());
								Intent intent = new Intent(context,
										RegisterPayResultActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void handleFailure(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Any result code is accepted as long as data with extras comes back.
	 * RegisterServicePayActivity's back button finishes without a result, so data is null and
	 * nothing is submitted.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;
		if (requestCode == 1) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				agentPhone = bundle.getString("phone");
				code = bundle.getString("code");
				// submitOrder then sends typeid "2" with these values as long as alipayCheck is
				// unchecked.
				submitOrder();
			}
		}
	}
}
