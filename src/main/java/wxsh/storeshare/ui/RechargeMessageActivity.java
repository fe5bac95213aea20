/*
 * Shows recharge messages in five tabs, coded 40 to 44. Each tab is backed by its own
 * RechargeMessageFragment, which is created on the first visit and kept in a field afterwards.
 * Switching tabs builds one transaction that hides the other created fragments, then shows and
 * reloads the chosen one or adds it to the shared content container, and highlights the chosen tab
 * header. The currentTab field holds the selected code, and switchTab compares it with the new
 * code before overwriting it. Each onResume fetches message counts and puts the waiting and
 * expired counts in badge circles on their tabs.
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
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.RechargeMessageFragment;
import wxsh.storeshare.view.MyCircleView;

/**
 * 充值消息主界面
 * 
 *
 */
public class RechargeMessageActivity extends BaseActivity implements
		View.OnClickListener
{
	private LinearLayout backView;
	private RelativeLayout allView;
	private MyCircleView allCircle;
	private RelativeLayout waitView;
	private MyCircleView waitCircle;
	private RelativeLayout goneView;
	private MyCircleView goneCircle;
	private RelativeLayout downView;
	private MyCircleView downCircle;
	private RelativeLayout cancelView;
	private MyCircleView cancelCircle;
	private RechargeMessageFragment allFragment;
	private RechargeMessageFragment waitFragment;
	private RechargeMessageFragment goneFragment;
	private RechargeMessageFragment downFragment;
	private RechargeMessageFragment cancelFragment;
	/**
	 * Holds the selected tab code, 40 to 44. It must still hold the previous tab when switchTab
	 * runs, because that method skips hiding when the code is unchanged.
	 */
	private int currentTab;
	/**
	 * Latest counts from the server; null until the first successful response.
	 */
	private NumMsg numMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the old fragments, but the tab fields
		// start out null, so switchTab would add new fragments on top of them. Removing the
		// restored ones from the content container, committed at once with commitNow, lets the
		// first tab start from an empty container.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f.getId() == R.id.activity_rechargemessage_contentView) restored.remove(f);
			}
			restored.commitNow();
		}
		setContentView(R.layout.activity_rechargemessage);
		findViews();
		bindListeners();
		// Because this starting value equals the requested tab, the first switchTab hides nothing
		// and only adds the all fragment.
		currentTab = 40;
		showCurrentTab();
	}
	/**
	 * 显示初始标签
	 */
	private void showCurrentTab()
	{
		switchTab(currentTab);
		updateTabBackground(currentTab);
	}

	public void findViews()
	{
		backView = (LinearLayout) findViewById(R.id.activity_rechargemessage_backview);
		allView = (RelativeLayout) findViewById(R.id.activity_rechargemessage_allview);
		allCircle = (MyCircleView) findViewById(R.id.activity_rechargemessage_allNum);
		waitView = (RelativeLayout) findViewById(R.id.activity_rechargemessage_waitview);
		waitCircle = (MyCircleView) findViewById(R.id.activity_rechargemessage_waitNum);
		goneView = (RelativeLayout) findViewById(R.id.activity_rechargemessage_goneview);
		goneCircle = (MyCircleView) findViewById(R.id.activity_rechargemessage_goneNum);
		downView = (RelativeLayout) findViewById(R.id.activity_rechargemessage_downview);
		downCircle = (MyCircleView) findViewById(R.id.activity_rechargemessage_downNum);
		cancelView = (RelativeLayout) findViewById(R.id.activity_rechargemessage_cancelview);
		cancelCircle = (MyCircleView) findViewById(R.id.activity_rechargemessage_cancelNum);
	}

	private void bindListeners()
	{
		backView.setOnClickListener(this);
		allView.setOnClickListener(this);
		waitView.setOnClickListener(this);
		goneView.setOnClickListener(this);
		downView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	/**
	 * 更新切换背景
	 * 
	 * @param tab
	 *            标签编号 40 ~ 44
	 * 
	 */
	private void updateTabBackground(int tab)
	{
		// Every header is reset to normal first, so exactly one is highlighted for codes 40 to 44
		// and none for any other value.
		allView.setBackgroundResource(R.drawable.tab_normal);
		waitView.setBackgroundResource(R.drawable.tab_normal);
		goneView.setBackgroundResource(R.drawable.tab_normal);
		downView.setBackgroundResource(R.drawable.tab_normal);
		cancelView.setBackgroundResource(R.drawable.tab_normal);
		switch (tab)
        {
            case 40:
                allView.setBackgroundResource(R.drawable.tab_select);
                break;
            case 41:
                waitView.setBackgroundResource(R.drawable.tab_select);
                break;
            case 42:
                goneView.setBackgroundResource(R.drawable.tab_select);
                break;
            case 43:
                downView.setBackgroundResource(R.drawable.tab_select);
                break;
            case 44:
                cancelView.setBackgroundResource(R.drawable.tab_select);
                break;
            default:
                break;
        }
	}

	/**
	 * 切换界面
	 * 
	 * @param status
	 *            标签编号 40 ~ 44
	 */
	private void switchTab(int status)
	{
		updateTabBackground(status);
		// Fragment显示
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The animations are set before the hide, show and add operations because a transaction
		// applies them only to operations added after this call.
		transaction.setCustomAnimations(R.anim.right_to_left_in,
				R.anim.right_to_left_out, R.anim.left_to_right_in,
				R.anim.left_to_right_out);
		// When the same tab is chosen again nothing is hidden, and its fragment is simply shown
		// and reloaded below. Fragments never created are still null and are skipped.
		if (currentTab != status)
		{// 状态改变时，先隐藏其他界面
			switch (status)
            {
                case 40:
                    // 全部
                    if (waitFragment != null)
                    {
                        transaction.hide(waitFragment);
                    }
                    if (goneFragment != null)
                    {
                        transaction.hide(goneFragment);
                    }
                    if (downFragment != null)
                    {
                        transaction.hide(downFragment);
                    }
                    if (cancelFragment != null)
                    {
                        transaction.hide(cancelFragment);
                    }
                    break;
                case 41:
                    // 等待
                    if (allFragment != null)
                    {
                        transaction.hide(allFragment);
                    }
                    if (goneFragment != null)
                    {
                        transaction.hide(goneFragment);
                    }
                    if (downFragment != null)
                    {
                        transaction.hide(downFragment);
                    }
                    if (cancelFragment != null)
                    {
                        transaction.hide(cancelFragment);
                    }
                    break;
                case 42:
                    // 过期
                    if (allFragment != null)
                    {
                        transaction.hide(allFragment);
                    }
                    if (waitFragment != null)
                    {
                        transaction.hide(waitFragment);
                    }
                    if (downFragment != null)
                    {
                        transaction.hide(downFragment);
                    }
                    if (cancelFragment != null)
                    {
                        transaction.hide(cancelFragment);
                    }
                    break;
                case 43:
                    // 已确认
                    if (allFragment != null)
                    {
                        transaction.hide(allFragment);
                    }
                    if (waitFragment != null)
                    {
                        transaction.hide(waitFragment);
                    }
                    if (goneFragment != null)
                    {
                        transaction.hide(goneFragment);
                    }
                    if (cancelFragment != null)
                    {
                        transaction.hide(cancelFragment);
                    }
                    break;
                case 44:
                    // 拒绝
                    if (allFragment != null)
                    {
                        transaction.hide(allFragment);
                    }
                    if (waitFragment != null)
                    {
                        transaction.hide(waitFragment);
                    }
                    if (goneFragment != null)
                    {
                        transaction.hide(goneFragment);
                    }
                    if (downFragment != null)
                    {
                        transaction.hide(downFragment);
                    }
                    break;
                default:
                    break;
            }
		}
		currentTab = status;
		switch (status)
        {
            case 40:
                // 全部
                if (allFragment != null)
                {
                    // An existing fragment is shown and reloaded on every visit, so its list is
                    // refreshed each time the tab is picked.
                    transaction.show(allFragment);
                    // 重新加载
                    allFragment.reload();
                } else
                {
                    // On the first visit the fragment is created, given its type and added to the
                    // shared container. It stays in its field and is only hidden afterwards, never
                    // removed here.
                    allFragment = new RechargeMessageFragment();
                    allFragment.setType(0);
                    transaction
                            .add(R.id.activity_rechargemessage_contentView,
                                    allFragment);
                }
                break;
            case 41:
                // 等待
                if (waitFragment != null)
                {
                    transaction.show(waitFragment);
                    // 重新加载
                    waitFragment.reload();
                } else
                {
                    waitFragment = new RechargeMessageFragment();
                    waitFragment.setType(1);
                    transaction
                            .add(R.id.activity_rechargemessage_contentView,
                                    waitFragment);
                }
                break;
            case 42:
                // 过期
                if (goneFragment != null)
                {
                    transaction.show(goneFragment);
                    // 重新加载
                    goneFragment.reload();
                } else
                {
                    goneFragment = new RechargeMessageFragment();
                    // The type order breaks here: tab 42 uses type 3 while tab 43 below uses type
                    // 2. The other tabs map 40 to 0, 41 to 1 and 44 to 4.
                    goneFragment.setType(3);
                    transaction
                            .add(R.id.activity_rechargemessage_contentView,
                                    goneFragment);
                }
                break;
            case 43:
                // 已确认
                if (downFragment != null)
                {
                    transaction.show(downFragment);
                    // 重新加载
                    downFragment.reload();
                } else
                {
                    downFragment = new RechargeMessageFragment();
                    downFragment.setType(2);
                    transaction
                            .add(R.id.activity_rechargemessage_contentView,
                                    downFragment);
                }
                break;
            case 44:
                // 拒绝
                if (cancelFragment != null)
                {
                    transaction.show(cancelFragment);
                    // 重新加载
                    cancelFragment.reload();
                } else
                {
                    cancelFragment = new RechargeMessageFragment();
                    cancelFragment.setType(4);
                    transaction
                            .add(R.id.activity_rechargemessage_contentView,
                                    cancelFragment);
                }
                break;
            default:
                break;
        }
		// The commit happens only while the manager is alive. Allowing state loss lets a tab click
		// after onSaveInstanceState still go through, though that change may be lost on restore.
		if (!getSupportFragmentManager().isDestroyed())
		{
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Fetches the per-status counts for the given store id. On errorCode 0 with data present, it
	 * stores them in numMsg and redraws the badges; parse errors are only printed.
	 */
	private void loadMessageCount(String storeId)
	{
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getStoreCount(storeId),
				new ResponseCallback()
				{

					@Override
					public void onFailure(Object result)
					{
						handleFailure((String) result);
					}

					@Override
					public void onSuccess(Object result)
					{
						handleSuccess((String) result);
					}

					public void handleSuccess(String result)
					{
						try
						{
							Gson gson = new Gson();
							DataEntity<NumMsg> dataEntity = gson.fromJson(
									result,
									new TypeToken<DataEntity<NumMsg>>()
									{
									}.getType());
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0 && dataEntity.getData() != null)
							{
								numMsg = dataEntity.getData();
								showMessageCounts();
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					public void handleFailure(String error)
					{
						// Only a failed request is shown to the user; a bad or unparsable body
						// leaves the badges unchanged.
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void showMessageCounts()
	{
		// A badge is shown only for a non-zero count. For example, an unconfirmed count of 3 shows
		// a waiting badge reading 3, while 0 hides it.
		if (numMsg.getUnConfirmCount() == 0)
		{
			waitCircle.setVisibility(View.GONE);
		} else
		{
			waitCircle.setVisibility(View.VISIBLE);
			waitCircle.setText(String.valueOf(numMsg.getUnConfirmCount()));
		}
		if (numMsg.getOverTimeCount() == 0)
		{
			goneCircle.setVisibility(View.GONE);
		} else
		{
			goneCircle.setVisibility(View.VISIBLE);
			goneCircle.setText(String.valueOf(numMsg.getOverTimeCount()));
		}
		// These three badges are hidden on every refresh, whatever the counts.
		allCircle.setVisibility(View.GONE);
		downCircle.setVisibility(View.GONE);
		cancelCircle.setVisibility(View.GONE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The counts are fetched again each time the screen returns to the foreground, not only on
		// creation.
		loadMessageCount("004");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
        {
            case R.id.activity_rechargemessage_backview:
                finish();
                break;
            case R.id.activity_rechargemessage_allview:
                // Each header passes its own code; clicking the current tab reloads it without
                // hiding anything.
                switchTab(40);
                break;
            case R.id.activity_rechargemessage_waitview:
                switchTab(41);
                break;
            case R.id.activity_rechargemessage_goneview:
                switchTab(42);
                break;
            case R.id.activity_rechargemessage_downview:
                switchTab(43);
                break;
            case R.id.activity_rechargemessage_cancelview:
                switchTab(44);
                break;
            default:
                break;
        }

    }
}
