/*
 * Shows the coupons of one coupon record, titled by whether they were received or used. onCreate
 * reads a status code and a ticket id from the intent, sets the title, and adds a single result
 * fragment configured with both values to the content container.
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
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.updata.CouponResultFragment;

public class CouponResultActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;
    private TextView titleView;

    /**
     * Status 0 selects the received-coupons title and any other value selects the used-coupons
     * title. Both fields stay 0 when no extras arrive, and Bundle.getInt and getLong also return 0
     * for a missing key.
     */
    private int status;
    private long ticketId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new result fragment is added on every onCreate, so fragments the framework restored
        // into the container are removed first to avoid two stacked copies.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.activity_couponresult_contentView) restored.remove(f);
            }
            restored.commitNow();
        }
        setContentView(R.layout.activity_couponresult);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            status = bundle.getInt("status");
            ticketId = bundle.getLong("ticket");
        }
        initViews();
        bindListeners();
        showResult();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_couponresult_backview);
        titleView = (TextView) findViewById(R.id.activity_couponresult_title);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
    }

    private void showResult() {
        if (status == 0)
            titleView.setText("已领优惠券");
        else
            titleView.setText("已用优惠券");
        addResultFragment();
    }

    private void addResultFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        CouponResultFragment resultFragment = new CouponResultFragment();
        resultFragment.setTicketType(status);
        // The ticket id goes through the setter named setVipId.
        resultFragment.setVipId(ticketId);
        fragmentTransaction.add(R.id.activity_couponresult_contentView, resultFragment);
        // The commit is skipped once the fragment manager is destroyed. commitAllowingStateLoss
        // avoids the exception that a plain commit throws after the state is saved.
        if (getSupportFragmentManager().isDestroyed())
            return;
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_couponresult_backview:
                finish();
                break;
            default:
                break;
        }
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
