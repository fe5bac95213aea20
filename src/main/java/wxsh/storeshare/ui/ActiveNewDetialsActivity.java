/*
 * Shows one activity passed in as the "active" Parcelable, choosing a detail fragment, bottom bar
 * and overflow menu from its activity_type code and status. Setup runs once in onCreate. After
 * that, currentFragment receives every action: the menu's preview, share and scan entries, the
 * result button's refresh, and the stop button's unpublish or close-with-reason requests. The stop
 * button's label and the menu button's visibility follow the status, and the close callback sets
 * them again once it finishes.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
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
import wxsh.storeshare.ui.fragment.updata.active.ActiveArticleDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.active.ActiveRedbagDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.active.ActiveSignupDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.active.ActiveTurntableDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.active.BaseActiveFragment;
import wxsh.storeshare.ui.fragment.updata.active.ResultCallbacks;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogInputFragment;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.popup.SelectListPopup;

public class ActiveNewDetialsActivity extends BaseActivity implements View.OnClickListener, DialogInputFragment.OnInputListener,
        SelectListPopup.OnSelectListener {
    /**
     * Read once in onCreate and handed to the detail fragment; the menu and bottom bar decisions
     * read its type, status, default_vip_id and is_locale.
     */
    private ActiveCommon activeData;
    // 标题栏
    private LinearLayout backView;
    private TextView titleText;
    private ImageView rightView;
    // 底部栏
    private LinearLayout bottomView;
    private Button stopButton;
    private Button resultButton;
    private SelectListPopup popupWindow;
    /**
     * Each item's id, not its position, selects the action in onSelect: 0 preview, 1 share, 2
     * scan.
     */
    private List<BaseListItem> menuItems = new ArrayList<>(); // 菜单项

    /**
     * Set by showFragment and left null for an unrecognised type code; every handler checks it,
     * except updateStatusAction and stopActive, which are reached only after confirmStop's own
     * check.
     */
    private BaseActiveFragment currentFragment;

    /**
     * Views are bound first, then listeners attached, then content built. Without an "active"
     * extra, activeData stays null and initContent builds no fragment or menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activenewdetials);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            activeData = bundle.getParcelable("active");
        }
        initViews();
        bindListeners();
        initContent();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_activenewdetials_backview);
        titleText = (TextView) findViewById(R.id.activity_activenewdetials_title);
        rightView = (ImageView) findViewById(R.id.activity_activenewdetials_rightview);
        bottomView = (LinearLayout) findViewById(R.id.activity_activenewdetials_bottomview);
        stopButton = (Button) findViewById(R.id.activity_activenewdetials_stop);
        resultButton = (Button) findViewById(R.id.activity_activenewdetials_result);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        resultButton.setOnClickListener(this);
    }

    private void initContent() {
        if (activeData == null) {
            return;
        }
        setupContent(activeData.getActivity_type());
        buildMenuItems(activeData.getActivity_type());
    }

    /**
     * Example: type "001" with default_vip_id 0 and is_locale 1 gives [预览 id 0, 扫码 id 2], so
     * tapping the second row runs openCapture because onSelect dispatches on id.
     */
    private void buildMenuItems(String activeType) {
        menuItems.clear();
        // Articles ("003") get no preview entry.
        if (!"003".equals(activeType)) { // 预览
            BaseListItem item = new BaseListItem();
            item.setName("预览");
            item.setId(0);
            menuItems.add(item);
        }

        // 分享
        if ("001".equals(activeType) || "002".equals(activeType)) { // 红包或者转盘
            // Red bag and turntable activities are shareable only when default_vip_id is non-zero;
            // every other type always gets the share entry.
            if (activeData.getDefault_vip_id() != 0) {
                BaseListItem item = new BaseListItem();
                item.setName("分享");
                item.setId(1);
                menuItems.add(item);
            }
        } else {
            BaseListItem item = new BaseListItem();
            item.setName("分享");
            item.setId(1);
            menuItems.add(item);
        }

        // Scan is offered for red bag, turntable and signup activities whose is_locale flag is 1.
        if (("001".equals(activeType) || "002".equals(activeType) || "005".equals(activeType)) && activeData.getIs_locale() == 1) {
            BaseListItem scanItem = new BaseListItem(); // 扫码
            scanItem.setName("扫码");
            scanItem.setId(2);
            menuItems.add(scanItem);
        }
    }

    // 设置不同的内容
    private void setupContent(String act_type) {
        showFragment(act_type);
        updateBottomBar(act_type);
    }

    // 底部图标
    private void updateBottomBar(String actType) {
        // The title is set for every type; codes outside the six listed leave the bottom bar at
        // its layout default.
        titleText.setText(activeData.getTitle());
        if ("001".equals(actType)) { // 红包
            // Types "001", "002" and "005" show the bar and let the status decide the stop button
            // and menu button.
            bottomView.setVisibility(View.VISIBLE);
            updateStopButton(activeData.getStatus());
            resultButton.setVisibility(View.VISIBLE);
            resultButton.setText(getResources().getString(R.string.active_result_change));
        } else if ("002".equals(actType)) { // 转盘活动
            bottomView.setVisibility(View.VISIBLE);
            updateStopButton(activeData.getStatus());
            resultButton.setVisibility(View.VISIBLE);
            resultButton.setText(getResources().getString(R.string.active_result_winni));
        } else if ("005".equals(actType)) { // 报名活动
            bottomView.setVisibility(View.VISIBLE);
            updateStopButton(activeData.getStatus());
            resultButton.setVisibility(View.GONE);
        } else if ("004".equals(actType)) {
            // Types "004", "006" and "003" hide the bar, so the stop and result buttons cannot be
            // reached for them.
            bottomView.setVisibility(View.GONE);
        } else if ("006".equals(actType)) {
            bottomView.setVisibility(View.GONE);
        } else if ("003".equals(actType)) { // 文章
            bottomView.setVisibility(View.GONE);
        }
    }

    private void updateStopButton(int status) {
        switch (status) {
            // Statuses 1 and 4 show the unpublish label (the button is hidden for red bag, "001")
            // and hide the menu button; confirmStop unpublishes directly for the same statuses.
            case 1:
            case 4:
                if ("001".equals(activeData.getActivity_type())) {
                    stopButton.setVisibility(View.GONE);
                } else {
                    stopButton.setVisibility(View.VISIBLE);
                    stopButton.setText(getResources().getString(R.string.active_set_unpublish));
                }
                rightView.setVisibility(View.GONE);
                break;
            // These statuses show the menu button and the stop label, and confirmStop asks for a
            // reason before closing for the same set. Any other status hides the stop button and
            // leaves the menu button as laid out.
            case 0:
            case 2:
            case 3:
            case 5:
            case 6:
            case 11:
                rightView.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                stopButton.setText(getResources().getString(R.string.active_down));
                break;
            default:
                stopButton.setVisibility(View.GONE);
        }
    }

    private void showFragment(String act_type) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if ("001".equals(act_type)) {
            ActiveRedbagDetialsFragment activeRedbagFragment = new ActiveRedbagDetialsFragment();
            activeRedbagFragment.setActiveCommon(activeData);
            currentFragment = activeRedbagFragment;
        } else if ("002".equals(act_type)) {
            ActiveTurntableDetialsFragment fragment = new ActiveTurntableDetialsFragment();
            fragment.setActiveCommon(activeData);
            currentFragment = fragment;
        } else if ("003".equals(act_type)) {
            ActiveArticleDetialsFragment fragment = new ActiveArticleDetialsFragment();
            fragment.setActiveCommon(activeData);
            currentFragment = fragment;
        } else if ("005".equals(act_type)) {
            ActiveSignupDetialsFragment fragment = new ActiveSignupDetialsFragment();
            fragment.setActiveCommon(activeData);
            currentFragment = fragment;
        } else if ("004".equals(act_type)) {
            ActiveRedbagDetialsFragment fragment = new ActiveRedbagDetialsFragment();
            fragment.setActiveCommon(activeData);
            currentFragment = fragment;
        } else if ("006".equals(act_type)) {
            ActiveRedbagDetialsFragment fragment = new ActiveRedbagDetialsFragment();
            fragment.setActiveCommon(activeData);
            currentFragment = fragment;
        }
        // An unknown type adds nothing, and the empty transaction is still committed.
        if (currentFragment != null) {
            ft.add(R.id.activity_activenewdetials_contentview, currentFragment);
        }
        // commitAllowingStateLoss commits without throwing even after the state has been saved;
        // the isDestroyed check skips the commit once the fragment manager is gone.
        if (!getSupportFragmentManager().isDestroyed()) {
            ft.commitAllowingStateLoss();
        }
    }

    private void showMenu() {
        // Rebuilds the menu when it is empty, which reads activeData and so needs it non-null.
        if (ListViewUtil.isEmpty(menuItems)) {
            buildMenuItems(activeData.getActivity_type());
        }
        if (popupWindow == null) {
            popupWindow = new SelectListPopup(context, this);
        }
        popupWindow.setAnimationStyle(-1);
        // The popup is twice as wide as the menu icon and drops down below it.
        popupWindow.adjustWidth(rightView.getWidth() * 2);
        popupWindow.setItems(menuItems);
        popupWindow.showAsDropDown(rightView, 0, 0);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_activenewdetials_backview:
                finish();
                break;
            case R.id.activity_activenewdetials_rightview: // 菜单
                showMenu();
                break;
            case R.id.activity_activenewdetials_stop: // 停止（撤下）
                confirmStop();
                break;
            case R.id.activity_activenewdetials_result: // 查看结果
                // The result button only asks the fragment to refresh; no other screen is opened
                // here.
                if (currentFragment != null) {
                    currentFragment.onRefresh();
                }
                break;
        }
    }

    @Override
    public void onSelect(int groupType, int index) {
        // Dispatching on the item's id keeps each action correct when earlier entries were left
        // out of the menu.
        if (menuItems.get(index).getId() == 0) { // 预览
            if (currentFragment != null) {
                currentFragment.previewActive();
            }
        } else if (menuItems.get(index).getId() == 1) { // 分享
            if (currentFragment != null) {
                currentFragment.showShareMenu();
            }
        } else if (menuItems.get(index).getId() == 2) { // 扫码
            if (currentFragment != null) {
                currentFragment.openCapture();
            }
        }
    }

    // 停止（撤下）或者终止活动
    private void confirmStop() {
        if (currentFragment != null) {
            // The status comes from the fragment's ActiveCommon rather than from activeData.
            int status = currentFragment.getActiveCommon().getStatus();
            switch (status) {
                case 1:
                case 4:
                    stopActive();
                    break;
                case 0:
                case 2:
                case 3:
                case 5:
                case 6:
                case 11:
                    // For these statuses a reason is collected first; onConfirm passes it on to
                    // updateStatusAction.
                    DialogInputFragment dialogFragment = DialogInputFragment.newInstance(this, "请输入终止活动原因", this);
                    dialogFragment.show(getSupportFragmentManager(), "mDialogInputFragment");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onConfirm(int rssourceId, int index, String reason) {
        updateStatusAction(reason);
    }

    private void updateStatusAction(String reason) {
        // After the close completes, a red bag shows a disabled "has down" label and other types
        // show an enabled unpublish label; the menu button is hidden in both cases.
        currentFragment.closeActivity(reason, new ResultCallbacks.IndexListener() {

            @Override
            public void onIndexSelected(int index) {
                if ("001".equals(activeData.getActivity_type())) {
                    stopButton.setText(getResources().getString(R.string.active_has_down));
                    stopButton.setEnabled(false);
                    stopButton.setFocusable(false);
                } else {
                    stopButton.setText(getResources().getString(R.string.active_set_unpublish));
                    stopButton.setEnabled(true);
                    stopButton.setFocusable(true);
                }
                rightView.setVisibility(View.GONE);
            }
        });
    }

    private void stopActive() {
        // The screen closes once the fragment reports that the unpublish has finished.
        currentFragment.unpublish(new ResultCallbacks.IndexListener() {

            @Override
            public void onIndexSelected(int index) {
                finish();
            }
        });
    }
}
