/*
 * Drives creation of an activity record passed in as the "active" extra, picking the title and the
 * editor fragment from its string type code. The fragment receives the record and a Handler, and
 * sends codes 300 to 303 back through it to show or hide the top-right menu icon and to disable or
 * enable the save button. Save, preview and publish are all delegated to the fragment: save from
 * the button, preview and publish from a two-entry popup under the menu icon. Without an "active"
 * extra nothing is set up beyond the views.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.ui.fragment.updata.active.ActiveArticleFragment;
import wxsh.storeshare.ui.fragment.updata.active.ActiveRedbagFragment;
import wxsh.storeshare.ui.fragment.updata.active.ActiveSignupFragment;
import wxsh.storeshare.ui.fragment.updata.active.ActiveTurntableFragment;
import wxsh.storeshare.ui.fragment.updata.active.BaseActiveFragment;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.popup.SelectListPopup;

public class ActiveCreatActivity extends BaseActivity implements View.OnClickListener, SelectListPopup.OnSelectListener {

    private LinearLayout backView;
    private TextView titleView;
    private ImageView rightView;
    private Button saveButton;

    private BaseActiveFragment fragment;
    private SelectListPopup popup;

    private ActiveCommon active;

    /** 菜单item */
    private List<BaseListItem> items = new ArrayList<BaseListItem>();

    /**
     * Fragments post through this handler: 300 and 301 show or hide the menu icon, 302 disables
     * and 303 enables the save button, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 300:
                    setRightViewVisible(true);
                    break;
                case 301:
                    setRightViewVisible(false);
                    break;
                case 302:
                    saveButton.setEnabled(false);
                    break;
                case 303:
                    saveButton.setEnabled(true);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activecreat);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            active = bundle.getParcelable("active");
        }

        // 初始化视图
        initViews();
        // 绑定监听器
        bindListeners();
        // 设置显示内容
        setupContent();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_activecreat_backview);
        titleView = (TextView) findViewById(R.id.activity_activecreat_title);
        rightView = (ImageView) findViewById(R.id.activity_activecreat_rightview);
        saveButton = (Button) findViewById(R.id.activity_activecreat_save);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void setupContent() {
        // With no record, title, menu items and fragment are all left unset, and a later save
        // click finds fragment null and does nothing.
        if (active == null)
            return;

        setTitleByType(active.getActivity_type());

        loadMenuItems(active.getActivity_type());
        updateRightViewVisibility();

        showFragment(active.getActivity_type());
    }

    /**
     * 右上图显示隐藏
     * 
     * @param visible
     */
    protected void setRightViewVisible(boolean visible) {
        if (visible)
            rightView.setVisibility(View.VISIBLE);
        else
            rightView.setVisibility(View.GONE);
    }

    /** 菜单项目 */
    private void loadMenuItems(String type) {
        // Clearing first keeps repeated calls from duplicating entries; the list always ends with
        // preview at id 0 and publish at id 1, whatever the type, and onSelect branches on those
        // ids.
        items.clear();

        BaseListItem preview = new BaseListItem();
        preview.setName("预览");
        preview.setId(0l);
        items.add(preview);

        BaseListItem publish = new BaseListItem();
        publish.setName("发布");
        publish.setId(1l);
        items.add(publish);
    }

    /** 显示菜单项 */
    private void showPopup() {
        // Items are rebuilt only if the list has been emptied.
        if (ListViewUtil.isEmpty(items)) {
            loadMenuItems(active.getActivity_type());
        }

        // The popup is created once and reused, while its items are reset on every show.
        if (popup == null)
            popup = new SelectListPopup(this, this);

        popup.setAnimationStyle(-1);
        // The popup is twice as wide as the icon, e.g. a 48 px icon gives a 96 px popup.
        popup.adjustWidth(rightView.getWidth() * 2);

        popup.setItems(items);
        popup.showAsDropDown(rightView, 0, 0);
    }

    /**
     * 设置标题
     * 
     */
    private void setTitleByType(String type) {
        // Comparing from the literal side means a null type does not throw and falls through to
        // the generic title.
        if ("001".equals(type))
            titleView.setText("创建红包");
        else if ("002".equals(type))
            titleView.setText("创建转盘");
        else if ("005".equals(type))
            titleView.setText("创建报名");
        else if ("004".equals(type))
            titleView.setText("创建投票");
        else if ("006".equals(type))
            titleView.setText("创建拉票");
        else if ("003".equals(type))
            titleView.setText("创建文章");
        else
            titleView.setText("创建活动");
    }

    /** 右上按钮 */
    private void updateRightViewVisibility() {
        // The icon is hidden for a record whose id is 0 and shown otherwise; fragments can still
        // change this later with messages 300 and 301.
        if (active == null || active.getId() == 0L)
            rightView.setVisibility(View.GONE);
        else
            rightView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示Fragment，预览、保存操作在对应的类里面
     * 
     */
    private void showFragment(String type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // "004" and "006" reuse the same fragment class as "001", and an unknown code leaves
        // fragment null so nothing is added.
        if ("001".equals(type)) { // 红包
            fragment = new ActiveRedbagFragment();
        } else if ("002".equals(type)) { // 转盘
            fragment = new ActiveTurntableFragment();
        } else if ("003".equals(type)) { // 文章
            fragment = new ActiveArticleFragment();
        } else if ("005".equals(type)) { // 报名
            fragment = new ActiveSignupFragment();
        } else if ("004".equals(type)) { // 投票
            fragment = new ActiveRedbagFragment();
        }else if ("006".equals(type)) { // 拉票
            fragment = new ActiveRedbagFragment();
        }

        if (fragment == null)
            return;
        // The record and handler are set before the transaction commits, so the fragment has them
        // when its own lifecycle starts.
        fragment.setActiveCommon(active);
        fragment.setHandler(handler);
        // This uses add rather than replace, and the method runs once, from onCreate through
        // setupContent.
        transaction.add(R.id.activity_activecreat_contentview, fragment);

        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages for all four codes are dropped and the field nulled, so nothing queued
        // runs against this activity's views after destroy.
        if (handler != null) {
            handler.removeMessages(300);
            handler.removeMessages(301);
            handler.removeMessages(303);
            handler.removeMessages(302);
            handler = null;
        }

        super.onDestroy();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_activecreat_backview:
                finish();
                break;
            case R.id.activity_activecreat_rightview:
                showPopup();
                break;
            case R.id.activity_activecreat_save:
                // Save, like preview and publish, does nothing when no fragment was created.
                if (fragment != null)
                    fragment.saveActive();
                break;
        }
    }

    @Override
    public void onSelect(int position, int position1) {
        // The second argument indexes items: index 0 has id 0 and previews, and index 1 has id 1
        // and publishes; any other id also publishes.
        if (items.get(position1).getId() == 0L) {
            if (fragment != null)
                fragment.previewActive();
        } else {
            if (fragment != null)
                fragment.publishActive();
        }
    }

    /**
     * Passes a downloaded image's path on to the hosted fragment, if there is one.
     */
    public void forwardDownloadedImage(String imagePath) {
        if (fragment != null)
            fragment.onImageDownloaded(imagePath);
    }

}
