/*
 * Shows a five-tab screen where each tab view swaps a shared content area to its own
 * TradCameraMsgFragment, and badges on two tabs show counts fetched from the store. onCreate drops
 * any such fragments the system restored, looks up and wires the views, then opens the first tab.
 * Each tab click goes through switchFragment, which hides the other tabs' fragments, creates the
 * chosen one on first use or shows and reloads it afterwards, and records the choice in
 * currentTab. Every onResume requests the counts again, and a successful reply is stored in numMsg
 * and drawn by updateCounts.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.NumMsg;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.TradCameraMsgFragment;
import wxsh.storeshare.view.MyCircleView;

public class TradCameraMessageActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backView;
	private RelativeLayout allView;
	private MyCircleView allNum;
	private RelativeLayout waitView;
	private MyCircleView waitNum;
	private RelativeLayout goneView;
	private MyCircleView goneNum;
	private RelativeLayout downView;
	private MyCircleView downNum;
	private RelativeLayout cancelView;
	private MyCircleView cancelNum;
	/**
	 * Each tab's fragment is created on its first selection and then kept, hidden when another tab
	 * is shown, for the life of the activity; null means that tab has not been opened yet.
	 */
	private TradCameraMsgFragment allFragment, waitFragment, goneFragment, downFragment, cancelFragment;
	/**
	 * View id of the tab whose fragment is showing; switchFragment compares the requested id
	 * against it to decide whether other fragments need hiding.
	 */
	private int currentTab;
	/**
	 * Latest counts from a successful reply; null until the first one arrives, and updateCounts is
	 * only called right after it is set.
	 */
	private NumMsg numMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the system restores previously added fragments while the fragment
		// fields start out null, so switchFragment would add a second fragment over a restored
		// one; removing every restored TradCameraMsgFragment first leaves the content area empty.
		if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
			FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof TradCameraMsgFragment) {
					removeTransaction.remove(fragment);
				}
			}
			removeTransaction.commit();
		}
		setContentView(R.layout.activity_tradcameramessage);
		initViews();
		// Must run after initViews(), because it registers listeners on the views that
		// initViews() looks up. Reversing the two calls throws a NullPointerException.
		bindListeners();
		// Setting currentTab to the target before the first switch makes switchFragment skip its
		// hiding step, since nothing has been added yet, and go straight to creating the first
		// tab's fragment.
		currentTab = R.id.activity_tradcameramessage_allview;
		showCurrentTab();
	}

	private void showCurrentTab() {
		switchFragment(currentTab);
		highlightTab(currentTab);
	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_tradcameramessage_backview);
		allView = (RelativeLayout) findViewById(R.id.activity_tradcameramessage_allview);
		allNum = (MyCircleView) findViewById(R.id.activity_tradcameramessage_allNum);
		waitView = (RelativeLayout) findViewById(R.id.activity_tradcameramessage_waitview);
		waitNum = (MyCircleView) findViewById(R.id.activity_tradcameramessage_waitNum);
		goneView = (RelativeLayout) findViewById(R.id.activity_tradcameramessage_goneview);
		goneNum = (MyCircleView) findViewById(R.id.activity_tradcameramessage_goneNum);
		downView = (RelativeLayout) findViewById(R.id.activity_tradcameramessage_downview);
		downNum = (MyCircleView) findViewById(R.id.activity_tradcameramessage_downNum);
		cancelView = (RelativeLayout) findViewById(R.id.activity_tradcameramessage_cancelview);
		cancelNum = (MyCircleView) findViewById(R.id.activity_tradcameramessage_cancelNum);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		allView.setOnClickListener(this);
		waitView.setOnClickListener(this);
		goneView.setOnClickListener(this);
		downView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	/**
	 * Resets all five tabs to the normal background, then gives only the tab matching resId the
	 * selected one; an id that matches no tab leaves all five normal.
	 */
	private void highlightTab(int resId) {
		allView.setBackgroundResource(R.drawable.tab_normal);
		waitView.setBackgroundResource(R.drawable.tab_normal);
		goneView.setBackgroundResource(R.drawable.tab_normal);
		downView.setBackgroundResource(R.drawable.tab_normal);
		cancelView.setBackgroundResource(R.drawable.tab_normal);
		switch (resId) {
		case R.id.activity_tradcameramessage_allview:
			allView.setBackgroundResource(R.drawable.tab_select);
			break;
		case R.id.activity_tradcameramessage_waitview:
			waitView.setBackgroundResource(R.drawable.tab_select);
			break;
		case R.id.activity_tradcameramessage_goneview:
			goneView.setBackgroundResource(R.drawable.tab_select);
			break;
		case R.id.activity_tradcameramessage_downview:
			downView.setBackgroundResource(R.drawable.tab_select);
			break;
		case R.id.activity_tradcameramessage_cancelview:
			cancelView.setBackgroundResource(R.drawable.tab_select);
			break;
		}
	}

	/**
	 * Shows the fragment for tab resId. Example: with the wait tab current and the all tab
	 * clicked, whichever of the wait, gone, down and cancel fragments exist are hidden, then
	 * allFragment is shown and reloaded, or created with type 0 and added if it is null. Clicking
	 * the tab that is already current skips the hiding and only shows and reloads that tab's
	 * fragment.
	 */
	private void switchFragment(int resId) {
		highlightTab(resId);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// 横向切换动画
		fragmentTransaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out,
				R.anim.left_to_right_in, R.anim.left_to_right_out);
		// When resId equals currentTab no other fragment is visible, so hiding is skipped.
		if (currentTab != resId) {
			switch (resId) {
			case R.id.activity_tradcameramessage_allview:
				if (waitFragment != null) {
					fragmentTransaction.hide(waitFragment);
				}
				if (goneFragment != null) {
					fragmentTransaction.hide(goneFragment);
				}
				if (downFragment != null) {
					fragmentTransaction.hide(downFragment);
				}
				if (cancelFragment != null) {
					fragmentTransaction.hide(cancelFragment);
				}
				break;
			case R.id.activity_tradcameramessage_waitview:
				if (allFragment != null) {
					fragmentTransaction.hide(allFragment);
				}
				if (goneFragment != null) {
					fragmentTransaction.hide(goneFragment);
				}
				if (downFragment != null) {
					fragmentTransaction.hide(downFragment);
				}
				if (cancelFragment != null) {
					fragmentTransaction.hide(cancelFragment);
				}
				break;
			case R.id.activity_tradcameramessage_goneview:
				if (allFragment != null) {
					fragmentTransaction.hide(allFragment);
				}
				if (waitFragment != null) {
					fragmentTransaction.hide(waitFragment);
				}
				if (downFragment != null) {
					fragmentTransaction.hide(downFragment);
				}
				if (cancelFragment != null) {
					fragmentTransaction.hide(cancelFragment);
				}
				break;
			case R.id.activity_tradcameramessage_downview:
				if (allFragment != null) {
					fragmentTransaction.hide(allFragment);
				}
				if (waitFragment != null) {
					fragmentTransaction.hide(waitFragment);
				}
				if (goneFragment != null) {
					fragmentTransaction.hide(goneFragment);
				}
				if (cancelFragment != null) {
					fragmentTransaction.hide(cancelFragment);
				}
				break;
			case R.id.activity_tradcameramessage_cancelview:
				if (allFragment != null) {
					fragmentTransaction.hide(allFragment);
				}
				if (waitFragment != null) {
					fragmentTransaction.hide(waitFragment);
				}
				if (goneFragment != null) {
					fragmentTransaction.hide(goneFragment);
				}
				if (downFragment != null) {
					fragmentTransaction.hide(downFragment);
				}
				break;
			}
		}
		// Updated before the commit, so later clicks compare against the new tab even when the
		// commit below is skipped.
		currentTab = resId;
		// The type given to each new fragment is fixed per tab: all 0, wait 1, gone 3, down 2,
		// cancel 4, so gone and down do not follow tab order.
		switch (resId) {
		case R.id.activity_tradcameramessage_allview:
			if (allFragment == null) {
				allFragment = new TradCameraMsgFragment();
				allFragment.setType(0);
				fragmentTransaction.add(R.id.activity_tradcameramessage_contentView, allFragment);
			} else {
				fragmentTransaction.show(allFragment);
				allFragment.reload();
			}
			break;
		case R.id.activity_tradcameramessage_waitview:
			if (waitFragment == null) {
				waitFragment = new TradCameraMsgFragment();
				waitFragment.setType(1);
				fragmentTransaction.add(R.id.activity_tradcameramessage_contentView, waitFragment);
			} else {
				fragmentTransaction.show(waitFragment);
				waitFragment.reload();
			}
			break;
		case R.id.activity_tradcameramessage_goneview:
			if (goneFragment == null) {
				goneFragment = new TradCameraMsgFragment();
				goneFragment.setType(3);
				fragmentTransaction.add(R.id.activity_tradcameramessage_contentView, goneFragment);
			} else {
				fragmentTransaction.show(goneFragment);
				goneFragment.reload();
			}
			break;
		case R.id.activity_tradcameramessage_downview:
			if (downFragment == null) {
				downFragment = new TradCameraMsgFragment();
				downFragment.setType(2);
				fragmentTransaction.add(R.id.activity_tradcameramessage_contentView, downFragment);
			} else {
				fragmentTransaction.show(downFragment);
				downFragment.reload();
			}
			break;
		case R.id.activity_tradcameramessage_cancelview:
			if (cancelFragment == null) {
				cancelFragment = new TradCameraMsgFragment();
				cancelFragment.setType(4);
				fragmentTransaction.add(R.id.activity_tradcameramessage_contentView, cancelFragment);
			} else {
				fragmentTransaction.show(cancelFragment);
				cancelFragment.reload();
			}
			break;
		}
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved, without an IllegalStateException; once the fragment manager is destroyed the
		// transaction is dropped instead.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Fetches store counts for postId as JSON. A reply is applied only when it parses to a
	 * non-null entity with error code 0 and data; a parse exception is printed and leaves numMsg
	 * and the badges as they were. A failed request shows its message in a short toast.
	 */
	private void requestNumMsg(final String postId) {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getStoreCount(postId),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object obj) {
						handleFailure((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String) obj);
					}

					public void handleSuccess(String result) {
						try {
							Gson gson = new Gson();
							DataEntity<NumMsg> entity = gson.fromJson(result,
									new TypeToken<DataEntity<NumMsg>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0
									&& entity.getData() != null) {
								numMsg = entity.getData();
								updateCounts();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void handleFailure(String msg) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Badges the wait tab with the unconfirmed count and the gone tab with the overtime count,
	 * hiding a badge whose count is zero; for example an unconfirmed count of 3 shows "3" on the
	 * wait tab. The all, down and cancel badges are hidden on every call.
	 */
	private void updateCounts() {
		if (numMsg.getUnConfirmCount() == 0) {
			waitNum.setVisibility(View.GONE);
		} else {
			waitNum.setVisibility(View.VISIBLE);
			waitNum.setText(String.valueOf(numMsg.getUnConfirmCount()));
		}

		if (numMsg.getOverTimeCount() == 0) {
			goneNum.setVisibility(View.GONE);
		} else {
			goneNum.setVisibility(View.VISIBLE);
			goneNum.setText(String.valueOf(numMsg.getOverTimeCount()));
		}

		allNum.setVisibility(View.GONE);
		downNum.setVisibility(View.GONE);
		cancelNum.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the badges are refreshed after the user comes
		// back from another screen.
		requestNumMsg("001");
	}

	@Override
	public void onClick(View v) {
		// Back closes the activity; each tab click passes that tab's own view id, the same id that
		// switchFragment and highlightTab switch on.
		switch (v.getId()) {
		case R.id.activity_tradcameramessage_backview:
			finish();
			break;
		case R.id.activity_tradcameramessage_allview:
			switchFragment(R.id.activity_tradcameramessage_allview);
			break;
		case R.id.activity_tradcameramessage_waitview:
			switchFragment(R.id.activity_tradcameramessage_waitview);
			break;
		case R.id.activity_tradcameramessage_goneview:
			switchFragment(R.id.activity_tradcameramessage_goneview);
			break;
		case R.id.activity_tradcameramessage_downview:
			switchFragment(R.id.activity_tradcameramessage_downview);
			break;
		case R.id.activity_tradcameramessage_cancelview:
			switchFragment(R.id.activity_tradcameramessage_cancelview);
			break;
		}
	}
}
