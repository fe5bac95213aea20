/*
 * Shows a fixed page with a title, a back bar and two buttons, all handled by one onClick. The
 * main button starts AllianceNewMainActivity. It then asks ActivityStack to finish the search,
 * invite, choose-alliance, coupon-edit and coupon-detail screens, and finishes this one. The
 * achievement button opens AchievementsActivity and leaves this screen open. The back bar only
 * finishes this screen.
 */
package wxsh.storeshare.ui.alliance.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.ui.alliance.AchievementsActivity;
import wxsh.storeshare.ui.alliance.AllianceNewMainActivity;
import wxsh.storeshare.ui.alliance.ChooseAllianceActivity;
import wxsh.storeshare.ui.alliance.InviteFriendCardActivity;
import wxsh.storeshare.ui.alliance.SearchAllyNewActivity;
import wxsh.storeshare.util.ActivityStack;

public class AllyCharacteristicActivity extends BaseNewActivity implements View.OnClickListener {
    private TextView titleView;
    private LinearLayout backLayout;
    private Button mainButton, achievementButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alli_coupon_characteristic_layout);
        // findViews must run before initViews, because initViews calls methods on the fields it
        // fills and would throw a NullPointerException on null views.
        findViews();
        initViews();
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.commonbar_title);
        backLayout = (LinearLayout) findViewById(R.id.commonbar_back);
        mainButton = (Button) findViewById(R.id.alli_coupon_character_to_main_btn);
        achievementButton = (Button) findViewById(R.id.alli_coupon_character_to_achievement_btn);
    }

    private void initViews() {
        titleView.setText("商盟优惠券");

        mainButton.setOnClickListener(this);
        achievementButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alli_coupon_character_to_main_btn:
                startActivity(new Intent(this, AllianceNewMainActivity.class));
                // These calls close the earlier screens of the coupon flow by class, so going back
                // from the main screen does not land in them again.
                ActivityStack.getInstance().finishFirstOf(SearchAllyNewActivity.class);
                ActivityStack.getInstance().finishFirstOf(InviteFriendCardActivity.class);
                ActivityStack.getInstance().finishFirstOf(ChooseAllianceActivity.class);
                ActivityStack.getInstance().finishFirstOf(AllyCouponAddOrEditActivity.class);
                ActivityStack.getInstance().finishFirstOf(AllyCouponDetailActivity.class);
                finish();
                break;
            case R.id.alli_coupon_character_to_achievement_btn:
                // Unlike the main button, this keeps the current screen open, so going back from
                // achievements returns here.
                startActivity(new Intent(this, AchievementsActivity.class));
                break;
            case R.id.commonbar_back:
                finish();
                break;
            default:
                break;
        }
    }
}
