/*
 * Shows one member's details next to that member's results for one activity, both taken as the
 * parcelables "vips" and "active" from the launching intent. setupContent sets the title to the
 * activity name, then places a member-details fragment and a results fragment in two separate
 * containers, each with its own transaction. Only the back view reacts to clicks.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.active.TurntableMemberDetialsFragment;

/**
 * 显示会员详情及活动结果
 * 
 */
public class ActiveMemberResultActivity extends BaseActivity implements View.OnClickListener {

    /** 标题，即活动名称 */
    private TextView titleView;
    private TextView rightText;

    /** 会员信息 */
    private Vips vips;

    /** 活动信息 */
    private ActiveCommon active;

    /** 返回按钮 */
    private LinearLayout backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activememberresult);
        Bundle bundle = getIntent().getExtras();
        // Both fields keep whatever getParcelable returns and are handed to the fragments as is.
        if (bundle != null) {
            vips = bundle.getParcelable("vips");
            active = bundle.getParcelable("active");
        }

        // 初始化视图
        initViews();
        // 绑定监听器
        bindListeners();
        // 填充内容
        setupContent();
    }

    /**
     * 初始化视图控件
     * 
     */
    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_activememberresult_backview);
        titleView = (TextView) findViewById(R.id.activity_activememberresult_title);
        rightText = (TextView) findViewById(R.id.activity_activememberresult_righttext);
    }

    /**
     * 绑定监听器
     * 
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    /**
     * 填充内容
     * 
     */
    private void setupContent() {
        setTitle();
        showDetailsFragment();
        showTurntableFragment();
    }

    /**
     * 显示标题
     * 
     */
    private void setTitle() {
        titleView.setText(active.getActivity_name());
    }

    /**
     * 显示会员详情框
     * 
     */
    private void showDetailsFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replacing rather than adding means a second call swaps the details fragment instead of
        // stacking another one.
        transaction.replace(R.id.view_linearlayout, new MemberDetialsFragment(vips));

        // The commit is skipped once the fragment manager is destroyed, and state loss is allowed
        // so it can still go through after state has been saved.
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示中奖列表
     * 
     */
    private void showTurntableFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TurntableMemberDetialsFragment fragment = new TurntableMemberDetialsFragment(vips);
        // The results fragment gets the member through its constructor and the activity record
        // through the setter, both before it is placed.
        fragment.setActiveCommon(active);
        transaction.replace(R.id.activity_activememberresult_resultview, fragment);

        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // rightText also routes here but has no case, so its clicks do nothing.
        switch (v.getId()) {
            case R.id.activity_activememberresult_backview:
                finish();
                break;
        }
    }

}
