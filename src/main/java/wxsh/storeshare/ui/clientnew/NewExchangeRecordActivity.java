/*
 * Shows a member's points exchange records in three tabs, each backed by its own
 * NewIntegralMessageFragment in one content container. Tab ids 71, 72 and 73 map to the wait, down
 * and cancel rows. A tab's fragment is created and added the first time the tab opens. After that
 * it is only shown and reloaded, while the others are hidden. currentTab holds the open tab, and
 * the Vips taken from the intent is handed to each fragment before it loads. The all row and the
 * count labels are hidden at start.
 */
package wxsh.storeshare.ui.clientnew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.ui.fragment.NewIntegralMessageFragment;

public class NewExchangeRecordActivity extends NewBaseActivity implements
        View.OnClickListener {
    private LinearLayout backView;
    private RelativeLayout allView;
    private TextView waitNumText;
    private TextView downNumText;
    private TextView cancelNumText;
    private RelativeLayout waitView;
    private RelativeLayout downView;
    private RelativeLayout cancelView;
    /**
     * Each tab fragment is created lazily by switchTab and stays null until its tab is first
     * opened.
     */
    private NewIntegralMessageFragment allFragment;
    private NewIntegralMessageFragment waitFragment;
    private NewIntegralMessageFragment downFragment;
    private NewIntegralMessageFragment cancelFragment;
    /**
     * Id of the open tab, 71, 72 or 73; switchTab compares it with the target before hiding the
     * others and then updates it.
     */
    private int currentTab;
    private Vips vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the old fragments while the fields above
        // start as null. Those in the content container are removed synchronously with commitNow,
        // so switchTab does not add a second wait fragment on top of a restored one.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.activity_integralmessage_contentView) restored.remove(f);
            }
            restored.commitNow();
        }
        setContentView(R.layout.activity_integralmessage_record);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            vip = (Vips) extras.getParcelable("vip");
        }
        initViews();
        bindListeners();
        // Setting currentTab to the target first makes switchTab skip its hide step on the first
        // open: 71 equals 71, so it goes straight to creating and adding the wait fragment.
        currentTab = 71;
        initTabs();
    }

    private void initTabs() {
        hideTabCounts();
        switchTab(currentTab);
        highlightTab2(currentTab);
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_integralmessage_backview);
        allView = (RelativeLayout) findViewById(R.id.activity_integralmessage_allviewh);
        allView.setVisibility(View.GONE);
        waitView = (RelativeLayout) findViewById(R.id.activity_integralmessage_waitviewh);
        waitNumText = (TextView) findViewById(R.id.activity_integralmessage_waitNumh);
        downView = (RelativeLayout) findViewById(R.id.activity_integralmessage_downviewh);
        downNumText = (TextView) findViewById(R.id.activity_integralmessage_downNumh);
        cancelView = (RelativeLayout) findViewById(R.id.activity_integralmessage_cancelviewh);
        cancelNumText = (TextView) findViewById(R.id.activity_integralmessage_cancelNumh);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        allView.setOnClickListener(this);
        waitView.setOnClickListener(this);
        downView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Resets all three rows to the normal background, then marks the row for the given id; an id
     * outside 71 to 73 leaves none selected.
     */
    private void highlightTab2(int currentTab) {
        waitView.setBackgroundResource(R.drawable.tab_normal);
        downView.setBackgroundResource(R.drawable.tab_normal);
        cancelView.setBackgroundResource(R.drawable.tab_normal);
        switch (currentTab) {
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

    /**
     * Builds one transaction. When the target differs from currentTab, it hides every other tab
     * fragment that exists. It then shows and reloads the target's fragment, or creates one with
     * list type 1, 2 or 4 and adds it. Example: on tab 71, tapping the down row hides
     * waitFragment, finds downFragment null, creates it with list type 2 and adds it.
     */
    private void switchTab(int targetTabIndex) {
        highlightTab2(targetTabIndex);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out, R.anim.left_to_right_in, R.anim.left_to_right_out);
        // Tapping the tab that is already open skips the hiding, so its fragment is only shown
        // again and reloaded.
        if (currentTab != targetTabIndex) {
            switch (targetTabIndex) {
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
        // Updated before the show or add step; later calls compare their target against this
        // value.
        currentTab = targetTabIndex;
        switch (targetTabIndex) {
            case 71:
                if (waitFragment != null) {
                    transaction.show(waitFragment);
                    // setVips runs before reload on every revisit, so the fragment loads with the
                    // current member.
                    waitFragment.setVips(vip);
                    waitFragment.reload();
                } else {
                    waitFragment = new NewIntegralMessageFragment();
                    waitFragment.setVips(vip);
                    waitFragment.setListType(1);
                    transaction
                            .add(R.id.activity_integralmessage_contentView,
                                    waitFragment);
                }
                break;
            case 72:
                if (downFragment != null) {
                    transaction.show(downFragment);
                    downFragment.setVips(vip);
                    downFragment.reload();
                } else {
                    downFragment = new NewIntegralMessageFragment();
                    downFragment.setVips(vip);
                    downFragment.setListType(2);
                    transaction
                            .add(R.id.activity_integralmessage_contentView,
                                    downFragment);
                }
                break;
            case 73:
                if (cancelFragment != null) {
                    transaction.show(cancelFragment);
                    cancelFragment.setVips(vip);
                    cancelFragment.reload();
                } else {
                    cancelFragment = new NewIntegralMessageFragment();
                    cancelFragment.setVips(vip);
                    cancelFragment.setListType(4);
                    transaction
                            .add(R.id.activity_integralmessage_contentView,
                                    cancelFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets a tap after onSaveInstanceState still switch tabs without
        // throwing, though the change may be lost on recreation. The isDestroyed check skips the
        // commit once the manager has been torn down.
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    private void hideTabCounts() {
        // All three count labels start hidden.
        waitNumText.setVisibility(View.GONE);
        downNumText.setVisibility(View.GONE);
        cancelNumText.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_integralmessage_backview:
                finish();
                break;
            case R.id.activity_integralmessage_waitviewh:
                switchTab(71);
                break;
            case R.id.activity_integralmessage_downviewh:
                switchTab(72);
                break;
            case R.id.activity_integralmessage_cancelviewh:
                switchTab(73);
                break;
        }
    }
}
