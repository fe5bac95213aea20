/*
 * Hosts either a member's recharge history or consume history, chosen by the type extra. "004"
 * selects recharge and any other value selects consume; "004" is also used when the key is absent.
 * onCreate reads the member and the type and wires the back and right-hand buttons. initData then
 * sets the titles and places the matching fragment, both keyed off recordType. The right-hand
 * button replaces this screen with the recharge or checkout page for the same member.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.ui.fragment.updata.BaseFragment;
import wxsh.storeshare.ui.fragment.updata.MemberConsumeFragment;
import wxsh.storeshare.ui.fragment.updata.MemberRechargeFragment;

/**
 * 消费列表/充值列表页面
 */
public class MemberCousumeRecordActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backView;
	private TextView titleView;
	private LinearLayout rightView;
	private TextView rightTextView;

	private Vips vips;
	private String recordType="004";//004:充值记录；005：消费记录；

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_consumerecord);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vips=extras.getParcelable("vips");
			if(extras.containsKey("type")){
				recordType=extras.getString("type");
			}else {
				recordType="004";
			}
		}
		initViews();//初始化GUI控件
		initListeners();//设置监听事件
		initData();//初始化数据
	}

	/**
	 * 初始化GUI控件
	 */
	public void initViews(){
		backView=(LinearLayout) findViewById(R.id.activity_member_consumerecord_backview);
		titleView=(TextView) findViewById(R.id.activity_member_consumerecord_title);
		rightView=(LinearLayout) findViewById(R.id.activity_member_consumerecord_rightview);
		rightTextView=(TextView) findViewById(R.id.activity_member_consumerecord_righttext);
	}

	/**
	 * 设置监听事件
	 */
	private void initListeners(){
		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);

	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		updateTitle(recordType);
		showRecordFragment(recordType);
	}

	private void updateTitle(String type){
		// For recharge, the title and the right-hand button both show the recharge title;
		// otherwise the title names consumption and the button shows the checkout text.
		if("004".equals(type)){
			titleView.setText(getResources().getString(R.string.title_act_memberrecharge));
			rightTextView.setText(getResources().getString(R.string.title_act_memberrecharge));
		}else{
			titleView.setText(getResources().getString(R.string.title_act_memberconsume));
			rightTextView.setText(getResources().getString(R.string.text_checkout_nonull));
		}
	}

	private void showRecordFragment(String type){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		BaseFragment fragment;
		// Each fragment receives the member through setVip before it is committed.
		if("004".equals(type)){
			fragment = new MemberRechargeFragment();
			((MemberRechargeFragment)fragment).setVip(vips);
		}else{
			fragment = new MemberConsumeFragment();
			((MemberConsumeFragment)fragment).setVip(vips);
		}
		// replace is used so a fragment restored on recreation does not stay under the new one.
		fragmentTransaction.replace(R.id.activity_member_consumerecord_contentview, fragment);
		// No commit once the manager is destroyed; commitAllowingStateLoss lets the commit run
		// even after the activity's state has been saved.
		if (!fm.isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_member_consumerecord_backview:	//返回
				finish();
				break;
			case R.id.activity_member_consumerecord_rightview://享受优惠/充值
				Bundle b = new Bundle();
				b.putParcelable("vips", vips);
				Intent mIntent = new Intent();
				// Same "004" test as updateTitle, so the button opens the page its text names.
				if("004".equals(recordType)){
					mIntent.setClass(this, RechargeActivity.class);
				}else{
					mIntent.setClass(this, CheckoutDemoActivity.class);
				}
				mIntent.putExtras(b);
				startActivity(mIntent);
				// Finishing removes this list, so going back from the opened page does not return
				// here.
				finish();
				break;
		}

	}
}
