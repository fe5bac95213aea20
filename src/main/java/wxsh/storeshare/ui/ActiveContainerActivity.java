/*
 * Hosts a single activity-setup fragment picked by an integer "type" from the launching intent,
 * with 81 used when the extra is absent. onCreate reads the type, sets the layout, then finds
 * views, binds listeners and fills content in that order, because each later step uses the views
 * found by the one before. The type sets both the title and the fragment placed in the content
 * container, and only 81 yields a fragment. The back view finishes the activity and the complete
 * view calls doComplete.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.updata.active.ActiveSignupSetupFragment;
import wxsh.storeshare.ui.fragment.updata.active.BaseActiveFragment;

public class ActiveContainerActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;

    private TextView titleView;

    private LinearLayout completeView;

    private BaseActiveFragment fragment;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // A null bundle and a missing "type" key both fall back to 81, so a bare launch shows the
        // same screen as type 81.
        if (bundle != null && bundle.containsKey("type")) {
            type = bundle.getInt("type");
        } else {
            type = 81;
        }

        // Must run before initViews, since findViewById only finds views once the layout is set.
        setContentView(R.layout.activity_activecontainer);

        initViews();
        bindListeners();
        setupContent();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_activecontainer_backview);
        titleView = (TextView) findViewById(R.id.activity_activecontainer_title);
        completeView = (LinearLayout) findViewById(R.id.activity_activecontainer_completeview);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    private void setupContent() {
        setTitle();
        showFragment();
    }

    private void setTitle() {
        // Any type other than 81 or 80 leaves the title text as the layout defines it.
        switch (type) {
            case 81:
                titleView.setText(getResources().getString(R.string.text_active_fillitemset));
                break;
            case 80:
                titleView.setText(getResources().getString(R.string.text_active_fundsset));
                break;
        }
    }

    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Case 80 only sets the title again, so fragment stays null and the check below returns
        // without committing a transaction.
        switch (type) {
            case 81:
                fragment = new ActiveSignupSetupFragment();
                break;
            case 80:
                titleView.setText(getResources().getString(R.string.text_active_fundsset));
                break;
        }

        if (fragment == null)
            return;
        transaction.replace(R.id.activity_activecontainer_contentview, fragment);

        // Skipping the commit once the fragment manager is destroyed avoids an exception, and
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_activecontainer_backview:
                finish();
                break;
            case R.id.activity_activecontainer_completeview:
                doComplete();
                break;
        }
    }

    private void doComplete() {
    }

}
