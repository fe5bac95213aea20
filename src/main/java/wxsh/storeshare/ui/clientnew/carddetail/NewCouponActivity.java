/*
 * Shows a member's coupons under three tabs, each backed by its own CouponFragment in one shared
 * container. The tab codes 30, 31 and 32 drive switchTab. It highlights the header and hides the
 * other two fragments. It then either shows and reloads the chosen fragment, or creates it on
 * first use with the vip and a status (1, 3 or 2) and adds it. The public setTabCount uses a
 * different numbering, 1 unused, 2 used and 3 expired, to write counts into the tab labels. On a
 * restore, fragments the old instance left in the container are removed before the layout is set,
 * so the tabs are rebuilt from scratch.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.ui.fragment.CouponFragment;

/**
 * 优惠券管理
 */
public class NewCouponActivity extends NewBaseActivity implements View.OnClickListener {
    private LinearLayout backView;
    private RelativeLayout unusedView;
    private TextView unusedText;
    private RelativeLayout hasFailView;
    private TextView hasFailText;
    private RelativeLayout hasUsedView;
    private TextView hasUsedText;
    private CouponFragment unusedFragment;
    private CouponFragment hasFailFragment;
    private CouponFragment hasUsedFragment;
    private  int currentTab;
    private Vips vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore the fragment manager brings back the old fragments, but the fields that
        // hold them are null in this new instance. Removing every fragment in the content
        // container keeps switchTab from adding a second copy on top of a stale one.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.activity_coupon_contentView) restored.remove(f);
            }
            // commitNow applies the removals at once, before initTabs below queues its add.
            restored.commitNow();
        }
        setContentView(R.layout.activity_coupon_new);
         Bundle bundle = getIntent().getExtras();
         if (bundle != null) {
             vip = (Vips) bundle.getParcelable("vip");
         }
         findViews();
         bindListeners();
         // Starts on the unused tab. Because currentTab already equals 30 when initTabs runs,
         // switchTab skips the hide step; no fragment exists yet at that point.
         currentTab = 30;
         initTabs();
    }

    public void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_coupon_backview);
        unusedView = (RelativeLayout) findViewById(R.id.activity_coupon_unusedview);
        unusedText = (TextView) findViewById(R.id.activity_coupon_unused);
        hasUsedView = (RelativeLayout) findViewById(R.id.activity_coupon_hasusedview);
        hasUsedText = (TextView) findViewById(R.id.activity_coupon_hasused);
        hasFailView = (RelativeLayout) findViewById(R.id.activity_coupon_hasfailview);
        hasFailText = (TextView) findViewById(R.id.activity_coupon_hasfail);


    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        unusedView.setOnClickListener(this);
        hasFailView.setOnClickListener(this);
        hasUsedView.setOnClickListener(this);
    }

    private void initTabs() {
        switchTab(currentTab);
        // switchTab has already set this highlight; this call applies the same one again.
        updateTabBackground(currentTab);
    }

    /**
     * tab uses 1, 2 and 3 for unused, used and expired, the same values passed to the fragments as
     * status, not the 30 to 32 codes of switchTab; any other value is ignored. count fills the
     * format placeholder of the matching string resource.
     */
    public void setTabCount(int count, int tab) {
        switch (tab) {
            case 1:
                unusedText.setText(String.format(getResources().getString(R.string.text_un_used), count));
                break;
            case 2:
                hasUsedText.setText(String.format(getResources().getString(R.string.text_has_used), count));
                break;
            case 3:
                hasFailText.setText(String.format(getResources().getString(R.string.text_has_fail), count));
                break;
            default:
                break;
        }
    }

    /**
     * 更新头部显示背景信息
     *
     * @param tab tab 下标
     */
    private void updateTabBackground(int tab) {
        // All three are reset first so that only one tab is highlighted; an unknown tab code
        // leaves none highlighted.
        unusedView.setBackgroundResource(R.drawable.tab_normal);
        hasUsedView.setBackgroundResource(R.drawable.tab_normal);
        hasFailView.setBackgroundResource(R.drawable.tab_normal);
        // 30: unused, 31: expired, 32: used
        switch (tab) {
            case 30:
                unusedView.setBackgroundResource(R.drawable.tab_select);
                break;
            case 31:
                hasFailView.setBackgroundResource(R.drawable.tab_select);
                break;
            case 32:
                hasUsedView.setBackgroundResource(R.drawable.tab_select);
                break;

            default:
                break;
        }
    }

    private void switchTab(int tab) {
        updateTabBackground(tab);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The four animations set the enter and exit animations, and the pop enter and pop exit
        // animations, for this transaction.
        ft.setCustomAnimations(R.anim.right_to_left_in,
                R.anim.right_to_left_out, R.anim.left_to_right_in, R.anim.left_to_right_out);
        // When the tab is already current nothing is hidden, so a tap on the active tab only shows
        // and reloads it again.
        if (currentTab != tab) {
            switch (tab) {
                case 30:
                    if (hasFailFragment != null) {
                        ft.hide(hasFailFragment);
                    }
                    if (hasUsedFragment != null) {
                        ft.hide(hasUsedFragment);
                    }
                    break;
                case 31:
                    if (unusedFragment != null) {
                        ft.hide(unusedFragment);
                    }
                    if (hasUsedFragment != null) {
                        ft.hide(hasUsedFragment);
                    }
                    break;
                case 32:
                    if (unusedFragment != null) {
                        ft.hide(unusedFragment);
                    }
                    if (hasFailFragment != null) {
                        ft.hide(hasFailFragment);
                    }
                    break;

                default:
                    break;
            }
        }

        // Updated before the show step; the next switch compares against this value to decide what
        // to hide.
        currentTab = tab;

        switch (tab) {
            case 30:
                // On the first visit the fragment is created and added; on later visits the
                // existing instance is shown and reloadCurrentPage fetches its data again. For
                // example, going unused, then expired, then unused: the third call hides the
                // expired fragment and reloads the existing unused one instead of creating a new
                // one.
                if (unusedFragment != null) {
                    ft.show(unusedFragment);
                    unusedFragment.reloadCurrentPage();
                } else {
                    unusedFragment = new CouponFragment(this);
                    unusedFragment.setVip(vip);
                    unusedFragment.setStatus(1);
                    ft.add(R.id.activity_coupon_contentView, unusedFragment);
                }
                break;
            case 31:
                if (hasFailFragment != null) {
                    ft.show(hasFailFragment);
                    hasFailFragment.reloadCurrentPage();
                } else {
                    hasFailFragment = new CouponFragment(this);
                    hasFailFragment.setVip(vip);
                    // The expired tab has code 31 but status 3, which follows setTabCount's
                    // numbering rather than the tab code.
                    hasFailFragment.setStatus(3);
                    ft.add(R.id.activity_coupon_contentView, hasFailFragment);
                }
                break;
            case 32:
                if (hasUsedFragment != null) {
                    ft.show(hasUsedFragment);
                    hasUsedFragment.reloadCurrentPage();
                } else {
                    hasUsedFragment = new CouponFragment(this);
                    hasUsedFragment.setVip(vip);
                    hasUsedFragment.setStatus(2);
                    ft.add(R.id.activity_coupon_contentView, hasUsedFragment);
                }
                break;

            default:
                break;
        }

        // The transaction is dropped if the manager is already destroyed. commitAllowingStateLoss
        // lets a switch made after onSaveInstanceState go through without throwing, though that
        // change may be missing from the saved state.
        if (!getSupportFragmentManager().isDestroyed()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * This activity starts no reload on resume; reloads here happen only through switchTab.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each header view maps to its tab code; tapping the tab that is already selected still
        // runs switchTab and reloads it.
        switch (v.getId()) {
            case R.id.activity_coupon_backview:
                finish();
                break;
            case R.id.activity_coupon_hasfailview:

                switchTab(31);
                break;
            case R.id.activity_coupon_hasusedview:
                switchTab(32);
                break;
            case R.id.activity_coupon_unusedview:
                switchTab(30);
                break;
        }
    }
}
