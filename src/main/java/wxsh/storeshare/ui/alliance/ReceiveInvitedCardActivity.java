/*
 * Shows one received alliance invitation and sends the answer through ReceiveInviteCardPresenter.
 * onCreate reads the enter type, message id and member id from the extras and loads the card, and
 * the enter type decides which presenter call each later step uses. Each presenter answer arrives
 * at one of the show methods, which closes the waiting dialog and then stores the card or swaps
 * the buttons for an answer banner. The refuse, receive and store-detail actions all need the
 * stored card, so taps before showInviteCard has stored it do nothing.
 */
package wxsh.storeshare.ui.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.ReceiveInviteCardPresenter;
import wxsh.storeshare.mvp.alliance.ReceiveInviteCardView;
import wxsh.storeshare.ui.alliance.invitationcards.NewReceiveCardThreeActivity;
import wxsh.storeshare.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.RoundImageView;
import wxsh.storeshare.view.alliance.AvatarDrawables;

/**
 * A received alliance invitation card. Enter type "002"/"003" is a store's invitation, read by its
 * message id, which this store receives (agree) or refuses; any other type is an invitation to a
 * member, read by its invitation id, which the member refuses here or receives on the next screen.
 * Extras as for NewReceiveCardTwoActivity: key_bundle_ally_enter_type,
 * key_bundle_ally_shop_messgae_id and member_id.
 */
