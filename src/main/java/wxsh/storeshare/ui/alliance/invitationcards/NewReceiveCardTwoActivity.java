/*
 * Shows a received alliance invitation card in a one-page ViewPager and lets the user accept,
 * refuse or confirm the alliance through InviteCardPresenter. onCreate reads the entry type,
 * message id, member id and process flag from the intent extras, then asks the presenter for
 * either the invite card or the invitation detail. Results come back through the InviteCardView
 * methods below, and all of them except showProcessState first dismiss the loading dialog.
 * showInviteCard stores the card, notice and origin flag in fields, which refreshCardContent and
 * the click handlers read later. After a decision, both buttons are recolored and made
 * unclickable.
 */
package wxsh.storeshare.ui.alliance.invitationcards;

import android.support.v4.content.ContextCompat;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.presenter.InviteCardPresenter;
import wxsh.storeshare.mvp.alliance.presenter.InviteCardView;
import wxsh.storeshare.ui.adapter.ViewAdapter;
import wxsh.storeshare.ui.alliance.AllyDetailActivity;
import wxsh.storeshare.ui.alliance.AllyNewsActivity;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.RoundImageView;
import wxsh.storeshare.view.alliance.AvatarDrawables;

public class NewReceiveCardTwoActivity extends MvpActivity implements InviteCardView {
    @BindView(R.id.commonbar_title)
    TextView commonTitle;

    /**
     * commonTitle and this pager are assigned by NewReceiveCardTwoActivity_ViewBinding, and
     * clickBack is wired there as well.
     */
    @BindView(R.id.my_view_paper)
    ViewPager my_view_paper;
    private ViewAdapter pagerAdapter;

    /**
     * initViews adds only receivePageView to this list, so the pager has a single page.
     */
    private List<View> pageViews = new ArrayList<>();
    private String shopMessageId;
    private String memberId;

    /**
     * invitePageView is inflated only to host shopLogoView and coverLayout. It is not one of the
     * pager's pages.
     */
    View invitePageView;
    View receivePageView;

    /**
     * Copied from the card's show_index. Only 0 and 1 change the backgrounds in updateCardColors.
     */
    private int cardStyle = 0;
    RelativeLayout coverLayout;
    RoundImageView shopLogoView;
    LinearLayout cardLayout;
    TextView titleView;
    TextView contentView;
    TextView shopNameView;
    TextView addressView;
    Button refuseButton;
    Button receiveButton;
    /**
     * Entry type from the extras. "001", "002" and "003" choose the load call, the button setup
     * and what the two buttons do.
     */
    private String enterType;
    /**
     * In "001" mode, an empty value together with a message id locks both buttons.
     */
    private String isProcess;
    /**
     * The last state passed to showProcessState, which refreshCardContent replays for "003" cards.
     * It starts at 0, and 0 matches no case.
     */
    private int buttonState;

    LinearLayout topLayout;
    TextView topTextView;
    /**
     * Null until showInviteCard runs, so the shop-name tap and the "003" button actions return
     * early before the card loads.
     */
    private ReceiveInviteCardBean inviteCard;

    private String notice;
    /**
     * Chooses which store name the card title shows: the card's own name when true, or the
     * session's default store name when false.
     */
    private boolean fromStore;
    private String hint;


