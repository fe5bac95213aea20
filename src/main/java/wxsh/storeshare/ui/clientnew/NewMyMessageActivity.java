/*
 * Shows two message tabs in one container, each backed by its own NewMessageMiddleFragment given a
 * different message type string. switchTab highlights the tapped tab and hides the other fragment.
 * It then either shows and reloads the tapped tab's fragment or creates and adds it on first
 * visit. Fragments are kept and toggled rather than replaced, and both existing fragments are
 * reloaded on every resume after the first.
 */
package wxsh.storeshare.ui.clientnew;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.NewMessageMiddleFragment;

public class NewMyMessageActivity extends NewBaseActivity implements View.OnClickListener {

    private RelativeLayout leftPayLayout;
    private RelativeLayout rightActivityLayout;
    private NewMessageMiddleFragment payFragment;
    private NewMessageMiddleFragment activityFragment;
    /**
     * Starts at 0, so the first switchTab(1) is treated as a tab change.
     */
    private int currentTab;

    /**
     * Handed to the left tab's fragment on every switch to that tab; activityMessageType goes to
     * the right tab's fragment the same way.
     */
    private String payMessageType = "" ;
    private String activityMessageType = "002";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_newmessage, false, false);
        highlightTab(1);
        findViews();
        bindListeners();
        initTabs();
        // The first onResume, right after creation, therefore skips the reload; later resumes
        // reload the existing fragments.
        resumed = false;
    }

    private void initTabs() {
        switchTab(1);
        // switchTab has already set currentTab to 1 and highlighted it, so this repeats the same
        // highlight.
        highlightTab3(currentTab);
    }

    private void findViews() {
        leftPayLayout = (RelativeLayout)findViewById(R.id.rela_message_leftpay);
        rightActivityLayout = (RelativeLayout)findViewById(R.id.rela_message_rightactivity);
    }

    private void bindListeners() {
        leftPayLayout.setOnClickListener(this);
        rightActivityLayout.setOnClickListener(this);
    }

    private void switchTab(int tab) {
        highlightTab3(tab);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The other fragment is hidden only on a real change; tapping the current tab again skips
        // hiding and just reloads it.
        if(currentTab != tab) {
            switch(tab) {
                case 1:
                    if(activityFragment != null) {
                        ft.hide(activityFragment);
                    }
                    break;
                case 2:
                    if(payFragment != null) {
                        ft.hide(payFragment);
                    }
                    break;
                default:
                    break;
            }
        }
        currentTab = tab;
        switch(tab) {
            case 1:
                if(payFragment != null) {
                    ft.show(payFragment);
                    payFragment.setMessageType(payMessageType);
                    payFragment.reload();
                } else {
                    payFragment = new NewMessageMiddleFragment();
                    payFragment.setMessageType(payMessageType);
                    ft.add(R.id.activity_message_bottom, payFragment);
                }
                break;
            case 2:
                if(activityFragment != null) {
                    ft.show(activityFragment);
                    activityFragment.setMessageType(activityMessageType);
                    activityFragment.reload();
                } else {
                    activityFragment = new NewMessageMiddleFragment();
                    activityFragment.setMessageType(activityMessageType);
                    ft.add(R.id.activity_message_bottom, activityFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved; the
        // commit is skipped once the fragment manager is destroyed.
        if(!getSupportFragmentManager().isDestroyed()) {
            ft.commitAllowingStateLoss();
        }
    }

    private void highlightTab3(int tab) {
        // Both tabs are reset first, so exactly one is selected for tabs 1 and 2, and neither is
        // selected for any other value.
        leftPayLayout.setBackgroundResource(R.drawable.tab_normal);
        rightActivityLayout.setBackgroundResource(R.drawable.tab_normal);
        switch(tab) {
            case 1:
                leftPayLayout.setBackgroundResource(R.drawable.tab_select);
                break;
            case 2:
                rightActivityLayout.setBackgroundResource(R.drawable.tab_select);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_message_leftpay:
                switchTab(1);
                break;
            case R.id.rela_message_rightactivity:
                switchTab(2);
                break;
            default:
                break;
        }
    }

    private boolean resumed;
    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) {
            if (payFragment != null) {
                payFragment.reload();
            }
            if (activityFragment != null) {
                activityFragment.reload();
            }
        }
        resumed = true;
    }
}
