/*
 * Shows card-opening messages under four tabs, coded 70 to 73. Each tab has its own
 * OpenCardMessageFragment, created with filter 0, 1, 2 or 4 the first time it is opened. The
 * fragments then stay in one container and are hidden and shown rather than replaced. currentTab
 * records which one is visible, and switchTab reads it before changing it. Each onResume fetches
 * counts, and only the waiting tab's badge shows a number.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import wxsh.storeshare.ui.fragment.updata.OpenCardMessageFragment;
import wxsh.storeshare.view.MyCircleView;

public class OpenCardMessageActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backView;
    private RelativeLayout allView;
    private MyCircleView allNumCircle;
    private RelativeLayout waitView;
    private MyCircleView waitNumCircle;
    private RelativeLayout downView;
    private MyCircleView downNumCircle;
    private RelativeLayout cancelView;
    private MyCircleView cancelNumCircle;
    private OpenCardMessageFragment allFragment;
    private OpenCardMessageFragment waitFragment;
    private OpenCardMessageFragment downFragment;
    private OpenCardMessageFragment cancelFragment;
    /**
     * Holds the visible tab code, 70 to 73; switchTab compares against it to decide whether to
     * hide the others.
     */
    private int currentTab;
    /**
     * Last counts from a successful fetch; it stays null until one arrives, and updateCounts runs
     * only after it is set.
     */
    private NumMsg numMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the manager restores old fragments into the container while the four
        // fields are null. Removing them stops new fragments from stacking over them, and
        // commitNow finishes the removal before the first tab is added.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.activity_opencardmessage_contentView) restored.remove(f);
            }
            restored.commitNow();
        }
        setContentView(R.layout.activity_opencardmessage);
        findViews();
        bindListeners();
        // The current tab must equal the first tab before showCurrentTab. switchTab then skips the
        // hide step, which has nothing to hide yet because no fragment exists.
        currentTab = 70;
        showCurrentTab();
    }

    private void showCurrentTab() {
        switchTab(currentTab);
        highlightTab(currentTab);
    }

    public void findViews() {
        //标题栏
        backView = (LinearLayout) findViewById(R.id.activity_opencardmessage_backview);

        allView = (RelativeLayout) findViewById(R.id.activity_opencardmessage_allview);
        allNumCircle = (MyCircleView) findViewById(R.id.activity_opencardmessage_allNum);
        waitView = (RelativeLayout) findViewById(R.id.activity_opencardmessage_waitview);
        waitNumCircle = (MyCircleView) findViewById(R.id.activity_opencardmessage_waitNum);
        downView = (RelativeLayout) findViewById(R.id.activity_opencardmessage_downview);
        downNumCircle = (MyCircleView) findViewById(R.id.activity_opencardmessage_downNum);
        cancelView = (RelativeLayout) findViewById(R.id.activity_opencardmessage_cancelview);
        cancelNumCircle = (MyCircleView) findViewById(R.id.activity_opencardmessage_cancelNum);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        allView.setOnClickListener(this);
        waitView.setOnClickListener(this);
        downView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Every tab is reset first, so exactly one is marked; a code outside 70 to 73 leaves all four
     * unmarked.
     */
    private void highlightTab(int type) {
        allView.setBackgroundResource(R.drawable.tab_normal);
        waitView.setBackgroundResource(R.drawable.tab_normal);
        downView.setBackgroundResource(R.drawable.tab_normal);
        cancelView.setBackgroundResource(R.drawable.tab_normal);
        switch (type) {
            case 70:
                allView.setBackgroundResource(R.drawable.tab_select);
                break;
            case 71:
                waitView.setBackgroundResource(R.drawable.tab_select);
                break;
            case 72:
                downView.setBackgroundResource(R.drawable.tab_select);
                break;
            case 73:
                cancelView.setBackgroundResource(R.drawable.tab_select);
                break;
        }
    }

    private void switchTab(int type) {
        highlightTab(type);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Sets enter and exit animations for this transaction, plus the pair used when it is
        // popped.
        transaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out,
                R.anim.left_to_right_in, R.anim.left_to_right_out);
        // Re-tapping the open tab hides nothing and only refreshes the shown fragment.
        if (currentTab != type) {
            // hide every fragment except the one of the tab being opened
            switch (type) {
                case 70:
                    if (waitFragment != null) {
                        transaction.hide(waitFragment);
                    }
                    if (downFragment != null) {
                        transaction.hide(downFragment);
                    }
                    if (cancelFragment != null) {
                        transaction.hide(cancelFragment);
                    }
                    break;
                case 71:
                    if (allFragment != null) {
                        transaction.hide(allFragment);
                    }
                    if (downFragment != null) {
                        transaction.hide(downFragment);
                    }
                    if (cancelFragment != null) {
                        transaction.hide(cancelFragment);
                    }
                    break;
                case 72:
                    if (allFragment != null) {
                        transaction.hide(allFragment);
                    }
                    if (waitFragment != null) {
                        transaction.hide(waitFragment);
                    }
                    if (cancelFragment != null) {
                        transaction.hide(cancelFragment);
                    }
                    break;
                case 73:
                    if (allFragment != null) {
                        transaction.hide(allFragment);
                    }
                    if (waitFragment != null) {
                        transaction.hide(waitFragment);
                    }
                    if (downFragment != null) {
                        transaction.hide(downFragment);
                    }
                    break;
            }
        }
        // Must be set before the show step, so the next call compares against the tab just opened.
        currentTab = type;
        // A tab's first visit creates its fragment, sets its filter before adding it, and does not
        // refresh it. Later visits show the kept fragment and call refresh. For example, tapping
        // wait twice adds a fragment with filter 1, then shows and refreshes it.
        switch (type) {
            case 70:
                if (allFragment != null) {
                    transaction.show(allFragment);
                    allFragment.refresh();
                } else {
                    allFragment = new OpenCardMessageFragment();
                    allFragment.setFilterType(0);
                    transaction.add(R.id.activity_opencardmessage_contentView, allFragment);
                }
                break;
            case 71:
                if (waitFragment != null) {
                    transaction.show(waitFragment);
                    waitFragment.refresh();
                } else {
                    waitFragment = new OpenCardMessageFragment();
                    waitFragment.setFilterType(1);
                    transaction.add(R.id.activity_opencardmessage_contentView, waitFragment);
                }
                break;
            case 72:
                if (downFragment != null) {
                    transaction.show(downFragment);
                    downFragment.refresh();
                } else {
                    downFragment = new OpenCardMessageFragment();
                    downFragment.setFilterType(2);
                    transaction.add(R.id.activity_opencardmessage_contentView, downFragment);
                }
                break;
            case 73:
                if (cancelFragment != null) {
                    transaction.show(cancelFragment);
                    cancelFragment.refresh();
                } else {
                    cancelFragment = new OpenCardMessageFragment();
                    cancelFragment.setFilterType(4);
                    transaction.add(R.id.activity_opencardmessage_contentView, cancelFragment);
                }
                break;
        }
        // Same guard as the commit elsewhere: it allows state loss and skips the commit once the
        // manager is destroyed.
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The page code is forwarded to getStoreCount; only errorCode 0 with data updates the badges.
     */
    private void loadMessageCount(String nowPage) {
        HttpManager.getInstance(this).postText(StoreApi.getInstance().getStoreCount(nowPage), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onError(Object error) {
                handleError((String) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                try {
                    DataEntity<NumMsg> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<NumMsg>>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        numMsg = dataEntity.getData();
                        updateCounts();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleError(String s) {
                // Failures show the error text in a short toast.
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateCounts() {
        // Only the waiting tab gets a number, for example "3" for three unconfirmed. The other
        // three badges are always hidden.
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
        // Counts are fetched again on every resume, so they update after returning from other
        // screens.
        loadMessageCount("008");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_opencardmessage_backview:
                finish();
                break;
            case R.id.activity_opencardmessage_allview:
                switchTab(70);
                break;
            case R.id.activity_opencardmessage_waitview:
                switchTab(71);
                break;
            case R.id.activity_opencardmessage_downview:
                switchTab(72);
                break;
            case R.id.activity_opencardmessage_cancelview:
                switchTab(73);
                break;
        }
    }
}
