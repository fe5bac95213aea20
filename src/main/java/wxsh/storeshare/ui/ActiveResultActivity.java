/*
 * Shows the results screen for one marketing activity. The title comes from the activity name, and
 * a content fragment is chosen by the activity's type code. onCreate first removes any fragments
 * the system restored into the content container, then binds the views and runs initContent, which
 * sets the title, hides the bottom bar and adds the fragment. Type "001" uses a member-detail
 * fragment when a "vips" extra is present and the red-bag fragment otherwise. The other five known
 * codes all use TurntableResultFragment. openMemberResult passes a selected member and the
 * activity to ActiveMemberResultActivity.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.ui.fragment.updata.active.ActiveRedbagChangeFragment;
import wxsh.storeshare.ui.fragment.updata.active.BaseActiveFragment;
import wxsh.storeshare.ui.fragment.updata.active.RedbagMemberDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.active.TurntableResultFragment;

/**
 * Needs the "active" parcelable extra, because initContent() reads activeInfo without a null check.
 * "vips" is optional and only changes which red-bag screen is shown.
 */
public class ActiveResultActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backView;//返回
    private TextView titleView;//标题
    private TextView rightTextView;//操作
    private LinearLayout bottomView;
    private Button statusButton;
    private Button resultButton;


    /**
     * Set by showFragment. openMemberResult reads it to get the activity data the fragment holds.
     */
    private BaseActiveFragment currentFragment;

    private ActiveCommon activeInfo;

    /**
     * Present only when the "vips" extra was passed. For type "001" it chooses between the two
     * red-bag fragments.
     */
    private Vips vips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, the system puts the old fragments back in the content
        // container. They are removed synchronously here, before setContentView. Otherwise the
        // restored fragment and the one showFragment adds would both sit in the same container.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.activity_activeresult_contentview) restored.remove(f);
            }
            restored.commitNow();
        }
        setContentView(R.layout.activity_activeresult);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            activeInfo = bundle.getParcelable("active");
            vips = bundle.getParcelable("vips");
        }

        // Views must be bound before listeners are set and before initContent() fills the title and
        // adds the fragment.
        initViews();
        bindListeners();
        initContent();

    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_activeresult_backview);
        titleView = (TextView) findViewById(R.id.activity_activeresult_title);
        rightTextView = (TextView) findViewById(R.id.activity_activeresult_righttext);
        bottomView = (LinearLayout) findViewById(R.id.activity_activeresult_bottomview);
        statusButton = (Button) findViewById(R.id.activity_activeresult_status);
        resultButton = (Button) findViewById(R.id.activity_activeresult_result);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        statusButton.setOnClickListener(this);
        resultButton.setOnClickListener(this);
    }

    private void initContent() {
        showTitle();
        // Both calls read activeInfo.getType(), so activeInfo must be non-null here.
        updateBottomVisibility(activeInfo.getType());
        showFragment(activeInfo.getType());
    }

    private void showTitle(){
        titleView.setText(activeInfo.getActivity_name());
    }

    /**
     * Each of the six known codes hides the bottom bar. For example, "004" gives GONE. Any other
     * code leaves the visibility set in the layout.
     */
    private void updateBottomVisibility(String type){
        if("001".equals(type)){//现金红包
            bottomView.setVisibility(View.GONE);
        }else if("002".equals(type)){//大转盘
            bottomView.setVisibility(View.GONE);
        }else if("005".equals(type)){//报名
            bottomView.setVisibility(View.GONE);
        }else if("004".equals(type)){//投票
            bottomView.setVisibility(View.GONE);
        }else if("006".equals(type)){//征集
            bottomView.setVisibility(View.GONE);
        }else if("003".equals(type)){//推文
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * The type chooses the fragment class. For example, "001" with a vips extra gives
     * RedbagMemberDetialsFragment, "001" without one gives ActiveRedbagChangeFragment, and "003"
     * gives TurntableResultFragment.
     */
    private void showFragment(String type){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        
        if("001".equals(type)){//现金红包
            if(vips != null){
                RedbagMemberDetialsFragment fragment = new RedbagMemberDetialsFragment();
                fragment.setActiveCommon(activeInfo);
                fragment.setVip(vips);
                currentFragment = fragment;
            }else{
                ActiveRedbagChangeFragment fragment = new ActiveRedbagChangeFragment();
                fragment.setActiveCommon(activeInfo);
                currentFragment = fragment;
            }

        }else if("002".equals(type)){//大转盘
            TurntableResultFragment fragment = new TurntableResultFragment();
            fragment.setActiveCommon(activeInfo);
            currentFragment = fragment;
        }else if("003".equals(type)){//推文
            TurntableResultFragment fragment = new TurntableResultFragment();
            fragment.setActiveCommon(activeInfo);
            currentFragment = fragment;
        }else if("005".equals(type)){//报名
            TurntableResultFragment fragment = new TurntableResultFragment();
            fragment.setActiveCommon(activeInfo);
            currentFragment = fragment;
        }else if("004".equals(type)){//投票
            TurntableResultFragment fragment = new TurntableResultFragment();
            fragment.setActiveCommon(activeInfo);
            currentFragment = fragment;
        }else if("006".equals(type)){//征集
            TurntableResultFragment fragment = new TurntableResultFragment();
            fragment.setActiveCommon(activeInfo);
            currentFragment = fragment;
        }
        // The new fragment is added to the container that onCreate cleared of restored fragments.
        ft.add(R.id.activity_activeresult_contentview, currentFragment);


        // The commit is skipped once the manager is destroyed. commitAllowingStateLoss lets the
        // add go through even after state has been saved, and the cleanup in onCreate handles a
        // restore.
        if (!manager.isDestroyed()) {
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_activeresult_backview://返回
                this.finish();
            break;
            // The status and result-statistics clicks have listeners but do nothing in this
            // switch.
            case R.id.activity_activeresult_status://状态
            break;
            case R.id.activity_activeresult_result://结果统计
            break;
        }
    }


    /**
     * 会员统计
     * @param vips
     */
    public void openMemberResult(Vips vips){
        Bundle bundle = new Bundle();
        bundle.putParcelable("vips",vips);//选中会员
        // Prefers the activity held by the current fragment and falls back to the one from the
        // intent extras when no fragment has been set.
        bundle.putParcelable("active",(currentFragment == null ? activeInfo : currentFragment.getActiveCommon()));
        Intent intent = new Intent();
        intent.setClass(ActiveResultActivity.this,ActiveMemberResultActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
