/*
 * Shows integral notifications in four tabs, each backed by its own lazily created
 * IntegralMessageFragment in one content container. Tab clicks go through onClick to
 * switchFragment, which hides the other tab fragments, shows or adds the selected one and
 * highlights its tab, while currentTab remembers the visible tab between calls. On every resume
 * loadNumMsg requests the notification counts, stores the parsed NumMsg in numMsg and calls
 * updateCountViews to refresh the badge circles. The back view finishes the activity.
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
import wxsh.storeshare.ui.fragment.updata.IntegralMessageFragment;
import wxsh.storeshare.view.MyCircleView;

/**
 * 积分相关通知/积分通知页面
 */
public class IntegralMessageActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backView;
    private RelativeLayout allView,waitView,downView,cancelView;
    private MyCircleView waitNumCircle,allNumCircle,downNumCircle,cancelNumCircle;
    /**
     * One fragment per tab, null until its tab is first opened; switchFragment creates each at
     * most once and afterwards only hides, shows and reloads it.
     */
    private IntegralMessageFragment allFragment,waitFragment,downFragment,cancelFragment;
    /**
     * Tab code of the visible fragment, 70 to 73; switchFragment compares it with the requested
     * tab before overwriting it, so the order of those steps matters.
     */
    private int currentTab;
    /**
     * Counts from the last accepted response; null until one arrives, and updateCountViews is only
     * called after it has been set.
     */
    private NumMsg numMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores old fragments into the container while
        // the four fragment fields start out null, so without this removal switchFragment would
        // add a fresh fragment on top of a restored one.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.activity_integralmessage_contentView) restored.remove(f);
            }
            // commitNow applies the removal synchronously, so it is finished before the first add
            // in showCurrentTab is queued.
            restored.commitNow();
        }
        setContentView(R.layout.activity_integralmessage);

        findViews();
        bindListeners();

        // Start on the all tab; because currentTab already equals 70, switchFragment skips its
        // hiding step and simply adds allFragment.
        currentTab = 70;
        showCurrentTab();
    }

    private void showCurrentTab() {
        switchFragment(currentTab);
        highlightTab(currentTab);
    }

    /**
     * 初始化控件
     */
    public void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_integralmessage_backview);
        allView = (RelativeLayout) findViewById(R.id.activity_integralmessage_allview);
        allNumCircle = (MyCircleView) findViewById(R.id.activity_integralmessage_allNum);
        waitView = (RelativeLayout) findViewById(R.id.activity_integralmessage_waitview);
        waitNumCircle = (MyCircleView) findViewById(R.id.activity_integralmessage_waitNum);
        downView = (RelativeLayout) findViewById(R.id.activity_integralmessage_downview);
        downNumCircle = (MyCircleView) findViewById(R.id.activity_integralmessage_downNum);
        cancelView = (RelativeLayout) findViewById(R.id.activity_integralmessage_cancelview);
        cancelNumCircle = (MyCircleView) findViewById(R.id.activity_integralmessage_cancelNum);
    }

    /**
     * 设置 onclick 事件
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        allView.setOnClickListener(this);
        waitView.setOnClickListener(this);
        downView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Resets all four backgrounds first so that for codes 70 to 73 exactly one tab looks selected;
     * any other code leaves all four normal.
     */
    private void highlightTab(int tab) {
        allView.setBackgroundResource(R.drawable.tab_normal);
        waitView.setBackgroundResource(R.drawable.tab_normal);
        downView.setBackgroundResource(R.drawable.tab_normal);
        cancelView.setBackgroundResource(R.drawable.tab_normal);
        switch (tab) {
            case 70: {
                allView.setBackgroundResource(R.drawable.tab_select);
                break;
            }
            case 71: {
                waitView.setBackgroundResource(R.drawable.tab_select);
                break;
            }
            case 72: {
                downView.setBackgroundResource(R.drawable.tab_select);
                break;
            }
            case 73: {
                cancelView.setBackgroundResource(R.drawable.tab_select);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Everything happens in one transaction: hide the fragments of the other tabs, then show and
     * reload the requested one, or create it with its type and add it. Example: going from 70 to
     * 72 hides allFragment, waitFragment and cancelFragment where they exist, then shows
     * downFragment and calls reload, or on the first visit adds a new one with type 2.
     */
    private void switchFragment(int tab) {
        highlightTab(tab);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // The enter, exit and pop animations apply to the hide, show and add operations in this
        // transaction.
        transaction.setCustomAnimations(R.anim.right_to_left_in,
                R.anim.right_to_left_out, R.anim.left_to_right_in,
                R.anim.left_to_right_out);
        // When the requested tab is already current nothing is hidden, yet the show and reload
        // below still run, so tapping the active tab reloads its list.
        if (currentTab != tab) {
            switch (tab) {
                case 70: {
                    if (waitFragment != null)
                        transaction.hide(waitFragment);
                    if (downFragment != null)
                        transaction.hide(downFragment);
                    if (cancelFragment != null)
                        transaction.hide(cancelFragment);
                    break;
                }
                case 71: {
                    if (allFragment != null)
                        transaction.hide(allFragment);
                    if (downFragment != null)
                        transaction.hide(downFragment);
                    if (cancelFragment != null)
                        transaction.hide(cancelFragment);
                    break;
                }
                case 72: {
                    if (allFragment != null)
                        transaction.hide(allFragment);
                    if (waitFragment != null)
                        transaction.hide(waitFragment);
                    if (cancelFragment != null)
                        transaction.hide(cancelFragment);
                    break;
                }
                case 73: {
                    if (allFragment != null)
                        transaction.hide(allFragment);
                    if (waitFragment != null)
                        transaction.hide(waitFragment);
                    if (downFragment != null)
                        transaction.hide(downFragment);
                    break;
                }
                default:
                    break;
            }
        }
        // Stored before the commit so the next call compares against this tab.
        currentTab = tab;
        switch (tab) {
            case 70: {
                if (allFragment != null) {
                    transaction.show(allFragment);
                    allFragment.reload();
                } else {
                    allFragment = new IntegralMessageFragment();
                    // Tab codes map to fragment types 70→0, 71→1, 72→2 and 73→4, and setType is
                    // always called before the fragment is added.
                    allFragment.setType(0);
                    transaction.add(R.id.activity_integralmessage_contentView,
                            allFragment);
                }
                break;
            }
            case 71: {
                if (waitFragment != null) {
                    transaction.show(waitFragment);
                    waitFragment.reload();
                } else {
                    waitFragment = new IntegralMessageFragment();
                    waitFragment.setType(1);
                    transaction.add(R.id.activity_integralmessage_contentView,
                            waitFragment);
                }
                break;
            }
            case 72: {
                if (downFragment != null) {
                    transaction.show(downFragment);
                    downFragment.reload();
                } else {
                    downFragment = new IntegralMessageFragment();
                    downFragment.setType(2);
                    transaction.add(R.id.activity_integralmessage_contentView,
                            downFragment);
                }
                break;
            }
            case 73: {
                if (cancelFragment != null) {
                    transaction.show(cancelFragment);
                    cancelFragment.reload();
                }else {
                    cancelFragment = new IntegralMessageFragment();
                    cancelFragment.setType(4);
                    transaction.add(R.id.activity_integralmessage_contentView,
                            cancelFragment);
                }
                break;
            }
            default:
                break;
        }
        // The commit is skipped once the fragment manager is destroyed; commitAllowingStateLoss
        // lets the switch go ahead even after the activity state has been saved, though that
        // change is then not part of the saved state.
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 获取通知消息数量
     *
     * @param msgType 通知类型，009-积分通知
     */
    private void loadNumMsg(String msgType) {
        // Asynchronous request; the result arrives in onSuccess or onFailure, which hand the
        // response object to the helper methods declared on the same anonymous callback.
        HttpManager.getInstance(this)
                .getJson(StoreApi.getInstance().getStoreCount(msgType),
                        new HttpCallbacks.ResponseCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                parseResponse((String) o);
                            }

                            @Override
                            public void onFailure(Object o) {
                                showError((String) o);
                            }

                            public void showError(String message) {
                                Toast.makeText(context, message,
                                        Toast.LENGTH_SHORT).show();
                            }

                            public void parseResponse(String response) {
                                try {
                                    // The TypeToken keeps the generic DataEntity<NumMsg> type so
                                    // Gson can build the nested NumMsg.
                                    DataEntity<NumMsg> dataEntity = new Gson().fromJson(response,new TypeToken<DataEntity<NumMsg>>() {}.getType());
                                    // Counts change only on errorCode 0 with non-null data;
                                    // otherwise, and on any parse exception, numMsg and the badges
                                    // keep their previous values.
                                    if (dataEntity != null
                                            && dataEntity.getErrorCode() == 0
                                            && null != dataEntity.getData()) {
                                        numMsg = dataEntity.getData();
                                        updateCountViews();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * 更新显示状态
     */
    private void updateCountViews() {
        // Only the wait tab shows a count, the number of unconfirmed notifications, and a count of
        // 0 hides its circle rather than showing 0; the other three circles are hidden in every
        // case.
        if (numMsg.getUnConfirmCount() == 0) {
            waitNumCircle.setVisibility(View.GONE);
        } else {
            waitNumCircle.setVisibility(View.VISIBLE);
            waitNumCircle.setText(String.valueOf(numMsg.getUnConfirmCount()));
        }
        allNumCircle.setVisibility(View.GONE);
        downNumCircle.setVisibility(View.GONE);
        cancelNumCircle.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the badge is refreshed
        // whenever the user comes back; 009 is the integral notification type.
        loadNumMsg("009");
    }

    @Override
    public void onClick(View v) {
        // Each tab view maps to its tab code, 70 to 73, and the back view closes the activity.
        switch (v.getId()) {
            case R.id.activity_integralmessage_backview:{
                finish();
                break;
            }
            case R.id.activity_integralmessage_allview:{
                switchFragment(70);
                break;
            }
            case R.id.activity_integralmessage_waitview:{
                switchFragment(71);
                break;
            }
            case R.id.activity_integralmessage_downview:{
                switchFragment(72);
                break;
            }
            case R.id.activity_integralmessage_cancelview:{
                switchFragment(73);
                break;
            }
            default:break;
        }
    }
}
