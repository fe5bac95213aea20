/*
 * Hosts four coupon list fragments (published, unpublished, received and used) in one container,
 * switched by a radio tab group. onCreate finds the views and binds the listeners before checking
 * the initial tab. That check fires onCheckedChanged, which creates the first fragment. Fragments
 * live in fields, are found again by tag after the activity is recreated, and are hidden and shown
 * rather than replaced, so each one keeps its own state. The add button opens
 * CouponAddEditActivity after clearing the session's downloaded image.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.io.File;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.store.coupons.NoPublishCouponFragment;
import wxsh.storeshare.ui.fragment.store.coupons.PublishCouponFragment;
import wxsh.storeshare.ui.fragment.store.coupons.ReceivedCouponFragment;
import wxsh.storeshare.ui.fragment.store.coupons.UsedCouponFragment;
import wxsh.storeshare.util.AppSession;

public class CouponActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    /**
     * 返回视图
     */
    private LinearLayout backView;

    /**
     * 添加
     */
    private Button addButton;

    /**
     * 筛选tab
     */
    private RadioGroup tabGroup;

    /**
     * 筛选时选中的tab
     */
    private int selectedTab = 0;

    /**
     * 已发布
     */
    private PublishCouponFragment publishFragment;

    /**
     * 未发布
     */
    private NoPublishCouponFragment noPublishFragment;

    /**
     * 以领取
     */
    private ReceivedCouponFragment receivedFragment;

    /**
     * 以使用
     */
    private UsedCouponFragment usedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        initViews();
        bindListeners();
        // This must follow bindListeners. RadioGroup.check only reaches onCheckedChanged if the
        // listener is already set, and without that no fragment would be added.
        initSelectedTab();
    }

    /**
     * 加载视图
     */
    public void initViews(){
        backView = (LinearLayout)this.findViewById(R.id.activity_coupon_backview);
        addButton = (Button)this.findViewById(R.id.activity_coupon_add);
        tabGroup = (RadioGroup)this.findViewById(R.id.activity_coupon_tab);
    }

    /**
     * 设置监听
     */
    private void bindListeners(){
        backView.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        addButton.setOnClickListener(this);

    }

    /**
     * 初始化选中的tab
     */
    private void initSelectedTab(){
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            // getInt returns 0 when the key is absent, so selectedTab keeps a usable default.
            selectedTab = bundle.getInt("key_bundle_coupon_select");
        }

        // Only 2 selects the used tab. Every other value, including 0 and 1, selects the published
        // tab.
        if(selectedTab == 2){
            tabGroup.check(R.id.activity_coupon_fragment_used);
        }else{
            tabGroup.check(R.id.activity_coupon_publish);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_coupon_backview:
                // 返回
                finish();
                break;
            case R.id.activity_coupon_add:
                // 添加优惠券
                AppSession.getInstance().setDownloadedImage((File) null);
                Intent intent = new Intent(this,CouponAddEditActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 恢复已存在的fragment
        if(publishFragment == null){
            publishFragment = (PublishCouponFragment) fragmentManager.findFragmentByTag("coupon_publish");
        }
        if(noPublishFragment == null){
            noPublishFragment = (NoPublishCouponFragment) fragmentManager.findFragmentByTag("coupon_nopublish");
        }
        if(receivedFragment == null){
            receivedFragment = (ReceivedCouponFragment) fragmentManager.findFragmentByTag("coupon_received");
        }
        if(usedFragment == null){
            usedFragment = (UsedCouponFragment) fragmentManager.findFragmentByTag("coupon_used");
        }
        // Custom animations apply only to the operations added after this call, so it must come
        // before the hide, show and add steps below.
        transaction.setCustomAnimations(R.anim.right_to_left_in,R.anim.right_to_left_out,R.anim.left_to_right_in,R.anim.left_to_right_out);
        // 隐藏所有fragment
        if(publishFragment != null){
            transaction.hide(publishFragment);
        }
        if(noPublishFragment != null){
            transaction.hide(noPublishFragment);
        }
        if(receivedFragment != null){
            transaction.hide(receivedFragment);
        }
        if(usedFragment != null){
            transaction.hide(usedFragment);
        }

        // The first selection of a tab creates its fragment and adds it with a tag, and later
        // selections only show it again. For example, published then used then published adds two
        // fragments and shows the first one again.
        switch (checkedId){
            case R.id.activity_coupon_publish:
                // 已发布
                if(publishFragment != null){
                    transaction.show(publishFragment);
                }else{
                    publishFragment = new PublishCouponFragment();
                    transaction.add(R.id.activity_coupon_contentview,publishFragment,"coupon_publish");
                }
                break;
            case R.id.activity_coupon_nopublish:
                // 未发布
                if(noPublishFragment != null){
                    transaction.show(noPublishFragment);
                }else{
                    noPublishFragment = new NoPublishCouponFragment();
                    transaction.add(R.id.activity_coupon_contentview,noPublishFragment,"coupon_nopublish");
                }
                break;
            case R.id.activity_coupon_fragment_received:
                // 已领取
                if(receivedFragment != null){
                    transaction.show(receivedFragment);
                }else{
                    receivedFragment = new ReceivedCouponFragment();
                    transaction.add(R.id.activity_coupon_contentview, receivedFragment,"coupon_received");
                }
                break;
            case R.id.activity_coupon_fragment_used:
                // 已使用
                if(usedFragment != null){
                    transaction.show(usedFragment);
                }else{
                    usedFragment = new UsedCouponFragment();
                    transaction.add(R.id.activity_coupon_contentview, usedFragment,"coupon_used");
                }
                break;
        }
        // The commit is skipped once the manager is destroyed. commitAllowingStateLoss also lets a
        // tab change commit after state is saved without an exception, although that change may
        // not be restored.
        if(!fragmentManager.isDestroyed()){
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * This override and those below only call the base implementation, so back, key, result and
     * touch handling behave exactly as in BaseActivity.
     */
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
