/*
 * Hosts two coupon tab pages, batch and manual, in one content container and switches between them
 * with a radio group. onCreate reads the coupon Ticket from the launching intent, wires the back
 * button and the tab listener, and then checks the batch tab, whose check-change callback builds
 * the first page. Each page fragment is created on its first selection, given the same Ticket, and
 * after that is only hidden or shown, so switching tabs keeps its state.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.ui.fragment.updata.BatchCouponFragment;
import wxsh.storeshare.ui.fragment.updata.ManualCouponFragment;

public class CouponHandoutActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private LinearLayout backView;
    private RadioGroup tabGroup;

    private ManualCouponFragment manualFragment;
    private BatchCouponFragment batchFragment;

    /**
     * Coupon from the "coupon" extra. It stays null when the intent has no extras, and that null
     * is what the fragments receive.
     */
    private Ticket ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the framework restores the old fragments into the container, but the
        // fields below start null, so the later tab check would add fresh fragments on top of
        // them. Removing the restored ones first, synchronously with commitNow and before the
        // layout is set, keeps one fragment per tab.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.activity_couponhandout_contentview) restored.remove(f);
            }
            restored.commitNow();
        }
        setContentView(R.layout.activity_couponhandout);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ticket = bundle.getParcelable("coupon");
        }
        initViews();
        bindListeners();
        selectBatchTab();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_couponhandout_backview);
        tabGroup = (RadioGroup) findViewById(R.id.activity_couponhandout_tab);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
    }

    private void selectBatchTab() {
        // Checking the batch tab fires onCheckedChanged, which builds the first fragment. It must
        // run after bindListeners registers the listener, or nothing would be shown.
        tabGroup.check(R.id.activity_couponhandout_batch);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_couponhandout_backview:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every switch hides both known fragments and then shows or adds only the checked one, so
        // at most one is visible at a time.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out, R.anim.left_to_right_in, R.anim.left_to_right_out);
        if (manualFragment != null) {
            fragmentTransaction.hide(manualFragment);
        }
        if (batchFragment != null) {
            fragmentTransaction.hide(batchFragment);
        }
        switch (checkedId) {
            case R.id.activity_couponhandout_batch:
                if (batchFragment != null)
                    fragmentTransaction.show(batchFragment);
                else {
                    batchFragment = new BatchCouponFragment();
                    batchFragment.setTicket(ticket);
                    fragmentTransaction.add(R.id.activity_couponhandout_contentview, batchFragment);
                }
                break;
            case R.id.activity_couponhandout_manual:
                if (manualFragment != null)
                    fragmentTransaction.show(manualFragment);
                else {
                    manualFragment = new ManualCouponFragment();
                    manualFragment.setTicket(ticket);
                    fragmentTransaction.add(R.id.activity_couponhandout_contentview, manualFragment);
                }
                break;
        }
        // The transaction is dropped once the fragment manager is destroyed.
        // commitAllowingStateLoss lets a switch go through even after the state has been saved,
        // where a plain commit would throw.
        if (getSupportFragmentManager().isDestroyed())
            return;
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

}
