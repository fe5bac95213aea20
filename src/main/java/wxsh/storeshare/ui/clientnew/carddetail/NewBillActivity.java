/*
 * Shows a member's bills in two tabs, recharge and consumption. Each tab is a BillFragment built
 * with the vip from the intent and given pay type 001 or 002. Checking a tab hides both fragments,
 * then shows the chosen one or adds it on first use, so each fragment is created once and kept
 * while hidden. onCreate checks the recharge tab, which triggers the first add.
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
import wxsh.storeshare.ui.fragment.BillFragment;

public class NewBillActivity extends NewBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabGroup;
	private LinearLayout backView;

	private BillFragment rechargeFragment;
	private BillFragment consumeFragment;

	private Vips vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored fragments in the content container are removed at once; the fields start null
		// again, so without this the new tab fragment would be added over the old ones.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f.getId() == R.id.activity_bill_contentView) restored.remove(f);
			}
			restored.commitNow();
		}
		setContentView(R.layout.activity_bill);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			vip = bundle.getParcelable("vip");
		}
		findViews();
		bindListeners();
		selectFirstTab();
	}

	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_bill_backview);
		tabGroup = (RadioGroup) findViewById(R.id.activity_bill_tab);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
	}

	private void selectFirstTab() {
		// check fires onCheckedChanged because the listener is already bound, so bindListeners
		// must run first.
		tabGroup.check(R.id.activity_bill_recharge);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_bill_backview:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Hiding both first leaves only the selected fragment visible. Example: the first switch
		// to consume hides rechargeFragment and adds consumeFragment; switching back shows
		// rechargeFragment again.
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		if (rechargeFragment != null) {
			transaction.hide(rechargeFragment);
		}
		if (consumeFragment != null) {
			transaction.hide(consumeFragment);
		}
		switch (checkedId) {
		case R.id.activity_bill_consume:
			if (consumeFragment != null) {
				transaction.show(consumeFragment);
			} else {
				consumeFragment = new BillFragment(vip);
				consumeFragment.setPayType("002");
				transaction.add(R.id.activity_bill_contentView, consumeFragment);
			}
			break;
		case R.id.activity_bill_recharge:
			if (rechargeFragment != null) {
				transaction.show(rechargeFragment);
			} else {
				rechargeFragment = new BillFragment(vip);
				rechargeFragment.setPayType("001");
				transaction.add(R.id.activity_bill_contentView, rechargeFragment);
			}
			break;
		}
		if (!this.getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}
}
