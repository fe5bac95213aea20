/*
 * Shows an animated menu of marketing entries; each tap opens one screen and closes the menu.
 * onCreate sets the layout and loads the animation, and onAttachedToWindow plays it after making
 * the menu visible. MarketingNewActivity_ViewBinding calls the click handlers by name, so they
 * must keep their names, signatures and non-private access. Each handler calls finish after
 * startActivity, so the menu is removed once the new screen opens.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.OnClick;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.ui.smallvideo.SelfMediaActivity;
import wxsh.storeshare.ui.turntable.TurnTableMainActivity;
import wxsh.storeshare.util.animation.AnimationHelper;

@Deprecated
public class MarketingNewActivity extends BaseNewActivity{
    //元素样式 动画
    private Animation menuAnimation;

    /**
     * Filled by roboguice injection. onAttachedToWindow reads it, so it must be set by the time
     * the window attaches.
     */
    @InjectView(R.id.marketing_new_menus)
    private LinearLayout menuLayout;

    @Override
    protected void onCreate(Bundle savedInstanceStae) {
        super.onCreate(savedInstanceStae);
        setContentView(R.layout.activity_marketing_new);
        // Loaded here because onAttachedToWindow starts it and would otherwise be given null.
        menuAnimation = loadMenuAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The menu becomes visible only when the window attaches, just before its animation
        // starts.
        menuLayout.setVisibility(View.VISIBLE);
        menuLayout.startAnimation(menuAnimation);

    }

    public Animation loadMenuAnimation() {
        return AnimationUtils.loadAnimation(this, AnimationHelper.getAnimationResId(80, true));
    }

    @OnClick(R.id.self_media)
    void clickDiscount(View v) {
        startActivity(new Intent(this, SelfMediaActivity.class));
        finish();
    }

    @OnClick(R.id.marketing_new_redpacket)
    void clickRedpacket(View v) {
        // Uses the same pid strings as MarketingActivity: "1" here, "3" for sign-in and "4" for
        // the report entry, all sent to ActiveNewActivity.
        Intent packageIntent = new Intent(context, ActiveNewActivity.class);
        Bundle packageBundle = new Bundle();
        packageBundle.putString("pid", String.valueOf(1));
        packageIntent.putExtras(packageBundle);
        startActivity(packageIntent);
        finish();
    }

    @OnClick(R.id.marketing_new_coupon)
    void clickConpon(View v) {
        startActivity(new Intent(this, CouponActivity.class));
        finish();
    }

    @OnClick(R.id.marketing_new_turntable)
    void clickTurntable(View v) {
        startActivity(new Intent(context, TurnTableMainActivity.class));
        finish();
    }

    @OnClick(R.id.marketing_new_singin)
    void clickSingn(View v) {
        Intent signupIntent = new Intent(context, ActiveNewActivity.class);
        Bundle signupBundle = new Bundle();
        signupBundle.putString("pid", String.valueOf(3));
        signupIntent.putExtras(signupBundle);
        startActivity(signupIntent);
        finish();
    }

    @OnClick(R.id.marketing_new_report)
    void clickReport(View v) {
        Intent articleIntent = new Intent(context, ActiveNewActivity.class);
        Bundle articleBundle = new Bundle();
        articleBundle.putString("pid", String.valueOf(4));
        articleIntent.putExtras(articleBundle);
        startActivity(articleIntent);
        finish();
    }

    @OnClick(R.id.marketing_new_close)
    void clickClose(View v) {
        // Closes the menu without opening anything.
        finish();
    }
}
