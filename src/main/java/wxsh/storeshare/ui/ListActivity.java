/*
 * Hosts one of several list pages in a single content container, chosen by the integer index_type
 * from the launching intent. onCreate reads that code, binds the back and right buttons and calls
 * setupContent, which replaces the container with the matching fragment and sets the title. Some
 * pages read further arguments from the same intent extras. The right button is made visible only
 * for the card list (402) and the message push list (406), and handleRightButtonClick opens the
 * add card screen or the push message screen for those two codes.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardTemplate;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.ui.fragment.updata.AnnouncementFragment;
import wxsh.storeshare.ui.fragment.updata.AreaSelectFragment;
import wxsh.storeshare.ui.fragment.updata.CardFragment;
import wxsh.storeshare.ui.fragment.updata.CardModeFragment;
import wxsh.storeshare.ui.fragment.updata.CardRangFragment;
import wxsh.storeshare.ui.fragment.updata.CardTypeChangeFragment;
import wxsh.storeshare.ui.fragment.updata.MsgPushFragment;

/**
 * 列表相关页面
 */
public class ListActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Page code, 400 to 406, taken from the intent; it stays 0 when the extras lack index_type,
     * and 0 matches no case, so no fragment is shown.
     */
    private int indexType;
    private LinearLayout backView;
    private TextView titleView;
    private Button rightButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                indexType = extras.getInt("index_type");
            } else {
                // finish only requests closing: onCreate still goes on to inflate the layout, and
                // with indexType still 0 setupContent adds nothing.
                finish();
            }
            setContentView(R.layout.activity_list);

            findViews();
            bindListeners();

            setupContent();

        } catch (Exception e) {
            // Any exception during setup, such as a missing view, closes the activity instead of
            // leaving it half built.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_list_backview);
        titleView = (TextView) findViewById(R.id.activity_list_title);
        rightButton = (Button) findViewById(R.id.activity_list_rightview);
    }

    /**
     * 设置 onclick 事件
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * 右上角按钮点击事件处理，包括新建优惠卡，和推送消息
     */
    private void handleRightButtonClick() {
        Intent intent = null;
        // Only codes 402 and 406 start an activity; every other code does nothing, matching
        // setupContent, which keeps the button hidden for them.
        switch (indexType) {
            case 402:{
                intent = new Intent(ListActivity.this, CardAddEditActivity.class);
                startActivity(intent);
                break;
            }
            case 406:{
                intent = new Intent(ListActivity.this, MessagePushActivity.class);
                startActivity(intent);
                break;
            }
            default:break;
        }
    }

    /**
     * 显示内容，判断需要显示的fragment
     */
    private void setupContent() {

        // Hidden by default; only the 402 and 406 cases make it visible again.
        rightButton.setVisibility(View.GONE);
        switch (indexType) {
            case 400:{
                showAnnouncement();
                titleView.setText(getResources().getString(
                        R.string.title_act_announcement));
                break;
            }
            case 401:{
                showAreaSelect();
                titleView.setText(getResources().getString(
                        R.string.title_act_areaselect));
                break;
            }
            case 402:{
                showCard();
                titleView.setText(getResources().getString(
                        R.string.title_act_card));
                rightButton.setVisibility(View.VISIBLE);
                break;
            }
            case 403: {
                showCardMode();
                titleView.setText(getResources().getString(
                        R.string.title_act_cardmode));
                break;
            }
            case 404:{
                showRangSelect();
                titleView.setText(getResources().getString(
                        R.string.title_act_rangselect));
                break;
            }
            case 405: {
                showCardTypeChange();
                // Code 405 reuses the card mode title of 403.
                titleView.setText(getResources().getString(
                        R.string.title_act_cardmode));
                break;
            }
            case 406:{
                showMsgPush();
                titleView.setText(getResources().getString(
                        R.string.title_act_messagepushlist));
                rightButton.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }

    }

    /**
     * 显示通知列表页面
     */
    private void showAnnouncement() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is already in the container before adding the new one,
        // so only one page is ever shown; every show method below follows the same pattern.
        transaction.replace(R.id.activity_list_contentview,
                new AnnouncementFragment());
        // Skipped if the fragment manager is already destroyed; commitAllowingStateLoss avoids an
        // exception when the commit comes after the state has been saved.
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示区域列表选择页面
     */
    private void showAreaSelect() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_list_contentview,
                new AreaSelectFragment());
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示优惠券管理页面
     */
    private void showCard() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_list_contentview,
                new CardFragment());
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示修改优惠券模板/优惠券预览页面
     */
    private void showCardMode() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle extras = getIntent().getExtras();
        CardTemplate cardTemplate = null;
        if (extras != null) {
            // card_template may be absent, in which case CardModeFragment receives null.
            cardTemplate = extras.getParcelable("card_template");
        }
        transaction.replace(R.id.activity_list_contentview,
                new CardModeFragment(cardTemplate));
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示用户群组列表选择页面
     */
    private void showRangSelect() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle extras = getIntent().getExtras();
        ArrayList<String> ids = null;
        // Defaults when keys are missing: no preselected ids (null), selection enabled and no
        // parcel results. Each flag is overwritten only when its key exists, so an explicit false
        // for is_edit turns selection off.
        boolean isEdit = true;
        boolean isCardType = false;
        if (extras != null) {
            ids = extras.getStringArrayList("array_list");
            if (extras.containsKey("is_edit")) {
                isEdit = extras.getBoolean("is_edit");
            }
            if (extras.containsKey("iscard_type")) {
                isCardType = extras
                        .getBoolean("iscard_type");
            }
        }

        CardRangFragment cardRangFragment = new CardRangFragment();
        cardRangFragment.setReturnParcels(isCardType);
        cardRangFragment.setSelectable(isEdit);
        cardRangFragment.setSelectedIds(ids);
        transaction.replace(R.id.activity_list_contentview, cardRangFragment);
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示优惠券模板分类选择页面
     */
    private void showCardTypeChange() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle extras = getIntent().getExtras();
        CardType cardType = null;
        // The change type defaults to 70 when the intent has no type key, and card_types may be
        // missing, giving a null selection.
        int type = 70;
        if (extras != null) {
            cardType = extras
                    .getParcelable("card_types");
            if(extras.containsKey("type")){
                type = extras
                        .getInt("type");
            }
        }

        CardTypeChangeFragment cardRangFragment = new CardTypeChangeFragment();
        cardRangFragment.setSelectedCardType(cardType);
        cardRangFragment.setChangeType(type);
        transaction.replace(R.id.activity_list_contentview, cardRangFragment);
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示消息推送列表页面
     */
    private void showMsgPush() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_list_contentview,
                new MsgPushFragment());
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity; what the right button does depends on indexType.
        switch (v.getId()) {
            case R.id.activity_list_backview: {
                finish();
                break;
            }
            case R.id.activity_list_rightview: {
                handleRightButtonClick();
                break;
            }
            default:
                break;
        }
    }
}
