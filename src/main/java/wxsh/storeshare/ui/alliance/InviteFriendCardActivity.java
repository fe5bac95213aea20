/*
 * Runs the screen where a store owner edits an alliance invitation card, picks target areas and
 * industries, and then sends or shares it. onCreate fills the card text according to the invite
 * type code and starts a chain of presenter loads: addresses, then store classes, then, when a
 * card id was passed in, the saved card. nextStep validates the form and asks the presenter to
 * create the card. showInvitationId then routes by source screen and invite type to finish with a
 * result, open the alliance chooser, send invitations or load share data for the share popup.
 * Broadcasts registered in onCreate report the outcome of a share.
 */
package wxsh.storeshare.ui.alliance;

import android.support.v4.content.ContextCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.IndustryTypeBean;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.StoreClassBean;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.alliance.AllianceAddressEntity;
import wxsh.storeshare.beans.alliance.AllianceSelectBean;
import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.beans.alliance.WeiXinShareBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.AlliancePresenter;
import wxsh.storeshare.mvp.alliance.AllianceView;
import wxsh.storeshare.ui.alliance.coupons.AllyCouponRegulationDetailActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.popup.ShareCodeStylePopup;
import wxsh.storeshare.view.popup.AllianceAddressPopup;
import wxsh.storeshare.view.popup.AllianceIndustryPopup;

