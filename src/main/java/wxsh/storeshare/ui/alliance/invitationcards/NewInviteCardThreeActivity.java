/*
 * Final step of building an alliance invitation card: the user edits the card text on the pager,
 * toggles between two background styles, and submits. Card data arrives either from a sticky
 * InvitationEvent when no source screen is given, or from the presenter loading an existing card
 * when a source screen and a saved id are in the intent. Submitting goes through InvitePresenter,
 * whose callbacks (showInvitationId, showMessage, showWeiXinShare and the error methods) choose
 * the next step by invite type: pick partner stores, send to chosen stores or members, or open a
 * WeChat share popup. A broadcast receiver registered in onCreate and removed in onDestroy closes
 * the page when a share succeeds.
 */
package wxsh.storeshare.ui.alliance.invitationcards;

import android.support.v4.content.ContextCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.flyco.dialog.widget.NormalDialog;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.beans.alliance.WeiXinShareBean;
import wxsh.storeshare.beans.alliance.invitationcard.InvitationEvent;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.presenter.InvitePresenter;
import wxsh.storeshare.mvp.alliance.presenter.InviteShareView;
import wxsh.storeshare.ui.adapter.ViewAdapter;
import wxsh.storeshare.ui.alliance.ChooseAllianceActivity;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.RoundImageView;
import wxsh.storeshare.view.alliance.AvatarDrawables;
import wxsh.storeshare.view.popup.ShareCodeStylePopup;

public class NewInviteCardThreeActivity extends MvpActivity implements InviteShareView, ShareCodeStylePopup.OnShareStyleListener {
    @BindView(R.id.commonbar_title)
    TextView mTvTitle;
    @BindView(R.id.commonbar_right_text)
    TextView mTvRight;
    @BindView(R.id.my_view_paper)
    ViewPager my_view_paper;

    /**
     * changeStyle toggles this between 0 and 1, showInviteCard may overwrite it with the saved
     * card's value, and submit sends it to the server as a string.
     */
    private int cardStyleIndex = 0;//选中卡背景索引
    /**
     * Null, empty or "0" all mean no saved card yet; each id test in this class treats all three
     * the same way.
     */
    private String invitationId = null;
    /**
     * Restriction filters for the store picker and for submit; showInviteCard and the event
     * replace the whole list reference, not its contents.
     */
    private List<String> districtIds = new ArrayList<String>();
    //选择的行业
    private List<String> storeClasses = new ArrayList<String>();
    //选择邀请的商家
    private ArrayList<Store> storeList = new ArrayList<>();
    //选择的会员
    private ArrayList<Vips> vipsList = new ArrayList<>();

    //邀请类型 、跳转标记、 邀请函内容
    private String inviteType, fromActivity, invitationContent;
    /**
     * Restriction values from the event or the loaded card, forwarded unchanged to submit for
     * types 002, 003 and 004, and distance also to the store picker.
     */
    private String distance, industryRestrictType;


    //适配器+view+ button: 邀请函第二页
    private ViewAdapter pagerAdapter;
    /**
     * initViews adds only the second page, so the pager shows one page; the first page's cover and
     * logo views are still inflated and updated.
     */
    private List<View> pageViews = new ArrayList<>();
    View firstPageView, secondPageView;
    LinearLayout invitationContentLayout;
    EditText invitationTitleEdit;
    TextView invitationTitleText, shopNameText, addressText;
    Button nextButton;

    //适配器+view+ :邀请函第一页
    RelativeLayout coverLayout;
    RoundImageView shopLogoView;
    /**
     * Created on first use in showSharePopup and reused afterwards.
     */
    private ShareCodeStylePopup sharePopup;

    /**
     * Filled by showWeiXinShare just before the popup opens and read when a share target is
     * picked.
     */
    private String shareUrl, shareTitle, shareContent, shareImage;

    @Override
    public void onNetworkUnavailable() {
        // Closes any open progress dialog before showing the logout dialog for this class.
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(this, NewInviteCardThreeActivity.class);
    }

