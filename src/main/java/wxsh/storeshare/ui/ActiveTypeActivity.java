/*
 * Shows a grid of activity-type tiles. Tapping one opens ActiveTypeListActivity with that type's
 * three-digit code in the "active_type" extra. After the views are bound, the six tiles are sized
 * to squares a third of the display wide. The vote and canvass tiles are made invisible, so only
 * four can be tapped.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;

/**
 * 创建活动类型
 *
 */
public class ActiveTypeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backView;//返回
    private RelativeLayout articleView;//掌上推文
    private RelativeLayout signupView;//在线报名
    private RelativeLayout voteView;//美女评选
    private RelativeLayout redbagView;//现金红包
    private RelativeLayout turntableView;//幸运大转盘
    private RelativeLayout canvassView;//今日征集


    /**
     * Holds the code of the last tile tapped. It is kept between clicks, so it is overwritten for
     * each tile before it is sent.
     */
    private String activeType = "001";

    private LinearLayout.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activetype);

        initViews();
        bindListeners();
        initButtonLayout();

    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_activetype_backview);
        signupView = (RelativeLayout) findViewById(R.id.activity_activetype_signup);
        turntableView = (RelativeLayout) findViewById(R.id.activity_activetype_turntable);
        voteView = (RelativeLayout) findViewById(R.id.activity_activetype_vote);
        redbagView = (RelativeLayout) findViewById(R.id.activity_activetype_redbag);
        canvassView = (RelativeLayout) findViewById(R.id.activity_activetype_canvass);
        articleView = (RelativeLayout) findViewById(R.id.activity_activetype_article);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        signupView.setOnClickListener(this);
        turntableView.setOnClickListener(this);
        voteView.setOnClickListener(this);
        redbagView.setOnClickListener(this);
        canvassView.setOnClickListener(this);
        articleView.setOnClickListener(this);
    }

    private void initButtonLayout() {
        // Runs after initViews, because it sets layout params on the bound tiles.
        applyButtonLayout();
    }

    /**
     * 设置按钮大小
     */
    private void applyButtonLayout(){
        // Each tile is square with side getDisplayWidth()/3, using integer division: 1080 gives 360,
        // and 1000 gives 333. One params object is shared by all six tiles.
        layoutParams = new LinearLayout.LayoutParams((AppSession.getInstance().getDisplayWidth()/3),(AppSession.getInstance().getDisplayWidth()/3));
        // Changes to this one shared params object affect all six tiles.
        layoutParams.gravity = Gravity.CENTER;
        redbagView.setLayoutParams(layoutParams);
        turntableView.setLayoutParams(layoutParams);
        articleView.setLayoutParams(layoutParams);
        signupView.setLayoutParams(layoutParams);
        canvassView.setLayoutParams(layoutParams);
        voteView.setLayoutParams(layoutParams);

        // INVISIBLE keeps the space of these two tiles in the layout, so the other tiles stay
        // where they are. Invisible views receive no clicks.
        canvassView.setVisibility(View.INVISIBLE);
        voteView.setVisibility(View.INVISIBLE);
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
    public void onClick(View view) {
        // The back view is matched by reference. All other clicks go through the id switch and
        // then start the list screen.
        if(view == backView){//返回
            this.finish();
        }else{
            switch (view.getId()){
                case R.id.activity_activetype_redbag://红包
                    activeType = "001";
                    break;
                case R.id.activity_activetype_turntable://大转盘
                    activeType = "002";
                    break;
                case R.id.activity_activetype_article://推文
                    activeType = "003";
                    break;
                case R.id.activity_activetype_signup://报名
                    // Signup uses "005" and vote uses "004". These codes match the ones
                    // ActiveResultActivity uses to pick its fragments.
                    activeType = "005";
                    break;
                case R.id.activity_activetype_vote://投票
                    activeType = "004";
                    break;
                case R.id.activity_activetype_canvass://征集
                    activeType = "006";
                    break;
            }
            // A new bundle is built for each click, carrying only the "active_type" code.
            Bundle bundle = new Bundle();
            bundle.putString("active_type", activeType);//活动类型
            Intent intent = new Intent();
            intent.setClass(ActiveTypeActivity.this, ActiveTypeListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
