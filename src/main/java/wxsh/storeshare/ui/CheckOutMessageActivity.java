/*
 * Shows checkout messages in five tabs, each backed by its own CheckOutMessageFragment that is
 * created on first use and given a distinct status value, all sharing one content container. A tab
 * tap goes through onClick to switchTab, which hides the other fragments, shows or adds the chosen
 * one, records it in currentTab, and has highlightTab mark that tab's background. Each onResume
 * requests counts from the store count API, parses them into numMsg, and refreshCounts updates the
 * badge views. switchTab relies on currentTab and the five fragment fields to know which tab is
 * selected and which fragments already exist.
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
import wxsh.storeshare.ui.fragment.updata.CheckOutMessageFragment;
import wxsh.storeshare.view.MyCircleView;

/**
 * 结账消息页
 */
public class CheckOutMessageActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Tapping this view finishes the activity.
	 */
	private LinearLayout backView;

	/**
	 * Each tab has a RelativeLayout that takes clicks and highlighting, paired with a MyCircleView
	 * badge for its count.
	 */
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
	 * Selected tab code: 50 to 54 stand for the all, wait, gone, down and cancel tabs in that
	 * order. switchTab compares it with the requested tag to decide whether the other fragments
	 * must be hidden.
	 */
	private int currentTab;
	/**
	 * Each stays null until its tab is first opened; switchTab then creates it once and reuses it
	 * on later visits.
	 */
	private CheckOutMessageFragment allFragment, waitFragment, goneFragment,
			downFragment, cancelFragment;

	/**
	 * Latest counts from the server; null until the first successful response, and refreshCounts
	 * runs only after it has been set.
	 */
	private NumMsg numMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores old fragments, but this new instance's
		// fragment fields are null, so switchTab would add a second fragment over them. Removing
		// them with commitNow clears the container before any new fragment is added.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f.getId() == R.id.activity_checkoutmessage_contentView) restored.remove(f);
			}
			restored.commitNow();
		}
		setContentView(R.layout.activity_checkoutmessage);
		initView();
		initListener();
		// Starting at 50 makes switchTab see no tab change and skip the hide step; no fragments
		// exist yet, so it only adds the all fragment.
		currentTab = 50;
		showCurrentTab();
	}

	/**
	 * 显示某个主页选项卡
	 */
	private void showCurrentTab() {
		switchTab(currentTab);
		highlightTab(currentTab);
	}

	/**
	 * Must run after setContentView and before initListener or highlightTab, which use these
	 * fields.
	 */
	public void initView() {
		backView = (LinearLayout) findViewById(R.id.activity_checkoutmessage_backview);
		allView = (RelativeLayout) findViewById(R.id.activity_checkoutmessage_allview);
		allNum = (MyCircleView) findViewById(R.id.activity_checkoutmessage_allNum);
		waitView = (RelativeLayout) findViewById(R.id.activity_checkoutmessage_waitview);
		waitNum = (MyCircleView) findViewById(R.id.activity_checkoutmessage_waitNum);
		goneView = (RelativeLayout) findViewById(R.id.activity_checkoutmessage_goneview);
		goneNum = (MyCircleView) findViewById(R.id.activity_checkoutmessage_goneNum);
		downView = (RelativeLayout) findViewById(R.id.activity_checkoutmessage_downview);
		downNum = (MyCircleView) findViewById(R.id.activity_checkoutmessage_downNum);
		cancelView = (RelativeLayout) findViewById(R.id.activity_checkoutmessage_cancelview);
		cancelNum = (MyCircleView) findViewById(R.id.activity_checkoutmessage_cancelNum);
	}

	/**
	 * 添加点击事件
	 */
	private void initListener() {
		backView.setOnClickListener(this);
		allView.setOnClickListener(this);
		waitView.setOnClickListener(this);
		goneView.setOnClickListener(this);
		downView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	/**
	 * 选项卡点击高亮
	 * 
	 * @param tag
	 */
	private void highlightTab(int tag) {
		// Resets every tab to normal, then marks only the selected one; a tag outside 50 to 54
		// leaves every tab normal.
		allView.setBackgroundResource(R.drawable.tab_normal);
		waitView.setBackgroundResource(R.drawable.tab_normal);
		goneView.setBackgroundResource(R.drawable.tab_normal);
		downView.setBackgroundResource(R.drawable.tab_normal);
		cancelView.setBackgroundResource(R.drawable.tab_normal);
		switch (tag) {
		case 50:
			allView.setBackgroundResource(R.drawable.tab_select);
			break;
		case 51:
			waitView.setBackgroundResource(R.drawable.tab_select);
			break;
		case 52:
			goneView.setBackgroundResource(R.drawable.tab_select);
			break;
		case 53:
			downView.setBackgroundResource(R.drawable.tab_select);
			break;
		case 54:
			cancelView.setBackgroundResource(R.drawable.tab_select);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换底部显示的Fragment
	 * 
	 * @param tag
	 */
	private void switchTab(int tag) {
		highlightTab(tag);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// Sets the enter and exit animations, followed by the pair used when popping back.
		fragmentTransaction.setCustomAnimations(R.anim.right_to_left_in,
				R.anim.right_to_left_out, R.anim.left_to_right_in,
				R.anim.left_to_right_out);
		// When the tab is unchanged, hiding is skipped so the current fragment is not hidden and
		// shown again in the same transaction.
		if (currentTab != tag) {
			switch (tag) {
			case 50:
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
			case 51:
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
			case 52:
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
			case 53:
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
			case 54:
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
			default:
				break;
			}
		}
		// Recorded before the commit, so the next call compares against this tab even if the
		// commit is skipped below.
		this.currentTab = tag;
		// An existing fragment is shown and reloaded; otherwise one is created, given its status
		// and added. The tags map 50 to 0, 51 to 1, 52 to 3, 53 to 2 and 54 to 4, so gone and down
		// do not follow tab order.
		switch (tag) {
		case 50:
			if (allFragment != null) {
				fragmentTransaction.show(allFragment);
				allFragment.reload();
			} else {
				allFragment = new CheckOutMessageFragment();
				allFragment.setStatus(0);
				fragmentTransaction.add(
						R.id.activity_checkoutmessage_contentView, allFragment);
			}
			break;
		case 51:
			if (waitFragment != null) {
				fragmentTransaction.show(waitFragment);
				waitFragment.reload();
			} else {
				waitFragment = new CheckOutMessageFragment();
				waitFragment.setStatus(1);
				fragmentTransaction.add(
						R.id.activity_checkoutmessage_contentView, waitFragment);
			}
			break;
		case 52:
			if (goneFragment != null) {
				fragmentTransaction.show(goneFragment);
				goneFragment.reload();
			} else {
				goneFragment = new CheckOutMessageFragment();
				goneFragment.setStatus(3);
				fragmentTransaction.add(
						R.id.activity_checkoutmessage_contentView, goneFragment);
			}
			break;
		case 53:
			if (downFragment != null) {
				fragmentTransaction.show(downFragment);
				downFragment.reload();
			} else {
				downFragment = new CheckOutMessageFragment();
				downFragment.setStatus(2);
				fragmentTransaction.add(
						R.id.activity_checkoutmessage_contentView, downFragment);
			}
			break;
		case 54:
			if (cancelFragment != null) {
				fragmentTransaction.show(cancelFragment);
				cancelFragment.reload();
			} else {
				cancelFragment = new CheckOutMessageFragment();
				cancelFragment.setStatus(4);
				fragmentTransaction.add(
						R.id.activity_checkoutmessage_contentView, cancelFragment);
			}
			break;
		default:
			break;
		}
		// Committing on a destroyed manager throws, so the commit is skipped then; allowing state
		// loss lets a tap that lands after state has been saved still switch tabs.
		if (!fm.isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Sends the count request for the given account; the result arrives later through the
	 * callback, which updates numMsg and the badges.
	 */
	private void loadNumMsg(String accountId) {
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getStoreCount(accountId),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object obj) {
						// The failure payload is cast to String and shown as the toast text.
						showToast((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						parseNumMsg((String) obj);
					}

					public void parseNumMsg(String obj) {
						try {
							DataEntity<NumMsg> entity = new Gson().fromJson(
									obj,
									new TypeToken<DataEntity<NumMsg>>() {
									}.getType());
							// Counts change only when the error code is 0 and data is present;
							// otherwise, or when parsing throws, the exception is printed and the
							// badges keep their previous values.
							if (entity != null) {
								if (entity.getErrorCode() == 0) {
									if (entity.getData() != null) {
										numMsg = entity.getData();
										refreshCounts();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void showToast(String msg) {
						Toast.makeText(CheckOutMessageActivity.this.context, msg,
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 刷新未确认、超时数字
	 */
	private void refreshCounts() {
		// For example, an unconfirmed count of 3 makes the wait badge visible with the text 3,
		// while 0 hides it; the overtime count drives the gone badge the same way.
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
		// The all, down and cancel badges are hidden on every refresh, whatever the counts.
		allNum.setVisibility(View.GONE);
		downNum.setVisibility(View.GONE);
		cancelNum.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the activity returns to the foreground, so the badges refresh after
		// coming back from other screens.
		loadNumMsg("005");
	}

	@Override
	public void onClick(View v) {
		// Maps each view id to its tab tag; the back view finishes instead, and other ids are
		// ignored.
		switch (v.getId()) {
		case R.id.activity_checkoutmessage_backview:
			finish();
			break;
		case R.id.activity_checkoutmessage_allview:
			switchTab(50);
			break;
		case R.id.activity_checkoutmessage_waitview:
			switchTab(51);
			break;
		case R.id.activity_checkoutmessage_goneview:
			switchTab(52);
			break;
		case R.id.activity_checkoutmessage_downview:
			switchTab(53);
			break;
		case R.id.activity_checkoutmessage_cancelview:
			switchTab(54);
			break;
		default:
			break;
		}
	}

}
