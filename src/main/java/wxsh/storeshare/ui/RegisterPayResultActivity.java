/*
 * Shows the payment success screen with the "account" text from the extras, or a fixed fallback
 * line when that text is missing or empty. The submit button opens LoginActivity and closes this
 * screen, and back only closes it.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.StringUtils;

public class RegisterPayResultActivity extends BaseActivity implements
		View.OnClickListener {

	private Button submitButton;
	/**
	 * 头部返回视图
	 */
	private LinearLayout backView;

	/**
	 * 联系电话
	 */
	private TextView customerText;
	/**
	 * Server success message passed in as "account"; it is null when the extras or the key are
	 * absent.
	 */
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_payresult);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			account = bundle.getString("account");
		}
		findViews();
		bindListeners();
		showAccount();
	}

	private void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_success_backview);
		submitButton = (Button) findViewById(R.id.activity_successful_submit);
		customerText = (TextView) findViewById(R.id.text_register_customer);
	}

	private void bindListeners() {

		backView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void showAccount() {
		// An empty or null account falls back to the fixed text.
		if (StringUtils.isEmpty(account)) {
			customerText.setText("13000000000、13100000000");
		} else {
			customerText.setText(account);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_successful_submit:
			startActivity(new Intent(context, LoginActivity.class));
			finish();
			break;
		case R.id.activity_success_backview:
			finish();
			break;

		}
	}
}
