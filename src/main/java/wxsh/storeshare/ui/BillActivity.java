/*
 * Shows either the recharge bill list or the consumption bill list as a fragment inside one
 * screen, choosing the first one from the "pid" extra. onCreate reads the extra, finds the views,
 * binds the listeners and adds or shows the starting fragment. After that, the radio group swaps
 * the visible fragment by hiding both and then showing or adding the one that was picked.
 * Fragments are tagged with their class names so that instances already held by the fragment
 * manager are reused.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.updata.ConsumBillFragment;
import wxsh.storeshare.ui.fragment.updata.RechargeBillFragment;

public class BillActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private LinearLayout backView;
	
	private TextView titleView;
	private RadioGroup tabGroup;
	private RechargeBillFragment rechargeFragment;
	private ConsumBillFragment consumFragment;
	
	/**
	 * 1 selects the recharge fragment; any other value, including the default 0 when no "pid"
	 * extra is given, selects the consumption fragment.
	 */
	private int tabType;//1.recharge;else consum
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("pid")){
			// Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal text, and throws
			// NumberFormatException on a non-numeric string.
			tabType = Integer.decode(bundle.getString("pid"));
		}
		
		// The views must be found before listeners are bound and before showTabFragment writes to
		// titleView, or those calls would hit null fields.
		initViews();
		bindListeners();
		showTabFragment();
	}
	
	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_bill_backview);
		tabGroup = (RadioGroup) findViewById(R.id.activity_bill_tab);
		
		titleView = (TextView) findViewById(R.id.text_title_view);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
	}

	private void showTabFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		
		if (rechargeFragment == null) {
			// The class-name tag matches the tag used in add, so fragments the manager restored
			// after recreation are picked up here instead of a second copy being added.
			rechargeFragment = (RechargeBillFragment) manager.findFragmentByTag(RechargeBillFragment.class.getName());
		}
		if (consumFragment == null) {
			consumFragment = (ConsumBillFragment) manager.findFragmentByTag(ConsumBillFragment.class.getName());
		}
		
		// On a fresh start the fragment fields are still null, so the add branch runs. The show
		// branch matters when this is called again or the fragments were restored.
		if (tabType == 1) {
			if (rechargeFragment != null) {
				transaction.show(rechargeFragment);
			} else {
				rechargeFragment = new RechargeBillFragment();
				transaction.add(R.id.activity_bill_contentView, rechargeFragment, RechargeBillFragment.class.getName());
			}
			
			titleView.setText(getResources().getString(R.string.bill_recharge));
		} else {
			if (consumFragment != null) {
				transaction.show(consumFragment);
			} else {
				consumFragment = new ConsumBillFragment();
				transaction.add(R.id.activity_bill_contentView, consumFragment, ConsumBillFragment.class.getName());
			}
			
			titleView.setText(getResources().getString(R.string.bill_consume));
		}
		
		// Committing is skipped once the manager is destroyed; commitAllowingStateLoss lets the
		// switch go through even after the activity's state was saved.
		if (!manager.isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.activity_bill_backview) {
			finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The four animations cover entering, exiting, and popping back in and out.
		transaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out,
				R.anim.left_to_right_in, R.anim.left_to_right_out);
		
		// Both fragments are hidden first, so only the one picked below ends up visible.
		if (rechargeFragment != null) {
			transaction.hide(rechargeFragment);
		}
		if (consumFragment != null) {
			transaction.hide(consumFragment);
		}
		
		// A checked id matching neither button leaves both fragments hidden.
		if (checkedId == R.id.activity_bill_consume) {
			if (consumFragment != null) {
				transaction.show(consumFragment);
			} else {
				consumFragment = new ConsumBillFragment();
				transaction.add(R.id.activity_bill_contentView, consumFragment, ConsumBillFragment.class.getName());
			}
		} else if (checkedId == R.id.activity_bill_recharge) {
			if (rechargeFragment != null) {
				transaction.show(rechargeFragment);
			} else {
				rechargeFragment = new RechargeBillFragment();
				transaction.add(R.id.activity_bill_contentView, rechargeFragment, RechargeBillFragment.class.getName());
			}
		}
		
		if (!manager.isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}
}
