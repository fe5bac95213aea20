/*
 * Hosts four tabs of verification records in one content area, each tab backed by a
 * ShopBillVerificationRecordItem created on first use with status 0, 1, 2 or 4. Clicking a tab
 * calls switchTab, which hides the other created lists, then shows and refreshes the chosen one or
 * adds it, and commits a single transaction. currentTab holds the selected tab's view id. onResume
 * re-applies it through refreshTab, so the first resume opens the all tab.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.GroupStore;

@SuppressLint("ValidFragment")
public class ShopBillVerificationRecord extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Starts as the all tab's id, set in onCreateView. On the first switchTab it equals the
	 * requested id, so nothing is hidden and the all list is just added.
	 */
	private int currentTab;
	
	private RelativeLayout allView;
	private RelativeLayout waitView;
	private RelativeLayout downView;
	private RelativeLayout cancelView;
	private ShopBillVerificationRecordItem allItem;
	private ShopBillVerificationRecordItem waitItem;
	private ShopBillVerificationRecordItem downItem;
	private ShopBillVerificationRecordItem cancelItem;
	
	private GroupStore groupStore;
	
	public ShopBillVerificationRecord() {
	}

	public ShopBillVerificationRecord(GroupStore groupStore){
		this.groupStore = groupStore;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_shopbill_verification_record, container,
				false);
		bindViews(view);
		bindListeners();
		currentTab = R.id.fragment_shopbill_verification_record_allview;
		return view;
	}
	
	private void refreshTab(){
		// switchTab already updates the backgrounds, so the second call repeats the same result.
		switchTab(currentTab);
		updateTabBackground(currentTab);
	}

	public void bindViews(View view) {
		allView = (RelativeLayout) view
				.findViewById(R.id.fragment_shopbill_verification_record_allview);
		waitView = (RelativeLayout) view
				.findViewById(R.id.fragment_shopbill_verification_record_waitview);
		downView = (RelativeLayout) view
				.findViewById(R.id.fragment_shopbill_verification_record_downview);
		cancelView = (RelativeLayout) view
				.findViewById(R.id.fragment_shopbill_verification_record_cancelview);
	}

	private void bindListeners() {
		allView.setOnClickListener(this);
		waitView.setOnClickListener(this);
		downView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}
	
	/**
	 * All four tabs are reset to normal first, so exactly one is marked selected. An id outside
	 * the four leaves none selected.
	 */
	private void updateTabBackground(int id){
		allView.setBackgroundResource(R.drawable.tab_normal);
		waitView.setBackgroundResource(R.drawable.tab_normal);
		downView.setBackgroundResource(R.drawable.tab_normal);
		cancelView.setBackgroundResource(R.drawable.tab_normal);
		switch (id) {
		case R.id.fragment_shopbill_verification_record_allview:
			allView.setBackgroundResource(R.drawable.tab_select);
			break;
		case R.id.fragment_shopbill_verification_record_waitview:
			waitView.setBackgroundResource(R.drawable.tab_select);
			break;
		case R.id.fragment_shopbill_verification_record_downview:
			downView.setBackgroundResource(R.drawable.tab_select);
			break;
		case R.id.fragment_shopbill_verification_record_cancelview:
			cancelView.setBackgroundResource(R.drawable.tab_select);
			break;
		}
	}

	private void switchTab(int id) {
		updateTabBackground(id);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.right_to_left_in,
				R.anim.right_to_left_out,
				R.anim.left_to_right_in, R.anim.left_to_right_out);
		
		// Reselecting the current tab, as onResume does, skips hiding and only shows and refreshes
		// it.
		if (currentTab != id) {
			switch (id) {
			case R.id.fragment_shopbill_verification_record_allview:
				if (waitItem != null)
					transaction.hide(waitItem);
				if (downItem != null)
					transaction.hide(downItem);
				if (cancelItem != null)
					transaction.hide(cancelItem);
				break;
			case R.id.fragment_shopbill_verification_record_waitview:
				if (allItem != null)
					transaction.hide(allItem);
				if (downItem != null)
					transaction.hide(downItem);
				if (cancelItem != null)
					transaction.hide(cancelItem);
				break;
			case R.id.fragment_shopbill_verification_record_downview:
				if (allItem != null)
					transaction.hide(allItem);
				if (waitItem != null)
					transaction.hide(waitItem);
				if (cancelItem != null)
					transaction.hide(cancelItem);
				break;
			case R.id.fragment_shopbill_verification_record_cancelview:
				if (allItem != null)
					transaction.hide(allItem);
				if (waitItem != null)
					transaction.hide(waitItem);
				if (downItem != null)
					transaction.hide(downItem);
				break;
			}
		}
		// Updated before showing, so the next call compares against this tab.
		currentTab = id;
		switch (id) {
		case R.id.fragment_shopbill_verification_record_allview:
			// An existing list is shown and reloads page 1 through refreshData. A new list is only
			// added and loads in its own onResume.
			if (allItem != null) {
				transaction.show(allItem);
				allItem.refreshData();
			} else {
				allItem = new ShopBillVerificationRecordItem(groupStore);
				// Each tab's status code is passed through to the list request. The cancel tab
				// uses 4, not 3.
				allItem.setStatus(0);
				transaction.add(R.id.fragment_shopbill_verification_record_contentView, allItem);
			}
			break;
		case R.id.fragment_shopbill_verification_record_waitview:
			if (waitItem != null) {
				transaction.show(waitItem);
				waitItem.refreshData();
			} else {
				waitItem = new ShopBillVerificationRecordItem(groupStore);
				waitItem.setStatus(1);
				transaction.add(R.id.fragment_shopbill_verification_record_contentView, waitItem);
			}
			break;
		case R.id.fragment_shopbill_verification_record_downview:
			if (downItem != null) {
				transaction.show(downItem);
				downItem.refreshData();
			} else {
				downItem = new ShopBillVerificationRecordItem(groupStore);
				downItem.setStatus(2);
				transaction.add(R.id.fragment_shopbill_verification_record_contentView, downItem);
			}
			break;
		case R.id.fragment_shopbill_verification_record_cancelview:
			if (cancelItem != null) {
				transaction.show(cancelItem);
				cancelItem.refreshData();
			} else {
				cancelItem = new ShopBillVerificationRecordItem(groupStore);
				cancelItem.setStatus(4);
				transaction.add(R.id.fragment_shopbill_verification_record_contentView, cancelItem);
			}
			break;
		}
		// The commit is skipped once the manager is destroyed, and allowing state loss avoids an
		// exception when the commit comes after the state has been saved.
		if (!getFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshTab();
	}

	@Override
	public void onClick(View v) {
		// Only the four tab views have this listener, so the id is always one of the tab cases.
		switchTab(v.getId());
	}

}
