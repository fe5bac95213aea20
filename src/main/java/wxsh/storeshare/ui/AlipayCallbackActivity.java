/*
 * Shows the result of an Alipay payment: the amount and order id passed in as extras, a fixed
 * payment-method label, and the device's current time. The back view and the continue-collecting
 * button share one routing rule: module type 2 just closes the screen, a present "typeid" returns
 * to checkout with the back-to-checkout flag set, and any other case opens the receivables screen.
 * The details button opens the main screen. Every navigation path also finishes this screen.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * 功能简述：支付宝回调
 */
public class AlipayCallbackActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout callbackView;//返回按钮
	private TextView moneyText;//钱数
	private TextView successText;//购买成功
	private TextView styleText;//消费方式
	private TextView timeText;//时间
	private TextView orderText;//订单编号
	private Button mainButton;//查看详情
	private Button receivablesButton;//继续收款
	
	private String orderId;//订单id
	private String money;//金额
	/**
	 * Only tested for null: any string value, even an empty one, selects the checkout route.
	 */
	private String typeId;//消费方式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_callback);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Any missing key leaves its field null, and showPaymentInfo() then keeps the layout's default
		// text.
		if (bundle != null) {
			if (bundle.containsKey("order_id")) {
				orderId = bundle.getString("order_id");
			}
			if (bundle.containsKey("alipay_money")) {
				money = bundle.getString("alipay_money");
			}
			if (bundle.containsKey("typeid")) {
				typeId = bundle.getString("typeid");
			}
		}
		initViews(); // 初始化控件
		bindListeners();// 相应底部各种点击事件
		showPaymentInfo();
	}
	 
	/**
	 * 初始化控件
	 */
	private void initViews() {
		callbackView = (LinearLayout) findViewById(R.id.activity_alipayqrcode_alipaycallbackview); // 返回按钮
		moneyText = (TextView) findViewById(R.id.text_alipay_callbackmoney); // 金额
		successText = (TextView) findViewById(R.id.text_callbacksuccess); // 交易成功
		styleText = (TextView) findViewById(R.id.activity_callback_styles); // 消费方式
		timeText = (TextView) findViewById(R.id.activity_callback_time); // 消费时间
		orderText = (TextView) findViewById(R.id.activity_callback_order); // 订单id
		mainButton = (Button) findViewById(R.id.button_alipaycallback_main); // 查看详情
		receivablesButton = (Button) findViewById(R.id.button_alipaycallback_receivables); // 继续收款
	}
	
	private void bindListeners() {// 点击事件
		callbackView.setOnClickListener(this);
		mainButton.setOnClickListener(this);
		receivablesButton.setOnClickListener(this);
	}
	
	private void showPaymentInfo() {
		// A missing or empty amount or order id leaves the layout's own text in place.
		if (!StringUtils.isEmpty(money)) {
			moneyText.setText(money);
		}
		if (!StringUtils.isEmpty(orderId)) {
			orderText.setText(orderId);
		}
		styleText.setText("支付宝");// 消费方式
		// The time shown is when this screen is built, not a time taken from the payment.
		timeText.setText(formatCurrentTime()); //消费时间
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_alipayqrcode_alipaycallbackview:// 点击返回键
			// Module type 2 only closes this screen, leaving the screen beneath it to show.
			if (AppSession.getInstance().getModuleType() == 2) {
				finish();
			} else if (typeId != null) {
				// Sets the flag before CheckoutDemoActivity starts, so it is already set when that
				// screen opens.
				AppSession.getInstance().setBackToCheckout(true);
				startActivity(new Intent(context, CheckoutDemoActivity.class));
				finish();
			} else {
				startActivity(new Intent(context, ReceivablesActivity.class));
				finish();
			}
			break;
		case R.id.button_alipaycallback_main: // 点击查看详情，跳转到首页
			startActivity(new Intent(context, MainActivity.class));
			finish();
			break;
		case R.id.button_alipaycallback_receivables: // 点击继续收款
			// Uses the same routing as the back view above.
			if (AppSession.getInstance().getModuleType() == 2) {
				finish();
			} else if (typeId != null) {
				AppSession.getInstance().setBackToCheckout(true);
				startActivity(new Intent(context, CheckoutDemoActivity.class));
				finish();
			} else {
				startActivity(new Intent(context, ReceivablesActivity.class));
				finish();
			}
			break;
		}
	}

	/**
	 * 格式化当前时间
	 */
	private String formatCurrentTime() {
		Date date = new Date(System.currentTimeMillis());// 获取当前时间
		// Year-month-day with a 24-hour hour and minute, in the device's default time zone and
		// locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String strDate = format.format(date);
		return strDate;
	}
	
}
