/*
 * Drives the first step of building an alliance invitation card: the user picks an address scope
 * and an industry scope from two popups, then either submits directly or hands the choices on.
 * Loading is chained through the presenter: addresses first, then store classes, then, when a card
 * id other than empty or "0" was passed in, the existing card, whose stored selections are applied
 * to both popups. The popup confirm callbacks fill the restriction fields that next() validates.
 * Invite type "005" submits and finishes; other types post a sticky InvitationEvent and open
 * NewInviteCardThreeActivity.
 */
package wxsh.storeshare.ui.alliance.invitationcards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.IndustryTypeBean;
import wxsh.storeshare.beans.StoreClassBean;
import wxsh.storeshare.beans.alliance.AllianceAddressEntity;
import wxsh.storeshare.beans.alliance.AllianceSelectBean;
import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.beans.alliance.invitationcard.InvitationEvent;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.presenter.AllianceInvitePresenter;
import wxsh.storeshare.mvp.alliance.presenter.AllianceInviteView;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.popup.AllianceAddressPopup;
import wxsh.storeshare.view.popup.AllianceIndustryPopup;

public class NewInviteCardOneActivity extends MvpActivity implements AllianceInviteView, AllianceAddressPopup.AddressListener, AllianceIndustryPopup.IndustryListener {
    @BindView(R.id.invited_city_title)
    TextView invited_city_title;
    @BindView(R.id.invited_industry_title)
    TextView invited_industry_title;
    @BindView(R.id.alliance_invite_next)
    Button alliance_invite_next;
    /**
     * Address choices built in showAddresses; the address popup is given this same list.
     */
    private List<AllianceSelectBean> addressList = new ArrayList<>();
    /**
     * Industry choices offered in the popup, leaving out the store's own class; entries are deep
     * clones, so they are separate objects from those in selectedIndustries.
     */
    private List<AllianceSelectBean> industryList = new ArrayList<>();
    /**
     * Every store class, including the store's own, each marked selected; passed to the industry
     * popup alongside industryList.
     */
    private List<AllianceSelectBean> selectedIndustries = new ArrayList<>();
    /**
     * Area ids chosen when the address mode is not "附近"; cleared and rebuilt on each address
     * confirm.
     */
    private List<String> distanceRestrictIds = new ArrayList<>();
    /**
     * Industry class ids from the last industry confirm; next() will not continue while this is
     * empty.
     */
    private List<String> industryRestrictIds = new ArrayList<>();
    private AllianceAddressPopup addressPopup;
    private AllianceIndustryPopup industryPopup;
    /**
     * Single id used only when the address mode is "附近"; null means nothing has been chosen in
     * that mode.
     */
    private String distanceRestrictId;
    /**
     * Mode string reported by the last address confirm; next() compares it with "附近" to decide
     * which of the two distance fields to check.
     */
    private String distanceType;
    private String industryRestrictType;
    /**
     * An empty or "0" id means a new card; any other id makes showStoreClasses load that card, and
     * keeps the progress dialog open in showMessage and showError.
     */
    private String invitationCardId = "";
    private String inviteType;
    private String fromActivity;
    @BindView(R.id.commonbar_title)
    TextView mTvTitle;
    /**
     * Collects the choices made here and carries them to the next screen through a sticky post;
     * showInviteCard also stores the loaded card content in it.
     */
    private InvitationEvent inviteEvent;

