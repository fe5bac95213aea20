/*
 * Shows a member's consumption records in three tabs, each a ConsumRecordFragment given the same
 * Vips object and its own order status (1, 2 or 4). A RadioGroup picks the tab. onCheckedChanged
 * hides every fragment made so far and shows the checked one. The first time a tab is checked, it
 * creates that tab's fragment and adds it to the content container, so each fragment is built once
 * and then kept.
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
import wxsh.storeshare.ui.fragment.ConsumRecordFragment;

public class ConsumRecordActivity extends NewBaseActivity implements android.view.View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	
	private LinearLayout backView;
	private RadioGroup radioGroup;
	private ConsumRecordFragment waitFragment;//待处理的
	private ConsumRecordFragment downFragment;
	private ConsumRecordFragment cancelFragment;//已取消的
	
	private Vips vip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a restore, the fragment manager brings back the fragments that were in the content
		// container, while the three fragment fields start as null. Removing those fragments now,
		// synchronously through commitNow, stops the first tab switch from adding a second copy on
		// top of a restored one.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f.getId() == R.id.activity_consumrecord_contentview) restored.remove(f);
			}
			restored.commitNow();
		}
		setContentView(R.layout.activity_consumrecord);
		
		Bundle extras = getIntent().getExtras();
		if ( null != extras ) {
			// vip stays null when the intent carries no extras, and it is handed as is to each
			// fragment.
			vip = extras.getParcelable("vip");
		}
		
		findViews();
		bindListeners();
		// This must come after bindListeners: checking the first button fires onCheckedChanged,
		// and that is what adds the first fragment.
		selectFirstTab();
	}
	
	public void findViews(){
		backView = (LinearLayout) this.findViewById(R.id.activity_consumrecord_backview);
		radioGroup = (RadioGroup)findViewById(R.id.activity_consumrecord_radiogroup);
	}
	
	private void bindListeners() {
		backView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}
	
	private void selectFirstTab(){
		radioGroup.check(R.id.activity_consumrecord_wait);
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
		case R.id.activity_consumrecord_backview:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One transaction hides every existing fragment and then shows or adds the fragment of the
		// checked button, so only that tab is visible after the commit.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if ( null != waitFragment ) {
			transaction.hide(waitFragment);
		}
		if ( null != downFragment ) {
			transaction.hide(downFragment);
		}
		if ( null != cancelFragment ) {
			transaction.hide(cancelFragment);
		}
		switch (checkedId) {
			case R.id.activity_consumrecord_wait:
				if ( null != waitFragment ) {
					transaction.show(waitFragment);
				} else {
					waitFragment = new ConsumRecordFragment();
					waitFragment.setOrderStatus(1);
					waitFragment.setVip(vip);
					transaction.add(R.id.activity_consumrecord_contentview, waitFragment);
				}
				break;
			case R.id.activity_consumrecord_down:
				if ( null !=  downFragment) {
					transaction.show( downFragment);
				} else {
					downFragment = new ConsumRecordFragment();
					downFragment.setOrderStatus(2);
					downFragment.setVip(vip);
					transaction.add(R.id.activity_consumrecord_contentview, downFragment);
				}
				break;
			case R.id.activity_consumrecord_cancel:
				if ( null != cancelFragment) {
					transaction.show( cancelFragment);
				} else {
					cancelFragment = new ConsumRecordFragment();
					cancelFragment.setOrderStatus(4);
					cancelFragment.setVip(vip);
					transaction.add(R.id.activity_consumrecord_contentview, cancelFragment);
				}
				break;

			default:
				break;
			}
			
			// The commit is skipped once the fragment manager is destroyed. Otherwise it allows
			// state loss, so a tab change after the state is saved does not throw.
			if (!this.getSupportFragmentManager().isDestroyed()){
				transaction.commitAllowingStateLoss();
			}
	}
}