public class InviteFriendCardActivity extends MvpActivity implements AllianceView, ShareCodeStylePopup.OnShareStyleListener, AllianceAddressPopup.AddressListener, AllianceIndustryPopup.IndustryListener {
    @BindView(R.id.invite_card_address_industry_select_ll)
    LinearLayout invite_card_address_industry_select_ll;
    @BindView(R.id.alliance_invite_content)
    EditText alliance_invite_content;
    @BindView(R.id.alliance_invite_shop_title)
    TextView alliance_invite_shop_title;
    @BindView(R.id.alliance_invite_shop_name)
    TextView alliance_invite_shop_name;
    @BindView(R.id.alliance_invite_shop_address)
    TextView alliance_invite_shop_address;
    @BindView(R.id.alliance_invite_next)
    Button alliance_invite_next;
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    /**
     * Used as the tag for the debug log in onCreate.
     */
    private String logTag = "";
    private AllianceAddressPopup addressPopup;
    private AllianceIndustryPopup industryPopup;
    /**
     * Area choices built in showAddresses and handed to the address popup, which is given this
     * same list instance.
     */
    private List<AllianceSelectBean> addressItems = new ArrayList<>();
    /**
     * Industries preselected in the industry popup: every loaded class except the store's own,
     * added as deep clones so they are separate objects from the entries in industryItems.
     */
    private List<AllianceSelectBean> selectedIndustryItems = new ArrayList<>();
    private List<AllianceSelectBean> industryItems = new ArrayList<>();
    /**
     * Area ids from a multi-area selection. They are filled only when the popup's range string is
     * non-empty; otherwise singleAreaId is used. onConfirm2 clears both before applying a new
     * choice.
     */
    private List<String> areaIds = new ArrayList<>();
    private List<String> industryIds = new ArrayList<>();
    /**
     * The one area id chosen when the address popup reports an empty range. It is passed to the
     * presenter and to ChooseAllianceActivity as the distance value.
     */
    private String singleAreaId;
    private String industryRange;
    /**
     * Stays null until the first address confirm. A null value makes nextStep take the multi-area
     * branch, so an untouched form fails on the empty areaIds.
     */
    private String areaRange;
    /**
     * Id of the saved invitation card. onCreate may overwrite it with null from the intent;
     * showStoreClass treats null, empty or "0" as "no card to load".
     */
    private String cardId = "";
    private ArrayList<Store> selectedStores = new ArrayList<>();
    private ArrayList<Vips> selectedVips = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to buildPresenter, so the presenter is always an AlliancePresenter. The casts
        // on presenter throughout this class depend on that.
        return buildPresenter();
    }

    @BindView(R.id.invite_all_ll)
    LinearLayout invite_all_ll;
    @BindView(R.id.invited_city_title)
    TextView invited_city_title;
    @BindView(R.id.invited_industry_title)
    TextView invited_industry_title;
    @BindView(R.id.invite_card_rl)
    RelativeLayout invite_card_rl;
    private ShareCodeStylePopup sharePopup;
    /**
     * Invite type code read from the intent. It decides the card text, which controls are shown,
     * and where showInvitationId and sendInvites send the flow.
     */
    private String inviteType;
    private String merchantTitle = "尊敬的商家：";
    private String emptyText = "";
    private String friendTitle = "尊敬的好友：";
    private String merchantContent = "    ”一个好汉三个帮“ 欢迎关注我店*欢乐盟*的合作规则,我们可以利用移动互联网技术拓展关系，用更加优质的服务回馈客户，共同开发巿场，一起壮大。";
    private String storeContent = "    非常感谢您对本店的认可和支持。“一个好汉三个帮＂如果您也是开店做生意的话。 欢迎关注我店*欢乐盟*的合作规则,我们可以利用移动互联网技术拓展关系，用更加优质的服务回馈客户，共同开发巿场，一起壮大。";
    private String friendContent = "    非常感谢您对本店的认可和支持。“一个好汉三个帮＂如果您也是开店做生意的话。 欢迎关注我店*欢乐盟*的合作规则,我们可以利用移动互联网技术拓展关系，用更加优质的服务回馈客户，共同开发巿场，一起壮大。";
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    /**
     * Registered in onCreate and unregistered in onDestroy. Both steps are needed so the receiver
     * lives exactly as long as the activity.
     */
    private WxReceiver receiver;
    private String sourceActivity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");
        setContentView(R.layout.activity_alliance_invite_friend_card_new);
        receiver = new WxReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wxsh.storeshare.ACTION_SUCCESS");
        filter.addAction("wxsh.storeshare.ACTION_FAIL");
        // Only the success and fail actions are registered, so WxReceiver's else branch handles
        // only the fail action.
        registerReceiver(receiver, filter);
        Intent intent = getIntent();
        Bundle bundler = intent.getExtras();
        if (bundler != null) {
            // getParcelableArrayList returns null when a key is absent. The selected lists can
            // therefore be null, and showInvitationId checks for that before calling sendInvites.
            selectedStores = bundler.getParcelableArrayList("key_bundler_ally_selected_store_ids");
            selectedVips = bundler.getParcelableArrayList("key_bundler_ally_selected_vip_ids");
        }
        inviteType = intent.getStringExtra("key_bundler_ally_selected_invite_type");
        sourceActivity = intent.getStringExtra("key_bundle_ally_setting_to_invite_card");
        cardId = intent.getStringExtra("key_bundle_ally_invitation_cad_id");
        // Codes "002"/"0012" get the merchant greeting, "003"/"0013" the store's own name, and
        // "004" the friend greeting. Any other code keeps the layout's defaults.
        if ("002".equals(inviteType) || "0012".equals(inviteType)) {
            alliance_invite_shop_title.setText(merchantTitle);
            highlightContent(merchantContent, emptyText);
        } else if ("003".equals(inviteType) || "0013".equals(inviteType)) {
            alliance_invite_shop_title.setText("" + AppSession.getInstance().getDefaultStore().getStore_name() + "");
            highlightContent(storeContent, emptyText);
        } else if ("004".equals(inviteType)) {
            alliance_invite_shop_title.setText(friendTitle);
            highlightContent(friendContent, emptyText);
        }
        // For "0012" the area and industry selector is hidden. nextStep checks this visibility to
        // decide whether area and industry ids are required.
        if ("0012".equals(inviteType)) {
            invite_card_address_industry_select_ll.setVisibility(View.GONE);
            alliance_invite_next.setText("");
        }
        if ("004".equals(inviteType)) {
            alliance_invite_next.setText("");
        }
        if ("AllySettingsActivity".equals(sourceActivity)) {
            alliance_invite_next.setText("");
        }
        // Shows "name(class)" and passes "(class)" as the part to highlight. For store "Shop" in
        // class "Food", s is "Shop(Food)", c is "(Food)", and the span covers indices 4 to 10.
        highlightShopName(AppSession.getInstance().getDefaultStore().getStore_name() + "(" + AppSession.getInstance().getDefaultStore().getClass_name() + ")", "(" + AppSession.getInstance().getDefaultStore().getClass_name() + ")");
        alliance_invite_shop_address.setText(AppSession.getInstance().getDefaultStore().getAddress());
        // Reuses the watcher from AllyCouponRegulationDetailActivity on the content editor, with a
        // limit argument of 300.
        alliance_invite_content.addTextChangedListener(new AllyCouponRegulationDetailActivity.TextLengthWatcher(alliance_invite_content, 300, null));
        //从设置界面跳转过来且邀请方式为005时，隐藏邀请卡区域
        if ("005".equals(inviteType) && "AllySettingsActivity".equals(sourceActivity)) {
            invite_card_rl.setVisibility(View.GONE);
        }
        // The loading dialog opened here stays up through the address and store class loads. It is
        // dismissed in showStoreClass, in showInviteCard when a card is loaded, or in an error
        // callback.
        showMessageDialog("", false);
        ((AlliancePresenter) presenter).loadAddresses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Receives the share result broadcasts. A success opens the publish dialog through
     * publishOrFinish(false); the fail action only shows a toast.
     */
    public class WxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wxsh.storeshare.ACTION_SUCCESS".equals(intent.getAction())) {
                publishOrFinish(false);
            } else {
                ToastUtil.showToast("");
            }
        }
    }

    /**
     * Factory used by createPresenter. The presenter receives this activity as its AllianceView,
     * so every result comes back through the show* callbacks below.
     */
    protected AlliancePresenter buildPresenter() {
        return new AlliancePresenter(this);
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("");
    }

    @OnClick(R.id.commonbar_lift)
    void clickBack(View v) {
        onBackPressed();
    }

    /**
     * Builds the address popup only if showAddresses has not already done so. It is anchored below
     * the content editor, and the window is dimmed to 0.6 alpha while it is open.
     */
    @OnClick(R.id.invite_all_ll)
    void selectAddress(View v) {
        if (addressPopup == null) {
            addressPopup = new AllianceAddressPopup(this, addressItems, this);
            addressPopup.setupList();
        }
        addressPopup.showAsDropDown(alliance_invite_content, 0, 0);
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    /**
     * Same lazy build as selectAddress, for industries. showStoreClass normally creates this popup
     * with the store's own class left out of the preselection.
     */
    @OnClick(R.id.invite_card_industry_ll)
    void selectIndustry(View v) {
        if (industryPopup == null) {
            industryPopup = new AllianceIndustryPopup(this, selectedIndustryItems, industryItems, this);
            industryPopup.setupList();
        }
        industryPopup.showAsDropDown(alliance_invite_content, 0, 0);
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    /**
     * Validates the form, then calls createInviteCard. A successful save comes back in
     * showInvitationId, a failure in showInviteCardError.
     */
    @OnClick(R.id.alliance_invite_next)
    void nextStep(View v) {
        String content = alliance_invite_content.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtil.showToast("邀请函内容不能为空");
            return;
        }
        String shopTitle = alliance_invite_shop_title.getText().toString().trim();
        String shopName = alliance_invite_shop_name.getText().toString().trim();
        String shopAddress = alliance_invite_shop_address.getText().toString().trim();
        // When the selector row is gone (type "0012"), area and industry arguments are sent as
        // null and no selection is required.
        if (invite_card_address_industry_select_ll.getVisibility() == View.GONE) {
            showMessageDialog("", false);
            ((AlliancePresenter) presenter).createInviteCard(content, shopTitle, shopName, shopAddress, null, null, null, null);
        } else {
            // An empty area range means single-area mode, which needs singleAreaId. Any other
            // range, including null, needs at least one entry in areaIds.
            if ("".equals(areaRange)) {
                if (singleAreaId == null) {
                    ToastUtil.showToast("请选择地址信息");
                    return;
                }
            } else {
                if (areaIds != null && areaIds.size() == 0) {
                    ToastUtil.showToast("请选择地址信息");
                    return;
                }
            }
            // Industries are required in every mode that shows the selector. industryRange is
            // passed through as the popup last reported it.
            if (industryIds == null || industryIds.size() == 0) {
                ToastUtil.showToast("请选择行业信息");
                return;
            }
            showMessageDialog("", false);
            ((AlliancePresenter) presenter).createInviteCard(content, shopTitle, shopName, shopAddress, singleAreaId, areaIds, industryIds, industryRange);
        }

    }

    /**
     * 显示分享弹框
     */
    private void showSharePopup() {
        // Created once and reused. It is shown at the bottom of the decor view, and
        // onStyleSelected receives the chosen style.
        if (sharePopup == null) {
            sharePopup = new ShareCodeStylePopup(this, this);
        }
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    @Override
    public void showSuccessToast(String msg) {
        dismissMessageDialog();
        AppSession.getInstance().setPageState(1);
        ToastUtil.showToast(msg);
        publishOrFinish(false);
    }

    @Override
    public void showQty(int data) {
        dismissMessageDialog();
        showBalanceDialog(data * 10);
    }

    @Override
    public void showToast2(String msg) {
        // The "NetWorkError" message gets the notice dialog; every other message is shown as a
        // failure toast.
        dismissMessageDialog();
        if ("NetWorkError".equals(msg)) {
            DialogUtils.showNoticeDialog(InviteFriendCardActivity.this);
        } else {
            ToastUtil.showFailToast(msg);
        }
    }

    @Override
    public void showMoney(double money) {
        dismissMessageDialog();
        showBalanceDialog(money);
    }

    /**
     * Builds presenter arguments from the selections passed in the intent. For "0012" it fills
     * parallel store id and phone lists, so index i in both lists is the same store. For "0013" it
     * builds one map per member with member_id, phone and name keys. Any other type sends nothing.
     * The argument is not read.
     */
    public void sendInvites(double qty) {
        dismissMessageDialog();
        if ("0012".equals(inviteType)) {
            ArrayList<String> ids = new ArrayList<>();
            ArrayList<String> phones = new ArrayList<>();
            for (Store vo : selectedStores) {
                ids.add(vo.getStore_id());
                phones.add(vo.getStore_phone());
            }
            ((AlliancePresenter) presenter).sendInvitation(ids, phones, cardId, null);
        } else if ("0013".equals(inviteType)) {
            ArrayList<HashMap<String, String>> vipInfos = new ArrayList<>();
            for (Vips vips : selectedVips) {
                HashMap<String, String> vip_info = new HashMap<>();
                vip_info.put("member_id", String.valueOf(vips.getMember_id()));
                vip_info.put("phone", vips.getMember_phone());
                vip_info.put("name", vips.getMember_name());
                vipInfos.add(vip_info);
            }
            ((AlliancePresenter) presenter).sendInvitation(null, null, cardId, vipInfos);
        }
    }

    @Override
    public void showInvitationId(String cardId) {
        dismissMessageDialog();
        this.cardId = cardId;
        //设置界面，保存后不进行分享
        if ("AllySettingsActivity".equals(sourceActivity)) {
            // When opened from the settings screen, the id goes back to the caller as the result
            // and nothing is sent or shared.
            Intent intent = new Intent();
            intent.putExtra("key_bundle_ally_invitation_cad_id", cardId);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            //保存成功后，根据邀请方式进行不同的处理
            if ("002".equals(inviteType) || "003".equals(inviteType)) {
                Intent intent = new Intent(this, ChooseAllianceActivity.class);
                Bundle bundle = new Bundle();
                // The casts hold because industryIds and areaIds are created as ArrayList and are
                // only ever cleared and refilled, never reassigned.
                bundle.putStringArrayList("KEY_BUNDLE_ALLY_DATA_FROM_CARD_STORE_CLASS", (ArrayList<String>) industryIds);
                bundle.putStringArrayList("KEY_BUNDLE_ALLY_DATA_FROM_CARD_DISTRICT_ID", (ArrayList<String>) areaIds);
                bundle.putString("KEY_BUNDLE_ALLY_DATA_FROM_CARD_DISTANCE", singleAreaId);
                bundle.putString("key_bundler_ally_selected_invite_type", inviteType);
                bundle.putString("key_bundle_ally_invitation_cad_id", this.cardId);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ("004".equals(inviteType)) {
                // Type "004" shares instead of sending. loadShareInfo answers in showShareInfo,
                // which opens the share popup.
                showMessageDialog("", false);
                ((AlliancePresenter) presenter).loadShareInfo(cardId, AppSession.getInstance().getDefaultStore().getStore_name());
            } else if ("0012".equals(inviteType)) {
                // Types "0012" and "0013" send directly to the stores or members chosen on the
                // previous screen and stop with a toast if none were passed.
                if (selectedStores == null || selectedStores.size() == 0) {
                    ToastUtil.showToast("请选择邀请的商家");
                    return;
                }
                showMessageDialog("", false);
                sendInvites(0);
            } else if ("0013".equals(inviteType)) {
                if (selectedVips == null || selectedVips.size() == 0) {
                    ToastUtil.showToast("请选择邀请的会员");
                    return;
                }
                showMessageDialog("", false);
                sendInvites(0);
            }
        }
    }

    @Override
    public void showInviteCardError(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast(msg);
    }

    /**
     * 不关闭时弹出发布对话框，否则关闭界面
     */
    public void publishOrFinish(boolean isFinish) {
        // Also dismisses any loading dialog, because it is reached both from the presenter
        // callback and from the broadcast receiver.
        dismissMessageDialog();
        if (!isFinish) {
            showPublishDialog();
        } else {
            finish();
        }
    }


    /**
     * 获取分享信息后弹出分享面板
     */
    @Override
    public void showShareInfo(WeiXinShareBean bean) {
        dismissMessageDialog();
        // These fields are read later by onStyleSelected. Until this callback runs, they are null.
        shareUrl = bean.getUrl();
        shareTitle = bean.getHead();
        shareContent = bean.getContent();
        shareImage = bean.getImg();
        //弹出分享面板
        showSharePopup();
    }

    @Override
    public void showShareError(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast(msg);
    }

    /**
     * 更新界面数据，并展示内容
     */
    @Override
    public void showInviteCard(ReceiveInviteCardBean bean, List<String> areaIds, String range, List<String> industryIds) {
        // Fills the form with a saved card loaded from showStoreClass. It calls selectByIds on
        // both popups, so it relies on showAddresses and showStoreClass having created them first.
        dismissMessageDialog();
        if ("002".equals(inviteType)) {
            alliance_invite_shop_title.setText(merchantTitle);
        } else if ("003".equals(inviteType)) {
            alliance_invite_shop_title.setText("" + bean.getStore_name() + "");
        }
        // The loaded content gets a fixed run of leading spaces, which mimics the indent of the
        // built-in texts.
        alliance_invite_content.setText("              " + bean.getInvitation_card_content());
        alliance_invite_shop_name.setText(bean.getInvitation_card_tail1());
        // Reapplies the highlight to the bracketed class part of the loaded shop line.
        highlightClassName(alliance_invite_shop_name.getText().toString().trim());
        alliance_invite_shop_address.setText(bean.getInvitation_card_tail2());
        //选中地址信息
        addressPopup.selectByIds(areaIds, range);
        //选中行业信息
        industryPopup.selectByIds(industryIds, bean.getIndustry_restrict_type());
    }

    @Override
    public void showInviteLoadError(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast(msg);
    }

    /**
     * 设置文字内容
     */
    private void highlightContent(String s, String c) {
        // Highlights the first occurrence of c in s. When c is not found, start and end both stay
        // 0, so the span is empty and no text changes colour. For s "ab(cd)" and c "(cd)", the
        // span covers indices 2 to 6.
        int start = 0;
        int end = 0;
        boolean isContain = s.contains(c);
        if (isContain) {
            start = s.indexOf(c);
            end = start + c.length();
        }
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(InviteFriendCardActivity.this, R.color.text_highlight)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alliance_invite_content.setText(style);
    }

    /**
     * 设置店铺名称
     */
    private void highlightShopName(String s, String c) {
        // Same search as highlightContent, but the result goes to the shop name view.
        int start = 0;
        int end = 0;
        boolean isContain = s.contains(c);
        if (isContain) {
            start = s.indexOf(c);
            end = start + c.length();
        }
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(InviteFriendCardActivity.this, R.color.text_highlight)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alliance_invite_shop_name.setText(style);
    }

    /**
     * 设置店铺名称
     */
    private void highlightClassName(String s) {
        // Highlights from the first "(" through the first ")" inclusive: "A(B)C" gives start 1 and
        // end 4. Without both brackets, the span is empty.
        int start = 0;
        int end = 0;
        boolean isContain = s.contains("(");
        if (isContain && s.contains(")")) {
            start = s.indexOf("(");
            end = s.indexOf(")") + 1;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(InviteFriendCardActivity.this, R.color.text_highlight)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alliance_invite_shop_name.setText(style);
    }

    /**
     * 邀请成功后弹出发布活动对话框
     **/
    private void showPublishDialog() {
        // Two-button dialog whose message comes from a string resource. Its button listener array
        // is empty.
        NormalDialog dialog = DialogUtils.buildTwoButtonDialog(activity, "", getString(R.string.ally_search_dialog_publish_activities), "", "");
        dialog.setOnBtnClickL(new OnBtnClickL[]{
        });
        dialog.show();
    }

    /**
     * 余额不足对话框
     **/
    private void showBalanceDialog(double data) {
        // Formats with two decimals and HALF_UP rounding, so 12.5 becomes "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        String money = df.format(data);
        NormalDialog dialog = DialogUtils.buildTwoButtonDialog(InviteFriendCardActivity.this, "", "您的余额不足，继续邀请请点击购买。（10元/家/功能费用）", "", "");
        dialog.setOnBtnClickL(new OnBtnClickL[]{
        });
        dialog.show();
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        // Passes this activity class to the logout dialog helper.
        DialogUtils.showLogoutDialog(this, InviteFriendCardActivity.class);
    }

    /**
     * 获取地址数据加载完成
     */
    @Override
    public void showAddresses(List<AllianceAddressEntity.AllianceAddressSelectBean> list) {
        ((AlliancePresenter) presenter).loadStoreClass();
        for (AllianceAddressEntity.AllianceAddressSelectBean vo : list) {
            AllianceSelectBean addressVo = new AllianceSelectBean();
            addressVo.setAddress_name(vo.getAreaname());
            addressVo.setSelect(true);
            addressVo.setClass_id(String.valueOf(vo.getAreano()));
            addressItems.add(addressVo);
        }
        // Creates a fresh popup even if selectAddress built one earlier, so the popup reflects the
        // full loaded list.
        addressPopup = new AllianceAddressPopup(this, addressItems, this);
        addressPopup.setupList();
    }

    /**
     * 地址数据加载失败
     */
    @Override
    public void showAddressError(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast(msg);
    }

    /**
     * 查询自己所属行业，排除自己行业
     */
    @Override
    public void showStoreClass(StoreClassBean data) {
        // Only a real card id triggers loadInviteCard, whose callback dismisses the dialog.
        // Otherwise the loading started in onCreate ends here.
        if (StringUtils.isEmpty(cardId) || "0".equals(cardId)) {
            dismissMessageDialog();
        } else {
            showMessageDialog("正在加载数据");
            ((AlliancePresenter) presenter).loadInviteCard(cardId);
        }
        for (IndustryTypeBean vo : data.getList()) {
            AllianceSelectBean industryVo = new AllianceSelectBean();
            industryVo.setAddress_name(vo.getClass_name());
            industryVo.setClass_id(vo.getId());
            industryVo.setSelect(true);
            industryItems.add(industryVo);
            // The store's own class is listed but not preselected. Comparing with equals assumes
            // every loaded class has a non-null id.
            if (!vo.getId().equals(data.getStore_class_id())) {
                try {
                    selectedIndustryItems.add((AllianceSelectBean) industryVo.deepClone());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        industryPopup = new AllianceIndustryPopup(this, selectedIndustryItems, industryItems, this);
        industryPopup.setupList();
    }

    @Override
    public void showStoreClassError(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast("");
    }

    /**
     * 地址确定
     */
    @Override
    public void onConfirm2(List<AllianceSelectBean> list, String range, boolean clear) {
        // Resets both area modes first, so an earlier single or multi selection never lingers
        // alongside the new one.
        singleAreaId = null;
        areaIds.clear();
        areaRange = range;
        // With an empty range, only the first item counts: its id becomes singleAreaId and its
        // name becomes the title. An empty list leaves singleAreaId null, and nextStep then
        // blocks.
        if ("".equals(areaRange)) {
            if (list.size() != 0) {
                singleAreaId = list.get(0).getClass_id();
                invited_city_title.setText(list.get(0).getAddress_name());
            } else {
                ToastUtil.showToast("");
            }
        } else {
            for (AllianceSelectBean vo : list) {
                areaIds.add(vo.getClass_id());
            }
            // More than two areas show the first two names followed by "..."; for A, B, C that is
            // the two names then "...". One or two areas are appended in order.
            if (list.size() > 2) {
                invited_city_title.setText(list.get(0).getAddress_name() + "" + list.get(1).getAddress_name() + "...");
            } else {
                if (list.size() == 0) {
                    ToastUtil.showToast("");
                } else {
                    invited_city_title.setText("");
                    for (int i = 0; i < list.size(); i++) {
                        if (i != list.size() - 1) {
                            invited_city_title.append(list.get(i).getAddress_name() + "");
                        } else {
                            invited_city_title.append(list.get(i).getAddress_name());
                        }
                    }
                }
            }
            // The clear flag blanks only the title. The collected areaIds are kept. This applies
            // only in multi-area mode.
            if (true == clear) {
                invited_city_title.setText("");
            }
        }
    }

    /**
     * 行业
     */
    @Override
    public void onConfirm(List<AllianceSelectBean> list, String range, boolean clear) {
        // Replaces the previous industry ids with the confirmed list. The title follows the same
        // two-names-then-ellipsis rule as areas.
        industryRange = range;
        industryIds.clear();
        for (AllianceSelectBean vo : list) {
            industryIds.add(vo.getClass_id());
        }
        if (list.size() > 2) {
            invited_industry_title.setText(list.get(0).getAddress_name() + "" + list.get(1).getAddress_name() + "...");
        } else {
            if (list.size() == 0) {
                ToastUtil.showToast("请选择行业范围");
            } else {
                invited_industry_title.setText("");
                for (int i = 0; i < list.size(); i++) {
                    if (i != list.size() - 1) {
                        invited_industry_title.append(list.get(i).getAddress_name() + "");
                    } else {
                        invited_industry_title.append(list.get(i).getAddress_name());
                    }
                }
            }
        }
        // Unlike areas, the clear flag blanks the title in every case, while industryIds stay
        // filled.
        if (clear) {
            invited_industry_title.setText("");
        }
    }

    /**
     * 微信分享
     */
    @Override
    public void onStyleSelected(int style) {
        Share share;
        // Style 0 shares to a WeChat chat session and style 1 to the timeline. Both use the same
        // fields that showShareInfo filled; any other style does nothing.
        switch (style) {
            case 0:
                share = new Share();
                share.setShareUrl(shareUrl);
                share.setShareImage(shareImage);
                share.setContent(shareContent);
                share.setTitle(shareTitle);
                ShareHelper.getInstance(this).shareToSession(share, null, null);
                break;
            case 1:
                share = new Share();
                share.setShareUrl(shareUrl);
                share.setShareImage(shareImage);
                share.setContent(shareContent);
                share.setTitle(shareTitle);
                ShareHelper.getInstance(this).shareToTimeline(share, null, null);
                break;
        }
    }
}