    @Override
    protected BasePresenter createPresenter() {
        // The click handlers cast presenter to InviteCardPresenter, so newPresenter must return
        // one.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_receive_card_two);
        initViews();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            enterType = b.getString("key_bundle_ally_enter_type");
            shopMessageId = b.getString("key_bundle_ally_shop_messgae_id");
            memberId = b.getString("member_id");
            isProcess = b.getString("key_bundle_is_process");
        }
        // "002" and "003" load the card with loadInviteCard, while any other type, including null,
        // loads the detail. Without a message id nothing is requested and the card stays blank.
        if ("002".equals(enterType) || "003".equals(enterType)) {
            if (shopMessageId != null) {
                // The loading dialog cannot be cancelled; the presenter's result callback
                // dismisses it.
                showLoadingDialog("", false);
                ((InviteCardPresenter) presenter).loadInviteCard(shopMessageId);
            }
        } else {
            if (shopMessageId != null) {
                showLoadingDialog("", false);
                ((InviteCardPresenter) presenter).loadInvitationDetail(shopMessageId);
            }
        }
    }

    /**
     * Both layouts are inflated with a null parent, and every child view is looked up once and
     * kept in fields for later updates.
     */
    private void initViews() {
        LayoutInflater inflater = getLayoutInflater();
        invitePageView = inflater.inflate(R.layout.invite_view_paper_1, null);
        receivePageView = inflater.inflate(R.layout.receive_view_paper_1, null);

        shopLogoView = (RoundImageView) invitePageView.findViewById(R.id.alliance_shop_logo);
        coverLayout = (RelativeLayout) invitePageView.findViewById(R.id.invitation_cover);


        cardLayout = (LinearLayout) receivePageView.findViewById(R.id.invitation_content);
        titleView = (TextView) receivePageView.findViewById(R.id.invitation_content_title_tv);
        contentView = (TextView) receivePageView.findViewById(R.id.invitation_content_tv);
        shopNameView = (TextView) receivePageView.findViewById(R.id.invitation_content_shop_name_tv);
        addressView = (TextView) receivePageView.findViewById(R.id.invitation_content_address_tv);
        refuseButton = (Button) receivePageView.findViewById(R.id.alliance_invite_refuse);
        receiveButton = (Button) receivePageView.findViewById(R.id.alliance_invite_receive);

        topLayout = (LinearLayout) receivePageView.findViewById(R.id.receive_invite_top_ll);
        topTextView = (TextView) receivePageView.findViewById(R.id.receive_invite_top_tv);

        // The buttons pass null to the handlers, which never read the view argument.
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefuseClick(null);
            }
        });
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReceiveClick(null);
            }
        });
        shopNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store detail for the card's store_id, but only once a card has been
                // loaded.
                if (inviteCard == null) return;
                Intent intent = new Intent();
                intent.setClass(NewReceiveCardTwoActivity.this, AllyDetailActivity.class);
                intent.putExtra("enter_type", "enter_type_nomal");
                intent.putExtra("key_store_guid", inviteCard.getStore_id());
                startActivity(intent);
            }
        });

        // Only the receive page is shown in the pager
        pageViews.add(receivePageView);



        pagerAdapter = new ViewAdapter(pageViews);

        my_view_paper.setAdapter(pagerAdapter);
    }


    /**
     * Both styles use the same text color; only the card and cover drawables differ. For example,
     * show_index 1 selects invitation_card_back_2 and invitation_cover_2, while 5 leaves the
     * layout defaults in place.
     */
    private void updateCardColors() {
        switch (cardStyle) {
            case 0:
                addressView.setTextColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.text_normal));
                titleView.setTextColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.text_normal));
                contentView.setTextColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.text_normal));
                cardLayout.setBackground(getResources().getDrawable(R.drawable.invitation_card_back_1));
                coverLayout.setBackground(getResources().getDrawable(R.drawable.invitation_cover_1));
                break;
            case 1:
                addressView.setTextColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.text_normal));
                titleView.setTextColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.text_normal));
                contentView.setTextColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.text_normal));
                cardLayout.setBackground(getResources().getDrawable(R.drawable.invitation_card_back_2));
                coverLayout.setBackground(getResources().getDrawable(R.drawable.invitation_cover_2));
                break;
            default:
                break;
        }
    }

    protected InviteCardPresenter newPresenter() {
        return new InviteCardPresenter(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        commonTitle.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requires inviteCard to be set; showInviteCard assigns it, along with notice and fromStore,
     * before calling this method.
     */
    private void refreshCardContent() {
        updateCardColors();
        contentView.setText(inviteCard.getInvitation_card_content());
        shopNameView.setText(inviteCard.getInvitation_card_tail1());
        addressView.setText(inviteCard.getInvitation_card_tail2());

        if (!fromStore) {
            titleView.setText("" + AppSession.getInstance().getDefaultStore().getStore_name() + "");
        } else {
            titleView.setText("" + inviteCard.getStore_name() + "");
        }

        // In "001" mode the buttons are locked only when a message id is present and isProcess is
        // empty; otherwise they stay clickable.
        if ("001".equals(enterType)) {
            refuseButton.setText("");
            receiveButton.setText("");
            if (shopMessageId != null && "".equals(isProcess)) {
                receiveButton.setBackgroundColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.button_accept));
                refuseButton.setBackgroundColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.button_refuse));
                receiveButton.setClickable(false);
                refuseButton.setClickable(false);
            }

        } else if ("002".equals(enterType)) {
            // In "002" mode both buttons are always locked, so the card can only be viewed.
            refuseButton.setText("");
            refuseButton.setBackgroundColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.button_refuse));
            receiveButton.setBackgroundColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.button_accept));
            refuseButton.setClickable(false);
            receiveButton.setClickable(false);
        } else if ("003".equals(enterType)) {
            // In "003" mode, a store-originated card with a non-empty notice shows the top banner
            // and re-applies the saved button state.
            if (fromStore) {
                if (!StringUtils.isEmpty(notice)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topTextView.setText(notice);
                    showProcessState(buttonState);
                }
            }
        }
    }

    @Override
    public void showProcessState(int s) {
        // The state is saved first, so a later refreshCardContent can apply it again.
        buttonState = s;
        // States 1 and 2 both lock the buttons with the same colors and differ only in which
        // labels they set. Any other value is just recorded.
        switch (s) {
            case 1:
                refuseButton.setText("");
                receiveButton.setText("");
                refuseButton.setBackgroundColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.button_refuse));
                receiveButton.setBackgroundColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.button_accept));
                refuseButton.setClickable(false);
                receiveButton.setClickable(false);
                break;
            case 2:
                refuseButton.setText("");
                refuseButton.setBackgroundColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.button_refuse));
                receiveButton.setBackgroundColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.button_accept));
                receiveButton.setText("");
                refuseButton.setClickable(false);
                receiveButton.setClickable(false);
                break;
            default:
                break;
        }
    }

    /**
     * In "003" mode this sends confirmInviteCard with the card's store id and the message id. In
     * "001" mode it shows the receive alert and sends cancelInvitation, provided the member and
     * message ids exist. Other types do nothing.
     */
    void onRefuseClick(View view) {
        if ("003".equals(enterType)) {
            if (inviteCard == null) return;
            showLoadingDialog("", false);
            ((InviteCardPresenter) presenter).confirmInviteCard(inviteCard.getStore_id(), shopMessageId);
        } else if ("001".equals(enterType)) {
            if (memberId != null && shopMessageId != null) {
                DialogUtils.createReceiveAlert(this).show();
                showLoadingDialog("", false);
                ((InviteCardPresenter) presenter).cancelInvitation(memberId, shopMessageId);
            } else {
                ToastUtil.showToast("");
            }
        }
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    /**
     * In "003" mode this sends acceptInviteCard. Every other type opens
     * NewReceiveCardThreeActivity with no extras.
     */
    void onReceiveClick(View view) {
        if ("003".equals(enterType)) {
            if (inviteCard == null) return;
            showLoadingDialog("", false);
            ((InviteCardPresenter) presenter).acceptInviteCard(inviteCard.getStore_id(), shopMessageId);
        } else {
            startActivity(new Intent(this, NewReceiveCardThreeActivity.class));
        }
    }


    private void showInsufficientBalanceDialog(double balance) {
        // Two decimals, rounded half up: 10 becomes "10.00" and 3.5 becomes "3.50".
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        String totalPrice = format.format(balance);
        com.flyco.dialog.widget.NormalDialog dialog = DialogUtils.buildTwoButtonDialog(this, "", "您的余额不足，继续邀请请点击购买。（10元/家/年功能费用）", "", "");
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{

        });
        dialog.show();
    }

    @Override
    public void showError(String s) {
        dismissMessageDialog();
        // An empty message opens the balance dialog with 10, "NetWorkError" opens the notice
        // dialog, and any other text is shown as a toast.
        if ("".equals(s)) {
            showInsufficientBalanceDialog(10);
        } else if ("NetWorkError".equals(s)) {
            DialogUtils.showNoticeDialog(this);
        } else {
            ToastUtil.showToast(s);
        }
    }

    @Override
    public void showBalance(double balance) {
        dismissMessageDialog();
        showInsufficientBalanceDialog(balance);
    }

    @Override
    public void showErrorWithCode(int status, String msg) {
        dismissMessageDialog();
        // The status code is not read. Pressing the single button flags the news list for reload,
        // opens it, and closes this screen.
        DialogUtils.showSingleButtonDialog(this, "", msg, "").setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
                new com.flyco.dialog.listener.OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        AllyNewsActivity.reload = true;
                        ToastUtil.showToast("恭喜联盟成功");
                        startActivity(new Intent(NewReceiveCardTwoActivity.this, AllyNewsActivity.class));
                        finish();
                    }
                }
        });
    }


    @Override
    public void onAccepted() {
        dismissMessageDialog();
        // Setting the static reload flag before starting AllyNewsActivity makes that screen
        // refresh its list.
        AllyNewsActivity.reload = true;
        ToastUtil.showToast("恭喜联盟成功");
        startActivity(new Intent(this, AllyNewsActivity.class));
        // Closes the earlier NewReceiveCardOneActivity on the stack as well, so back navigation
        // does not return to the card flow.
        ActivityStack.getInstance().finishFirstOf(NewReceiveCardOneActivity.class);
        finish();

    }

    /**
     * Unlike onAccepted, the user stays on this page with both buttons locked; only
     * NewReceiveCardOneActivity is closed.
     */
    @Override
    public void onConfirmed() {
        dismissMessageDialog();
        AllyNewsActivity.reload = true;
        refuseButton.setText("");
        refuseButton.setBackgroundColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.button_refuse));
        receiveButton.setBackgroundColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.button_accept));
        ToastUtil.showToast("");
        refuseButton.setClickable(false);
        receiveButton.setClickable(false);
        ActivityStack.getInstance().finishFirstOf(NewReceiveCardOneActivity.class);
    }

    @Override
    public void showMessage(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast(msg);
    }

    /**
     * After the member refuses, the buttons are locked and NewReceiveCardOneActivity is closed,
     * while this page stays open.
     */
    @Override
    public void onCancelled() {
        dismissMessageDialog();
        ToastUtil.showToast("会员拒绝结盟成功");
        refuseButton.setBackgroundColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.button_refuse));
        receiveButton.setBackgroundColor(ContextCompat.getColor(NewReceiveCardTwoActivity.this, R.color.button_accept));
        refuseButton.setText("");
        refuseButton.setClickable(false);
        receiveButton.setClickable(false);
        ActivityStack.getInstance().finishFirstOf(NewReceiveCardOneActivity.class);

    }

    @Override
    public void showFailure(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast("");
    }

    @Override
    public void showInviteCard(ReceiveInviteCardBean inviteCard, String notice, boolean fromStore, String cardAuth) {
        dismissMessageDialog();
        // The fields are stored before refreshCardContent reads them.
        this.inviteCard = inviteCard;
        this.notice = notice;
        this.fromStore = fromStore;
        this.hint = cardAuth;
        // While the logo loads, or if it fails, an avatar drawn from the store name is shown.
        Glide.with(this).load(inviteCard.getLogo_img()).placeholder(AvatarDrawables.createAvatar(this, inviteCard.getStore_name())).dontAnimate().skipMemoryCache(false).into(shopLogoView);
        cardStyle = inviteCard.getShow_index();
        refreshCardContent();

        my_view_paper.postDelayed(new Runnable() {
            @Override
            public void run() {
                my_view_paper.setCurrentItem(1);
            }
        }, 2000);
    }

    @Override
    public void showToast3(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        // Opens the logout dialog and passes this activity's class to it.
        DialogUtils.showLogoutDialog(this, NewReceiveCardTwoActivity.class);
    }

}
