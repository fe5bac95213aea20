/*
 * Shows feedback in two tabs, unreplied and replied, each backed by a lazily created fragment in
 * one shared container. Selecting a radio tab hides whichever fragments exist, then shows or adds
 * the chosen one. Fragment tags let the fragments be found again after the activity is recreated,
 * so they are not added twice.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.updata.HasReplayFragment;
import wxsh.storeshare.ui.fragment.updata.UnReplayFragment;

/***
 * 用户反馈
 *
 */
public class UserFeedBackActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private LinearLayout backView;
    private RadioGroup replyTabs;

    private UnReplayFragment unReplyFragment;
    private HasReplayFragment hasReplyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userfeedback);

        // After recreation the fragment manager already holds the fragments, so the fields are
        // re-linked by tag. Without this, onCheckedChanged would add second copies.
        if (savedInstanceState != null) {
            unReplyFragment = (UnReplayFragment) getSupportFragmentManager().findFragmentByTag("unreply");
            hasReplyFragment = (HasReplayFragment) getSupportFragmentManager().findFragmentByTag("hasreply");
        }

        initViews();
        bindListeners();
        // Checking the unreply tab fires onCheckedChanged, which adds the first fragment. The
        // listener must already be set by bindListeners.
        selectUnreplyTab();
    }

    private void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_userfeedback_backview);
        replyTabs = (RadioGroup) findViewById(R.id.activity_userfeedback_replytab);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        replyTabs.setOnCheckedChangeListener(this);
    }

    private void selectUnreplyTab() {
        replyTabs.check(R.id.activity_userfeedback_unreply);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_userfeedback_backview:

                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Custom animations apply only to operations added after this call, so it must come before
        // the hide, show and add calls below.
        ft.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out, R.anim.left_to_right_in, R.anim.left_to_right_out);

        // Both fragments are hidden first, so only the chosen tab's fragment is visible once this
        // transaction commits.
        if (hasReplyFragment != null)
            ft.hide(hasReplyFragment);
        if (unReplyFragment != null)
            ft.hide(unReplyFragment);
        switch (checkedId) {

            case R.id.activity_userfeedback_hasreply: {

                if (hasReplyFragment != null) {
                    ft.show(hasReplyFragment);
                } else {
                    hasReplyFragment = new HasReplayFragment();
                    // This tag must match the lookup in onCreate; the same holds for "unreply"
                    // below.
                    ft.add(R.id.activity_userfeedback_contentview, hasReplyFragment, "hasreply");
                }
            }
            break;

            case R.id.activity_userfeedback_unreply: {

                if (unReplyFragment != null) {
                    ft.show(unReplyFragment);
                } else {
                    unReplyFragment = new UnReplayFragment();
                    ft.add(R.id.activity_userfeedback_contentview, unReplyFragment, "unreply");
                }

            }
            break;

            default:
                break;
        }

        // Skipped once the fragment manager is destroyed. commitAllowingStateLoss lets a tab
        // change made after state saving go through instead of throwing.
        if (!getSupportFragmentManager().isDestroyed())
            ft.commitAllowingStateLoss();
    }


}