    @OnClick(R.id.commonbar_back)
    void onBack(View view) {
        // Returns result code 200 with the current style index, the same result the system back
        // key sets in onBackPressed.
        Intent intent = new Intent();
        intent.putExtra("key_bundle_invitation_card_back_index", cardStyleIndex);
        setResult(200, intent);
        super.onBackPressed();
        finish();
    }

    @OnClick(R.id.commonbar_right_text)
    void changeStyle(View view) {
        // The edit branch needs a saved id and an empty right bar text, the state
        // resetFocusAndTitle leaves; e.g. id "57" with empty text reopens the first card page with
        // the same type, id and source, otherwise the style toggles.
        if (!(StringUtils.isEmpty(invitationId) || "0".equals(invitationId)) && "".equals(mTvRight.getText().toString())) {
            //编辑跳转
            Intent intent = new Intent(this, NewInviteCardOneActivity.class);
            intent.putExtra("key_bundler_ally_selected_invite_type", inviteType);
            intent.putExtra("key_bundle_ally_invitation_cad_id", invitationId);
            intent.putExtra("key_bundle_ally_setting_to_invite_card", fromActivity);
            startActivity(intent);
        } else {
            //改变样式
            if (cardStyleIndex == 1) {
                cardStyleIndex = 0;
            } else {
                cardStyleIndex += 1;
            }
            applyCardBackground();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter built here is cast to InvitePresenter at every request in this class.
        return createInvitePresenter();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("key_bundle_invitation_card_back_index", cardStyleIndex);
        setResult(200, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invite_card_three);
        // Must run before resetFocusAndTitle, which uses views that initViews looks up on the
        // second page.
        initViews();

        Intent intent = getIntent();
        //获取intent中的附加信息
        inviteType = intent.getStringExtra("key_bundler_ally_selected_invite_type");
        fromActivity = intent.getStringExtra("key_bundle_ally_setting_to_invite_card");
        invitationId = intent.getStringExtra("key_bundle_ally_invitation_cad_id");

        // Paired with unregisterReceiver in onDestroy; the filter admits only the success and fail
        // actions WxReceiver checks.
        wxReceiver = new WxReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wxsh.storeshare.ACTION_SUCCESS");
        filter.addAction("wxsh.storeshare.ACTION_FAIL");
        //注册广播
        registerReceiver(wxReceiver, filter);

        resetFocusAndTitle();

        // With a source screen and a saved id the card is loaded from the server; without a source
        // screen, registering delivers the latest sticky InvitationEvent to getInvitaionEvent. A
        // source screen without an id loads nothing here.
        if (!StringUtils.isEmpty(fromActivity)) {
            //id不为空时加载已有邀请函
            if (!StringUtils.isEmpty(invitationId) && !"0".equals(invitationId)) {
                ((InvitePresenter) presenter).loadInvitationCard(invitationId);
                my_view_paper.setCurrentItem(0);
            }
        } else {
            //注册eventBus
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }


    }

    private void initViews() {
        //第一页
        LayoutInflater inflater = getLayoutInflater();
        firstPageView = inflater.inflate(R.layout.invite_view_paper_1, null);
        //第二页 或者一页
        secondPageView = inflater.inflate(R.layout.invite_view_paper_2, null);
        //第二页初始化
        invitationContentLayout = (LinearLayout) secondPageView.findViewById(R.id.invitation_content);
        invitationTitleEdit = (EditText) secondPageView.findViewById(R.id.invitation_content_title_et);
        invitationTitleText = (TextView) secondPageView.findViewById(R.id.invitation_content_title_tv);
        shopNameText = (TextView) secondPageView.findViewById(R.id.invitation_content_shop_name_tv);
        addressText = (TextView) secondPageView.findViewById(R.id.invitation_content_address_tv);
        nextButton = (Button) secondPageView.findViewById(R.id.alliance_invite_next);
        //第一页初始化
        coverLayout = (RelativeLayout) firstPageView.findViewById(R.id.invitation_cover);
        shopLogoView = (RoundImageView) firstPageView.findViewById(R.id.alliance_shop_logo);

        //第二页显示
        pageViews.add(secondPageView);
        pagerAdapter = new ViewAdapter(pageViews);
        my_view_paper.setAdapter(pagerAdapter);

        // The next button starts the submit flow in submitCardContent.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCardContent(null);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册eventBus
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

        //取消注册广播
        unregisterReceiver(wxReceiver);
    }

    protected InvitePresenter createInvitePresenter() {
        return new InvitePresenter(this);
    }

    private void resetFocusAndTitle() {
        //焦点与标题重置
        mTvTitle.setText("");
        // Hides the right bar text and clears it, the condition changeStyle needs for its edit
        // branch.
        mTvRight.setVisibility(View.GONE);
        mTvRight.setText("");
        // setFlags replaces the paint's whole flag set with the underline flag rather than adding
        // to it.
        shopNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        invitationTitleEdit.setFocusable(true);
        invitationTitleEdit.setFocusableInTouchMode(true);
        // Focus is put on the card text editor so the user can type straight away.
        invitationTitleEdit.requestFocus();
        invitationTitleEdit.findFocus();
    }


    /**
     * 刷新邀请函页面
     */
    private void refreshInviteContent() {
        // Logo, name and address come from the session's current store, not from the loaded card.
        Glide.with(this)
                .load(AppSession.getInstance().getStoreInfo().getLogo_img())
                .placeholder(AvatarDrawables.create(this)).dontAnimate().skipMemoryCache(false)
                .into(shopLogoView);

        shopNameText.setText(String.format("", AppSession.getInstance().getStoreInfo().getStore_name()));
        addressText.setText(AppSession.getInstance().getStoreInfo().getAddress());

        // inviteType must be set here, since a switch on a null String throws
        // NullPointerException.
        switch (inviteType) {
            case "002":
            case "0012":
                invitationTitleText.setText("");
                break;
            case "0013":
            case "003":
                invitationTitleText.setText("");
                break;
            case "004":
                invitationTitleText.setText("");
                break;
        }

        if (!StringUtils.isEmpty(fromActivity)) {
            if ("AllySettingsActivity".equals(fromActivity)) {
                nextButton.setText("");
            }
        }

        //已有邀请函内容时填入
        if (!StringUtils.isEmpty(invitationContent)) {
            invitationTitleEdit.setText(invitationContent);
        }
        // This switch runs after the settings-screen check above, so for the five listed types it
        // replaces whatever text that check set.
        switch (inviteType) {
            case "002":
            case "003":
                nextButton.setText("选择商家进行邀约");
                break;
            case "0012":
            case "0013":
            case "004":
                nextButton.setText("");
                break;
        }
    }


    private void applyCardBackground() {
        // Both styles use the same text color and differ only in drawables; index values other
        // than 0 and 1 change nothing.
        switch (cardStyleIndex) {
            case 0:
                addressText.setTextColor(ContextCompat.getColor(NewInviteCardThreeActivity.this, R.color.text_normal));
                invitationTitleText.setTextColor(ContextCompat.getColor(NewInviteCardThreeActivity.this, R.color.text_normal));
                invitationTitleEdit.setTextColor(ContextCompat.getColor(NewInviteCardThreeActivity.this, R.color.text_normal));
                invitationContentLayout.setBackground(getResources().getDrawable(R.drawable.invitation_card_back_1));
                coverLayout.setBackground(getResources().getDrawable(R.drawable.invitation_cover_1));
                break;
            case 1:
                addressText.setTextColor(ContextCompat.getColor(NewInviteCardThreeActivity.this, R.color.text_normal));
                invitationTitleText.setTextColor(ContextCompat.getColor(NewInviteCardThreeActivity.this, R.color.text_normal));
                invitationTitleEdit.setTextColor(ContextCompat.getColor(NewInviteCardThreeActivity.this, R.color.text_normal));
                invitationContentLayout.setBackground(getResources().getDrawable(R.drawable.invitation_card_back_2));
                coverLayout.setBackground(getResources().getDrawable(R.drawable.invitation_cover_2));
                break;
        }
    }


    /*******************
     * 请求服务器 视图回调方法
     *******************/

    //成功
    @Override
    public void showMessage(String msg) {
        dismissMessageDialog();
        // Sets the session refresh flag to 1 and then closes the page once the send succeeds.
        AppSession.getInstance().setRefreshFlag(1);
        ToastUtil.show(msg);
        finishInvite(false);
    }

    //余额不足
    @Override
    public void showCode(int count) {
        dismissMessageDialog();
        // The count is multiplied by 10 to get the amount, e.g. 3 becomes 30, which the dialog
        // formats as "30.00".
        showRechargeDialog(count * 10);
    }

    @Override
    public void showSuccess(String msg) {
        dismissMessageDialog();
        // The "NetWorkError" message gets a notice dialog; any other message is shown as an error
        // toast.
        if ("NetWorkError".equals(msg)) {
            DialogUtils.showNoticeDialog(this);
        } else {
            ToastUtil.showError(msg);
        }
    }

    /**
     * 支付回调
     */
    @Override
    public void showAmount(double rate) {
        dismissMessageDialog();
        showRechargeDialog(rate);
    }

    /**
     * 邀请完成后关闭页面
     */
    public void finishInvite(boolean success) {
        // Used for both a successful send and a successful share; it closes only this activity.
        dismissMessageDialog();
        finish();
    }


    /**
     * 向选中的商家或会员发送邀请
     */
    public void inviteSelectedTargets(double rate) {
        dismissMessageDialog();

        // Only types 0012 and 0013 send anything; other types just dismiss the dialog.
        if ("0012".equals(inviteType)) {
            //邀请商家
            ArrayList<String> storeIds = new ArrayList<>();
            ArrayList<String> storePhones = new ArrayList<>();
            for (Store store : storeList) {
                storeIds.add(store.getStore_id());
                storePhones.add(store.getStore_phone());
            }
            ((InvitePresenter) presenter).sendInvitations(storeIds, storePhones, invitationId, null);
        } else if ("0013".equals(inviteType)) {
            //邀请会员
            ArrayList<HashMap<String, String>> vipUserInfo = new ArrayList<>();
            for (Vips vip : vipsList) {
                // One map per member, with the numeric member id turned into a string.
                HashMap<String, String> map = new HashMap<>();
                map.put("member_id", String.valueOf(vip.getMember_id()));
                map.put("phone", vip.getMember_phone());
                map.put("name", vip.getMember_name());
                vipUserInfo.add(map);
            }
            ((InvitePresenter) presenter).sendInvitations(null, null, invitationId, vipUserInfo);
        }
    }

    /**
     * 请求支付的金额
     */
    private void showRechargeDialog(double rate) {
        // Formats to two decimals with half-up rounding, e.g. 30 gives "30.00".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        final String rahe = df.format(rate);

        NormalDialog dialog = DialogUtils.buildTwoButtonDialog(this, "",
                "您的余额不足，继续邀请请点击购买。（10元/家/功能费用）", "",
                "");
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
        dialog.show();
    }


    /**
     * 提交邀请函回调
     *
     * @param inviteCardId 邀约函ID
     */
    @Override
    public void showInvitationId(String inviteCardId) {
        dismissMessageDialog();

        //二次邀请时邀请函id不为空
        if (StringUtils.isEmpty(invitationId) || "0".equals(invitationId)) {
            invitationId = inviteCardId;
        }


        // From the settings screen the flow ends here: the event carries the new id back, the
        // first card page is finished, this page is taken off the activity stack and closed, and
        // no targets are chosen.
        if (!StringUtils.isEmpty(fromActivity) && "AllySettingsActivity".equals(fromActivity)) {
            //发布通知并关闭邀请流程页面
            InvitationEvent event = new InvitationEvent();
            event.setInviteType(inviteType);
            event.setInvitation_id(inviteCardId);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
            ActivityStack.getInstance().finishActivity(NewInviteCardOneActivity.class);
            ActivityStack.getInstance().removeActivity(NewInviteCardThreeActivity.class);
            finish();
            return;
        }
        chooseInviteTarget();
    }

    /**
     * 选择邀请目标
     */
    private void chooseInviteTarget() {
        switch (inviteType) {
            case "002":
            case "003":
                // Partner-store types open the picker with this card's filters; the raw casts need
                // the lists to be ArrayList instances, or they throw ClassCastException.
                Intent intent = new Intent(this, ChooseAllianceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("KEY_BUNDLE_ALLY_DATA_FROM_CARD_STORE_CLASS", (ArrayList) storeClasses);
                bundle.putStringArrayList("KEY_BUNDLE_ALLY_DATA_FROM_CARD_DISTRICT_ID", (ArrayList) districtIds);
                bundle.putString("KEY_BUNDLE_ALLY_DATA_FROM_CARD_DISTANCE", distance);
                bundle.putString("key_bundler_ally_selected_invite_type", inviteType);
                bundle.putString("key_bundle_ally_invitation_cad_id", invitationId);//二次邀请时邀请函id不为空
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
            case "0012":
                //邀请商家
                if (storeList == null || storeList.size() == 0) {
                    ToastUtil.show("请选择邀请的商家");
                    return;
                }
                showProgress("", false);
                inviteSelectedTargets(0);
                break;
            case "0013":
                //邀请会员
                if (vipsList == null || vipsList.size() == 0) {
                    ToastUtil.show("请选择邀请的会员");
                    return;
                }
                showProgress("", false);
                inviteSelectedTargets(0);
                break;
            case "004":
                // For type 004 the share data is requested; showWeiXinShare then opens the popup
                // with it.
                showProgress("", false);
                ((InvitePresenter) presenter).loadShareInfo(invitationId, AppSession.getInstance().getStoreInfo().getStore_name());
                break;
        }

    }


    @Override
    public void showCreateError(String msg) {
        dismissMessageDialog();
        ToastUtil.show(msg);
    }


    private void showSharePopup() {
        //配置参数
        if (sharePopup == null) {
            // This activity is passed as the listener, so onStyleSelected receives the chosen
            // target.
            sharePopup = new ShareCodeStylePopup(this, this);
            sharePopup.setTitle("分享邀请函给好友");
        }
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the window behind the popup to 0.6 alpha.
        LayoutUtil.setBackgroundAlpha(this, 0.6f);
    }

    @Override
    public void onStyleSelected(int style) {
        // Style 0 shares to a WeChat chat and 1 to Moments, both with the fields set by
        // showWeiXinShare; other values do nothing.
        switch (style) {
            case 0:
                //微信
                Share weixinShare = new Share();
                weixinShare.setShareUrl(shareUrl);
                weixinShare.setShareImage(shareImage);
                weixinShare.setContent(shareContent);
                weixinShare.setTitle(shareTitle);

                ShareHelper.getInstance(this).shareToWeChat(weixinShare, null, null);
                break;
            case 1:
                //朋友圈
                Share circleShare = new Share();
                circleShare.setShareUrl(shareUrl);
                circleShare.setShareImage(shareImage);
                circleShare.setContent(shareContent);
                circleShare.setTitle(shareTitle);
                ShareHelper.getInstance(this).shareToMoments(circleShare, null, null);
                break;
        }
    }

    @Override
    public void showWeiXinShare(WeiXinShareBean shareBean) {
        //微信分享信息
        dismissMessageDialog();
        // The bean's head becomes the share title and its img the share image.
        shareUrl = shareBean.getUrl();
        shareTitle = shareBean.getHead();
        shareContent = shareBean.getContent();
        shareImage = shareBean.getImg();
        showSharePopup();
    }

    @Override
    public void showShareError(String msg) {
        dismissMessageDialog();
        ToastUtil.show(msg);
    }

    @Override
    public void showInviteCard(ReceiveInviteCardBean inviteCardBean, List<String> districtIds, String distance, List<String> storeClasses) {
        dismissMessageDialog();
        //1.初始化数据
        this.distance = distance;
        this.districtIds = districtIds;
        this.storeClasses = storeClasses;
        industryRestrictType = inviteCardBean.getIndustry_restrict_type();
        invitationContent = inviteCardBean.getInvitation_card_content();
        // The saved card's style replaces the local index before the background is applied.
        cardStyleIndex = inviteCardBean.getShow_index();
        //2.设置背景图片
        applyCardBackground();
        //3.展现邀请函内容
        refreshInviteContent();
    }

    @Override
    public void showLoadError(String msg) {
        dismissMessageDialog();
        ToastUtil.show(msg);
    }


    @Subscribe(sticky = true)
    public void getInvitaionEvent(InvitationEvent event) {
        if (event != null) {

            //更新内容
            inviteType = event.getInviteType();
            distance = event.getDistance_restrict();
            districtIds = event.getDistance_restrict2();
            storeClasses = event.getIndustry_restrict();
            industryRestrictType = event.getIndustry_restrict_type();
            storeList = event.getStoreList();
            vipsList = event.getVipsList();
            fromActivity = event.getFromActivity();
            invitationContent = event.getInvitation_content();
            invitationId = event.getInvitation_id();

            resetFocusAndTitle();

            // With a saved id the card is reloaded from the server and showInviteCard fills the
            // page; without one the event's values are shown directly.
            if (!(StringUtils.isEmpty(invitationId) || "0".equals(invitationId))) {
                //id不为空，加载已有邀请函
                ((InvitePresenter) presenter).loadInvitationCard(invitationId);
                my_view_paper.setCurrentItem(1);
            } else {
                //id为空,新建邀请函
                refreshInviteContent();
            }
            // Unregistering after the first event keeps this page from receiving the
            // InvitationEvent that showInvitationId itself posts.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }


    void submitCardContent(View view) {
        // The content is trimmed, so text of only spaces counts as empty and is rejected.
        String trim = invitationTitleEdit.getText().toString().trim();
        if (StringUtils.isEmpty(trim)) {
            ToastUtil.show("邀请函内容不能为空");
            return;
        }

        // Title, store name and address are read back from the views, so they carry what
        // refreshInviteContent put there.
        String invitation_title = invitationTitleText.getText().toString().trim();
        String store_name = shopNameText.getText().toString().trim();
        String address = addressText.getText().toString().trim();

        // Types 002, 003 and 004 submit with their restrictions, while 0012 and 0013 send null for
        // them. With a saved id no request is made and showInvitationId runs directly; any other
        // type does nothing.
        switch (inviteType) {
            case "002":
            case "003":
            case "004":
                if (!(StringUtils.isEmpty(invitationId) || "0".equals(invitationId))) {
                    showInvitationId(invitationId);
                } else {
                    showProgress("", false);
                    ((InvitePresenter) presenter).submitInvitationCard(trim, invitation_title, store_name, address, distance, this.districtIds, storeClasses, industryRestrictType, String.valueOf(cardStyleIndex));
                    break;
                }
                break;
            case "0012":
            case "0013":
                if (!(StringUtils.isEmpty(invitationId) || "0".equals(invitationId))) {
                    showInvitationId(invitationId);
                } else {
                    showProgress("", false);
                    ((InvitePresenter) presenter).submitInvitationCard(trim, invitation_title, store_name, address, null, null, null, null, String.valueOf(cardStyleIndex));

                    break;
                }
                break;
        }
    }


    public class WxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only two actions, so the else branch handles the fail action.
            if ("wxsh.storeshare.ACTION_SUCCESS".equals(intent.getAction())) {
                finishInvite(false);
            } else {
                ToastUtil.show("");
            }
        }
    }

    /**
     * Assigned in onCreate before registration and needed by onDestroy to unregister.
     */
    private WxReceiver wxReceiver;

}