public class ReceiveInvitedCardActivity extends MvpActivity<ReceiveInviteCardPresenter> implements ReceiveInviteCardView {

    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.alliance_invite_shop_address)
    TextView alliance_invite_shop_address;
    @BindView(R.id.alliance_invite_content)
    EditText alliance_invite_content;
    @BindView(R.id.alliance_invite_shop_name)
    TextView alliance_invite_shop_name;
    @BindView(R.id.alliance_invite_shop_title)
    TextView alliance_invite_shop_title;
    @BindView(R.id.alliance_invite_refuse)
    Button alliance_invite_refuse;
    @BindView(R.id.alliance_invite_receive)
    Button alliance_invite_receive;
    @BindView(R.id.alliance_shop_info_rl)
    RelativeLayout alliance_shop_info_rl;
    @BindView(R.id.alliance_shop_info_ll)
    LinearLayout alliance_shop_info_ll;
    @BindView(R.id.alliance_invite_shop_logo)
    RoundImageView alliance_invite_shop_logo;
    @BindView(R.id.receive_invite_shop_name_tv)
    TextView receive_invite_shop_name_tv;
    @BindView(R.id.receive_invite_top_ll)
    LinearLayout receive_invite_top_ll;
    @BindView(R.id.receive_invite_top_tv)
    TextView receive_invite_top_tv;
    @BindView(R.id.invited_city)
    TextView invited_city;
    @BindView(R.id.invited_industry)
    TextView invited_industry;
    @BindView(R.id.invited_shop_detail)
    TextView invited_shop_detail;
    @BindView(R.id.alliance_invite_buttons_linear)
    LinearLayout alliance_invite_buttons_linear;

    /**
     * The enter type from the extras: "002" and "003" mark a store invitation, and any other
     * value, null included, a member invitation.
     */
    private String enterType;
    /**
     * Read from key_bundle_ally_shop_messgae_id; it is sent with every load and answer, and the
     * recharge screen receives it too.
     */
    private String messageId;
    /**
     * Used only when a member invitation is refused.
     */
    private String memberId;
    /**
     * Null until showInviteCard receives a card; the answer buttons and store links check it
     * first.
     */
    private ReceiveInviteCardBean inviteCard;

    @Override
    protected ReceiveInviteCardPresenter createPresenter() {
        return new ReceiveInviteCardPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_invited_card);
        ButterKnife.bind(this);
        commonTitle.setText("联盟邀请函");
        // The invitation text is shown for reading only.
        alliance_invite_content.setEnabled(false);
        // The answer banner stays hidden until an answer or a success message arrives.
        receive_invite_top_ll.setVisibility(View.GONE);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            enterType = b.getString("key_bundle_ally_enter_type");
            messageId = b.getString("key_bundle_ally_shop_messgae_id");
            memberId = b.getString("member_id");
        }
        // Without a message id nothing is loaded, inviteCard stays null, and every button stays
        // inert.
        if (StringUtils.isEmpty(messageId)) {
            return;
        }
        // The waiting dialog is closed by whichever show method the presenter answers with.
        showMessageDialog();
        if (isStoreInvitation()) {
            presenter.loadInviteCard(messageId);
        } else {
            presenter.loadInvitation(messageId);
        }
    }

    private boolean isStoreInvitation() {
        // The constant comes first, so a null enterType simply gives false.
        return "002".equals(enterType) || "003".equals(enterType);
    }

    @OnClick(R.id.alliance_invite_refuse)
    void refuseInvite(View v) {
        if (inviteCard == null) {
            return;
        }
        showMessageDialog();
        // Store invitations go through acceptInvite with the card's store id, and member
        // invitations through rejectInvite with the member id. showAcceptSuccess and
        // showRejectSuccess both show the refused banner.
        if (isStoreInvitation()) {
            presenter.acceptInvite(inviteCard.getStore_id(), messageId);
        } else {
            presenter.rejectInvite(memberId, messageId);
        }
    }

    @OnClick(R.id.alliance_invite_receive)
    void receiveInvite(View v) {
        if (inviteCard == null) {
            return;
        }
        // A store invitation is answered here through receiveInviteReward; for a member the flow
        // goes on to NewReceiveCardThreeActivity, which is started with no extras.
        if (isStoreInvitation()) {
            showMessageDialog();
            presenter.receiveInviteReward(inviteCard.getStore_id(), messageId);
        } else {
            startActivity(new Intent(this, NewReceiveCardThreeActivity.class));
        }
    }

    @OnClick(R.id.alliance_shop_info_rl)
    void openShopDetail(View v) {
        openStore();
    }

    @OnClick(R.id.invited_shop_detail)
    void openInvited_shop_detail(View v) {
        openStore();
    }

    private void openStore() {
        // With no card or no store id, there is no store to open.
        if (inviteCard == null || StringUtils.isEmpty(inviteCard.getStore_id())) {
            return;
        }
        Intent intent = new Intent(this, AllyDetailActivity.class);
        // AllyDetailActivity receives the store id under key_store_guid, along with this fixed
        // enter type.
        intent.putExtra("enter_type", "enter_type_nomal");
        intent.putExtra("key_store_guid", inviteCard.getStore_id());
        startActivity(intent);
    }

    @OnClick(R.id.alliance_receive_known)
    void openIntroduce(View v) {
        AllianceNewMainActivity.openIntroduce(this);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        onBackPressed();
    }

    /** The invitation was answered: the buttons go and the answer shows on top. */
    private void showAnswered(String text) {
        alliance_invite_buttons_linear.setVisibility(View.GONE);
        receive_invite_top_ll.setVisibility(View.VISIBLE);
        receive_invite_top_tv.setText(text);
    }

    @Override
    public void showInviteCard(ReceiveInviteCardBean inviteCard, String successMessage, boolean isVip, String successCode) {
        dismissMessageDialog();
        // A null card means the answer could not be read; the stored card is left as it was.
        if (inviteCard == null) {
            ToastUtil.showToast("数据解析失败，请重试");
            return;
        }
        this.inviteCard = inviteCard;
        alliance_invite_shop_title.setText(inviteCard.getStore_name());
        receive_invite_shop_name_tv.setText(inviteCard.getStore_name());
        alliance_invite_content.setText(inviteCard.getInvitation_card_content());
        alliance_invite_shop_name.setText(inviteCard.getInvitation_card_tail1());
        alliance_invite_shop_address.setText(inviteCard.getInvitation_card_tail2());
        invited_city.setText(inviteCard.getIndustry_restrict_name());
        invited_industry.setText(inviteCard.getIndustry_class_name());
        // An avatar drawn from the store name stands in until the logo loads.
        Glide.with(this).load(inviteCard.getLogo_img())
                .placeholder(AvatarDrawables.createAvatar(this, inviteCard.getStore_name()))
                .dontAnimate().into(alliance_invite_shop_logo);
        // A success message fills the banner but leaves the buttons visible, unlike showAnswered.
        if (!StringUtils.isEmpty(successMessage)) {
            receive_invite_top_ll.setVisibility(View.VISIBLE);
            receive_invite_top_tv.setText(successMessage);
        }
    }

    @Override
    public void showInviteStatus(int inviteStatus) {
        // 0: not answered yet, the buttons stay; any other state was answered before.
        if (inviteStatus != 0) {
            showAnswered("邀请已处理");
        }
    }

    @Override
    public void showReceiveSuccess() {
        dismissMessageDialog();
        // Sets the shared static flag AllyNewsActivity.reload after a successful receive;
        // showAcceptSuccess sets it too, but the member refusal does not.
        AllyNewsActivity.reload = true;
        ToastUtil.showToast("恭喜联盟成功");
        showAnswered("已接受邀请");
    }

    @Override
    public void showReceiveFailure(String errorMessage) {
        dismissMessageDialog();
        // The message "NetWorkError" gets the notice dialog, and any other text is shown as a
        // toast.
        if ("NetWorkError".equals(errorMessage)) {
            DialogUtils.showNoticeDialog(this);
        } else {
            ToastUtil.showToast(errorMessage);
        }
    }

    @Override
    public void showAcceptSuccess() {
        dismissMessageDialog();
        AllyNewsActivity.reload = true;
        showAnswered("已拒绝邀请");
    }

    @Override
    public void showAcceptFailure(String errorMessage) {
        dismissMessageDialog();
        ToastUtil.showToast(errorMessage);
    }

    @Override
    public void showRejectSuccess() {
        dismissMessageDialog();
        ToastUtil.showToast("会员拒绝结盟成功");
        showAnswered("已拒绝邀请");
    }

    @Override
    public void showRejectFailure(String errorMessage) {
        dismissMessageDialog();
        ToastUtil.showToast(errorMessage);
    }

    @Override
    public void showError(String error) {
        dismissMessageDialog();
        ToastUtil.showToast(error);
    }

    /** Not enough petty cash to pay the alliance fee: recharge at least this much, as AllyNewsActivity does. */
    @Override
    public void showMoney(double money) {
        dismissMessageDialog();
        // Formats to two decimals, rounding half up: 0.125 becomes "0.13" and 5 becomes "5.00".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        Intent intent = new Intent(this, PaymentBackupMoneyRechargeActivity.class);
        intent.putExtra("key_bundler_ally_money_at_least", df.format(money));
        intent.putExtra("key_bundler_ally_messgae_id", messageId);
        // The store id goes under key_bundle_ally_petty_cash_not_enough, or null if the card never
        // loaded.
        intent.putExtra("key_bundle_ally_petty_cash_not_enough", inviteCard == null ? null : inviteCard.getStore_id());
        startActivity(intent);
    }

    @Override
    public void showErrorCode(int errorCode, String errorMessage) {
        dismissMessageDialog();
        // Shows errorMessage in a one-button dialog with an empty title.
        DialogUtils.showSingleButtonDialog(this, "", errorMessage, "确定");
    }

    @Override
    public void onNetworkUnavailable() {
        showNetworkUnavailable();
    }
}