    @Override
    protected AllianceInvitePresenter createPresenter() {
        return new AllianceInvitePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invite_card_one);
        inviteEvent = new InvitationEvent();
        Intent intent = getIntent();
        inviteType = intent.getStringExtra("key_bundler_ally_selected_invite_type");
        fromActivity = intent.getStringExtra("key_bundle_ally_setting_to_invite_card");
        invitationCardId = intent.getStringExtra("key_bundle_ally_invitation_cad_id");
        ((AllianceInvitePresenter) presenter).loadAllianceAddresses();
        // Type "005" submits from this screen, so the button text changes from its layout default.
        if (!StringUtils.isEmpty(inviteType) && "005".equals(inviteType)) {
            alliance_invite_next.setText("确定");
        }
    }
    @Override
    protected void initTitle() {
        mTvTitle.setText("邀请函");
    }
    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        super.onBackPressed();
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(this, NewInviteCardOneActivity.class);
    }

    @OnClick(R.id.alliance_popwindow_address)
    void selectAddress(View v) {
        // Normally already built by showAddresses; this fallback builds one over a possibly still
        // empty list if the user taps before that reply arrives.
        if (addressPopup == null) {
            addressPopup = new AllianceAddressPopup(this, addressList, this);
            addressPopup.setupList();
        }
        addressPopup.showAsDropDown(mTvTitle, 0, 0);
        // Dims the activity window behind the popup.
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    @OnClick(R.id.alliance_popwindow_industry)
    void selectIndustry(View v) {
        if (industryPopup == null) {
            industryPopup = new AllianceIndustryPopup(this, industryList, selectedIndustries, this);
            industryPopup.setupList();
        }
        industryPopup.showAsDropDown(mTvTitle, 0, 0);
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    @OnClick(R.id.alliance_invite_next)
    void next(View v) {
        // In "附近" mode only the single id counts; otherwise the id list must be non-empty. The
        // address check runs before the industry check, so only the first missing choice is
        // reported.
        if ("附近".equals(distanceType)) {
            if (distanceRestrictId == null) {
                ToastUtil.showToast("请选择地址信息");
                return;
            }
        } else {
            if (distanceRestrictIds != null && distanceRestrictIds.size() == 0) {
                ToastUtil.showToast("请选择地址信息");
                return;
            }
        }
        if (industryRestrictIds == null || industryRestrictIds.size() == 0) {
            ToastUtil.showToast("请选择行业信息");
            return;
        }
        // Invite type 005 submits the restrictions right away instead of opening the next step
        if ("005".equals(inviteType)) {
            // The dialog is dismissed by showSubmitResult or showSubmitError, whichever one the
            // presenter calls back.
            showMessageDialog();
            ((AllianceInvitePresenter) presenter).submitInvitationCard("同意参数", "同意参数", "同意参数",
                    "同意参数", distanceRestrictId, distanceRestrictIds, industryRestrictIds, industryRestrictType, "0");
            return;
        }
        inviteEvent.setInviteType(inviteType);
        inviteEvent.setDistance_restrict(distanceRestrictId);
        inviteEvent.setDistance_restrict2(distanceRestrictIds);
        inviteEvent.setIndustry_restrict(industryRestrictIds);
        inviteEvent.setIndustry_restrict_type(industryRestrictType);

        // The caller name and request code 11 are set only when the screen was opened from
        // AllySettingsActivity; otherwise those event fields are left untouched.
        if ((!StringUtils.isEmpty(fromActivity)) && "AllySettingsActivity".equals(fromActivity)) {
            inviteEvent.setFromActivity(fromActivity);
            inviteEvent.setRequest_code(11);
        }
        // Sticky posting keeps this event in EventBus, so the next activity can still receive it
        // when it registers after being started.
        EventBus.getDefault().postSticky(inviteEvent);
        startActivity(new Intent(this, NewInviteCardThreeActivity.class));
    }

    @Override
    public void showAddresses(List<AllianceAddressEntity.AllianceAddressSelectBean> list) {
        ((AllianceInvitePresenter) presenter).loadStoreClasses();
        AllianceSelectBean addressBean;
        for (AllianceAddressEntity.AllianceAddressSelectBean area: list) {
            addressBean = new AllianceSelectBean();
            addressBean.setAddress_name(area.getAreaname());
            // Every area starts out selected in the popup.
            addressBean.setSelect(true);
            addressBean.setClass_id(String.valueOf(area.getAreano()));
            addressList.add(addressBean);
        }
        // Replaces any popup built early in selectAddress, so the popup shows the loaded areas.
        addressPopup = new AllianceAddressPopup(this, addressList, this);
        addressPopup.setupList();
    }

    @Override
    public void showMessage(String message) {
        // With an existing card id the dialog is left up here, since the card load started in
        // showStoreClasses dismisses it in showInviteCard.
        if (StringUtils.isEmpty(invitationCardId) || "0".equals(invitationCardId)) {
            dismissMessageDialog();
        }
        ToastUtil.showToast(message);
    }

    @Override
    public void showStoreClasses(StoreClassBean storeClassBean) {
        dismissMessageDialog();
        AllianceSelectBean industryBean;
        for (IndustryTypeBean bean : storeClassBean.getList()) {
            industryBean = new AllianceSelectBean();
            industryBean.setAddress_name(bean.getClass_name());
            industryBean.setClass_id(bean.getId());
            industryBean.setSelect(true);
            // Every class goes into selectedIndustries, so by default all classes are selected.
            selectedIndustries.add(industryBean);
            // The store's own class is left out of the industry list
            if (!bean.getId().equals(storeClassBean.getStore_class_id())) {
                try {
                    // The deep clone keeps entries in industryList from being the same objects as
                    // those in selectedIndustries; if cloning fails, only that class is dropped
                    // from the list.
                    industryList.add((AllianceSelectBean) industryBean.deepClone());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        industryPopup = new AllianceIndustryPopup(this, industryList, selectedIndustries, this);
        industryPopup.setupList();
        // Only an existing card is loaded, and only after both popups exist, because
        // showInviteCard applies its saved selections to them.
        if (!StringUtils.isEmpty(invitationCardId) && !"0".equals(invitationCardId)) {
            showMessageDialog("正在加载数据");
            ((AllianceInvitePresenter) presenter).loadInvitationCard(invitationCardId);
        }
    }

    @Override
    public void showError(String message) {
        if (StringUtils.isEmpty(invitationCardId) || "0".equals(invitationCardId)) {
            dismissMessageDialog();
        }
        ToastUtil.showToast("获取商家类别信息失败");
    }

    @Override
    public void showInviteCard(ReceiveInviteCardBean receiveCard, List<String> slectedDistances, String selectedCityType, List<String> slectedClasses) {
        dismissMessageDialog();
        inviteEvent.setInvitation_content(receiveCard.getInvitation_card_content());
        // Both popups must exist here; showAddresses and showStoreClasses build them before the
        // card load is requested.
        addressPopup.selectByIds(slectedDistances, selectedCityType);
        industryPopup.selectByIds(slectedClasses, receiveCard.getIndustry_restrict_type());
    }

    @Override
    public void showWarning(String message) {
        dismissMessageDialog();
        ToastUtil.showToast(message);
    }

    @Override
    public void showSubmitResult(String invitation_card_id) {
        dismissMessageDialog();
        // A fresh, non-sticky event carries only the invite type and the new card id to
        // subscribers; then this screen closes.
        InvitationEvent regainEvent = new InvitationEvent();
        regainEvent.setInviteType(inviteType);
        regainEvent.setInvitation_id(invitation_card_id);
        EventBus.getDefault().post(regainEvent);
        finish();
    }

    @Override
    public void showSubmitError(String message) {
        dismissMessageDialog();
        ToastUtil.showToast(message);
    }

    @Override
    public void onConfirm2(List<AllianceSelectBean> beans, String selectedTotal, boolean isSelectedAll) {
        // Earlier address choices are cleared first, so switching between modes leaves no stale
        // ids for next() to see.
        distanceRestrictId = null;
        distanceRestrictIds.clear();
        this.distanceType = selectedTotal;
        if ("附近".equals(selectedTotal)) {
            // An empty "附近" confirm leaves distanceRestrictId null, so next() will block.
            if (beans.size() != 0) {
                distanceRestrictId = beans.get(0).getClass_id();
                invited_city_title.setText(beans.get(0).getAddress_name());
            } else {
                ToastUtil.showToast("请选择距离范围");
            }
        } else {
            for (AllianceSelectBean sel : beans) {
                distanceRestrictIds.add(sel.getClass_id());
            }
            // The title is shortened to the first two names: with A, B, C it reads "A、B..."; with
            // A, B it reads "A、B"; with only A it reads "A".
            if (beans.size() > 2) {
                invited_city_title.setText(beans.get(0).getAddress_name() + "、" + beans.get(1).getAddress_name() + "...");
            } else if (beans.size() == 0) {
                ToastUtil.showToast("请选择距离范围");
            } else {
                invited_city_title.setText("");
                for (int i = 0; i < beans.size(); i ++) {
                    if (i != beans.size() - 1) {
                        invited_city_title.append(beans.get(i).getAddress_name() + "、");
                    } else {
                        invited_city_title.append(beans.get(i).getAddress_name());
                    }
                }
            }
            // When everything is selected, the mode label replaces the listed names.
            if (isSelectedAll) {
                invited_city_title.setText(selectedTotal);
            }
        }
    }

    @Override
    public void onConfirm(List<AllianceSelectBean> beans, String selectedTotal, boolean isSelectedAll) {
        // Unlike the address callback, this one does not clear the title when nothing is chosen;
        // only the toast shows, and industryRestrictIds stays empty.
        this.industryRestrictType = selectedTotal;
        industryRestrictIds.clear();
        for (AllianceSelectBean sel : beans) {
            industryRestrictIds.add(sel.getClass_id());
        }
        // Same title rule as for addresses: more than two names show the first two followed by
        // "...".
        if (beans.size() > 2) {
            invited_industry_title.setText(beans.get(0).getAddress_name() + "、" + beans.get(1).getAddress_name() + "...");
        } else if (beans.size() == 0) {
            ToastUtil.showToast("请选择行业范围");
        } else {
            invited_industry_title.setText("");
            for (int i = 0; i < beans.size(); i ++) {
                if (i != beans.size() - 1) {
                    invited_industry_title.append(beans.get(i).getAddress_name() + "、");
                } else {
                    invited_industry_title.append(beans.get(i).getAddress_name());
                }
            }
        }
        if (isSelectedAll) {
            invited_industry_title.setText(selectedTotal);
        }
    }
}
