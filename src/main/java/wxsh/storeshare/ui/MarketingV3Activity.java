/*
 * Shows a marketing menu whose table of entries slides in with an animation when the screen opens,
 * and sends each tap to another screen. onCreate inflates the layout, then initViews looks up the
 * views and starts the animation, then bindListeners attaches one shared click listener to all
 * seven views. That listener switches on the clicked view's id. Six entries start their target
 * activity and then finish this one, and the close image only finishes it, so the menu does not
 * stay behind after a choice.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.ui.applyjoinin.ApplyMainActivity;
import wxsh.storeshare.ui.operator.BDOperatorActivity;
import wxsh.storeshare.ui.smallvideo.SelfMediaActivity;
import wxsh.storeshare.ui.speakertrumpet.SpeakerMainActivity;
import wxsh.storeshare.ui.turntable.TurnTableMainActivity;
import wxsh.storeshare.util.animation.AnimationHelper;

/**
 * Marketing 中的版本3
 */
public class MarketingV3Activity extends BaseNewActivity{
    private TableLayout tabLayout;
    private ImageView closeIv;
    private TextView selfMediaTv;
    private TextView couponTv;
    private TextView turnTableTv;
    private TextView applyTv;
    private TextView speakerTv;
    private TextView operatorTv;
    private Animation anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_v3);
        // initViews must run before bindListeners, because the listeners are set on the fields it
        // assigns; in the other order those fields would still be null.
        initViews();
        bindListeners();
    }

    private void initViews(){
        selfMediaTv = (TextView)findViewById(R.id.marketSelfMedia);
        couponTv = (TextView)findViewById(R.id.marketCoupon);
        turnTableTv = (TextView)findViewById(R.id.marketTurnTable);
        applyTv = (TextView)findViewById(R.id.marketApply);
        speakerTv = (TextView)findViewById(R.id.marketSpeaker);
        operatorTv = (TextView)findViewById(R.id.marketOperator);
        closeIv = (ImageView)findViewById(R.id.closeIV);
        tabLayout = (TableLayout)findViewById(R.id.tabLayout);
        // The animation is stored in a field and started on the table at once, so it plays once
        // each time the activity is created.
        anim = createShowAnimation();
        tabLayout.startAnimation(anim);
    }

    private void bindListeners(){
        selfMediaTv.setOnClickListener(menuClickListener);
        couponTv.setOnClickListener(menuClickListener);
        turnTableTv.setOnClickListener(menuClickListener);
        applyTv.setOnClickListener(menuClickListener);
        speakerTv.setOnClickListener(menuClickListener);
        operatorTv.setOnClickListener(menuClickListener);
        closeIv.setOnClickListener(menuClickListener);
    }

    /**
     * One listener serves every entry; a view id not listed in the switch falls through and does
     * nothing.
     */
    private View.OnClickListener menuClickListener = v -> {
        switch (v.getId()){
            case R.id.marketSelfMedia:
                startActivity(new Intent(this, SelfMediaActivity.class));
                // Calling finish() after startActivity removes this menu, so pressing back in the
                // target screen does not return here.
                finish();
                break;
            case R.id.marketCoupon:
                startActivity(new Intent(this, CouponActivity.class));
                finish();
                break;
            case R.id.marketTurnTable:
                startActivity(new Intent(context, TurnTableMainActivity.class));
                finish();
                break;
            case R.id.marketApply:
                startActivity(new Intent(this, ApplyMainActivity.class));
                finish();
                break;
            case R.id.marketSpeaker:
                startActivity(new Intent(this, SpeakerMainActivity.class));
                finish();
                break;
            case R.id.marketOperator:
                startActivity(new Intent(this, BDOperatorActivity.class));
                finish();
                break;
            case R.id.closeIV:
                finish();
                break;
        }
    };

    /**
     * Loads the animation resource whose id AnimationHelper returns for bottom gravity and a true
     * flag; each call to AnimationUtils.loadAnimation builds a new Animation object.
     */
    public Animation createShowAnimation() {
        return AnimationUtils.loadAnimation(this, AnimationHelper.getAnimationResId(Gravity.BOTTOM, true));
    }
}
