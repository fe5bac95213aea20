/*
 * Shows a member's recharge records in three tabs, each a RechargeRecordFragment with record type
 * 1, 2 or 4, placed in one shared container. When a radio button is checked, every tab fragment
 * created so far is hidden and the chosen one is shown, or it is created and added if it does not
 * exist yet. Each tab therefore keeps its fragment for the life of the activity. On recreation,
 * fragments restored into the container are removed before the first tab is checked.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.ui.fragment.RechargeRecordFragment;

/**
 *
 * 充值记录
 *
 *
 */
public class RechargeRecordActivity extends NewBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private LinearLayout backView;
	private RadioGroup radioGroup;

	//fragment
	private RechargeRecordFragment waitFragment;
	/**
	 * waitFragment, downFragment and cancelFragment stay null until their tab is first checked,
	 * then are reused.
	 */
	private RechargeRecordFragment downFragment;
	private RechargeRecordFragment cancelFragment;

	private Vips vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored fragments are not referenced by the fields above. Removing them with
			// commitNow clears the container before any new tab is added.
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f.getId() == R.id.activity_rechargerecord_contentview) restored.remove(f);
			}
			restored.commitNow();
		}

		setContentView(R.layout.activity_rechargerecord);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vip = extras.getParcelable("vip");
		}

		findViews();
		// The check listener must be registered before selectFirstTab() checks the first button. Otherwise
		// no fragment is added at start.
		bindListeners();
		selectFirstTab();
	}

	
	public void findViews () {
		this.backView = (LinearLayout) findViewById(R.id.activity_rechargerecord_backview);
		this.radioGroup = (RadioGroup) findViewById(R.id.activity_rechargerecord_radiogroup);

	}

	private void bindListeners () {
		this.backView.setOnClickListener(this);
		this.radioGroup.setOnCheckedChangeListener(this);
	}

	private void selectFirstTab () {
		this.radioGroup.check(R.id.activity_rechargerecord_wait);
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
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_rechargerecord_backview:
				finish();
				break;
		}
	}


	/**
	 * Record types are 1 for wait, 2 for down and 4 for cancel. The commit uses
	 * commitAllowingStateLoss, so it is also accepted after the activity's state has been saved,
	 * as long as the fragment manager is not destroyed.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// 先隐藏掉所有的Fragment,以防止有多个Fragment显示在界面上的情况
		if (waitFragment != null) transaction.hide(waitFragment);
		if (downFragment != null) transaction.hide(downFragment);
		if (cancelFragment != null) transaction.hide(cancelFragment);
		switch (i) {
			case R.id.activity_rechargerecord_wait:
				if (waitFragment != null) {
					transaction.show(waitFragment);
				} else {
					waitFragment = new RechargeRecordFragment();
					waitFragment.setRecordType(1);
					waitFragment.setVips(vip);
					transaction.add(R.id.activity_rechargerecord_contentview, waitFragment);
				}
				break;
			case R.id.activity_rechargerecord_down:
				if (downFragment != null) {
					transaction.show(downFragment);
				} else {
					downFragment = new RechargeRecordFragment();
					downFragment.setRecordType(2);
					downFragment.setVips(vip);
					transaction.add(R.id.activity_rechargerecord_contentview, downFragment);
				}
				break;
			case R.id.activity_rechargerecord_cancel:
				if (cancelFragment != null) {
					transaction.show(cancelFragment);
				} else {
					cancelFragment = new RechargeRecordFragment();
					cancelFragment.setRecordType(4);
					cancelFragment.setVips(vip);
					transaction.add(R.id.activity_rechargerecord_contentview, cancelFragment);
				}
				break;
		}
		// 提交
		if (!getSupportFragmentManager().isDestroyed())
			transaction.commitAllowingStateLoss();
	}

}
