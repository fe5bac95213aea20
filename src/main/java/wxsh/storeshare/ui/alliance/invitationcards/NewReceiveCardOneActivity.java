/*
 * Receiving side of an alliance invitation. From the launch extras it picks a presenter call that
 * loads the invitation by message id, and it waits for the presenter to call back through the
 * ReceiveInviteView methods. When the invitation arrives, it shows the inviter's logo and cover
 * style. Two seconds later it enables swiping and forwards to NewReceiveCardTwoActivity, posting a
 * sticky ReceiveInviteEvent that bundles every field the later card pages need. A left swipe
 * rebuilds and reposts that event from the current fields, and a right swipe closes the screen.
 */
package wxsh.storeshare.ui.alliance.invitationcards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.beans.alliance.invitationcard.ReceiveInviteEvent;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.presenter.ReceiveInvitePresenter;
import wxsh.storeshare.mvp.alliance.presenter.ReceiveInviteView;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.RoundImageView;
import wxsh.storeshare.view.alliance.AvatarDrawables;

public class NewReceiveCardOneActivity extends MvpActivity implements ReceiveInviteView{

    @BindView(R.id.commonbar_title)
    TextView mTvTitle;
    @BindView(R.id.alliance_shop_logo)
    RoundImageView alliance_shop_logo;
    @BindView(R.id.invitation_cover)
    RelativeLayout invitation_cover;

    /**
     * Defaults apply only when there are no extras; if extras exist but a key is missing,
     * getString yields null, and a null enterType takes the loadInvitation branch.
     */
    private String enterType = "002",shopMessageId, memberId, isProcess = "";

    /**
     * Process status forwarded in the event; stays 1 until the presenter calls showProcessState.
     */
    private int status = 1;

    private ReceiveInviteCardBean inviteCardBean;
    private String topMessage;
    private boolean vip = false;
    private String successCode;

    /**
     * Cover style index taken from the loaded invitation, forwarded to the next page and used by
     * updateBackground.
     */
    private int showIndex = 0;

    @Override
    protected BasePresenter createPresenter() {
        // onCreate casts the presenter to ReceiveInvitePresenter, so an override of newPresenter
        // must still return that type.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_receive_card_one);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterType = bundle.getString("key_bundle_ally_enter_type");
            shopMessageId = bundle.getString("key_bundle_ally_shop_messgae_id");
            memberId = bundle.getString("member_id");
            isProcess = bundle.getString("key_bundle_is_process");
        }

        // For example, "003" loads through loadMessageInvite, while "001" or null loads through
        // loadInvitation; without a message id nothing is requested and no loading indicator is
        // shown.
        if ("002".equals(enterType) || "003".equals(enterType)) {
            if(shopMessageId != null){
                showLoading("", false);
                ((ReceiveInvitePresenter) presenter).loadMessageInvite(shopMessageId);
            }
        } else {
            if(shopMessageId != null){
                showLoading("", false);
                ((ReceiveInvitePresenter) presenter).loadInvitation(shopMessageId);
            }
        }
    }

    protected ReceiveInvitePresenter newPresenter() {
        return new ReceiveInvitePresenter(this);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view){
        onBackPressed();
    }

    @Override
    public void onNetworkUnavailable() {
        dismissLoading();
        DialogUtils.showLogoutDialog(this, NewReceiveCardOneActivity.class);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTvTitle.setText("");
    }

    @Override
    public void showReceiveInvite(ReceiveInviteCardBean inviteCardBean, String topMessage, boolean vip, String successCode) {

        // Callback from the presenter with the loaded invitation; it dismisses the loading
        // indicator that onCreate started.
        dismissLoading();

        this.inviteCardBean = inviteCardBean;
        // showIndex must be assigned before updateBackground, which reads it.
        this.showIndex = inviteCardBean.getShow_index();
        updateBackground();
        this.topMessage = topMessage;
        this.vip = vip;
        this.successCode = successCode;

        // Uses the invitation's logo, with a name-based avatar built from the store name as
        // placeholder while the image loads.
        Glide.with(this)
                .load(inviteCardBean.getLogo_img())
                .placeholder(AvatarDrawables.createNameAvatar(this, inviteCardBean.getStore_name()))
                .dontAnimate()
                .skipMemoryCache(false)
                .into(alliance_shop_logo);

        // The intent and the event are built now, so they carry the field values as of this
        // callback, not as of the delayed step.
        Intent intent = new Intent(NewReceiveCardOneActivity.this, NewReceiveCardTwoActivity.class);
        intent.putExtra("key_bundle_invitation_card_back_index",showIndex);

        ReceiveInviteEvent event = new ReceiveInviteEvent();
        event.setEnterType(enterType);
        event.setIs_process(isProcess);
        event.setReceiveInviteCardBean(inviteCardBean);
        event.setStatus(status);
        event.setTopMessage(topMessage);
        event.setVip(vip);
        event.setSuccessCode(successCode);
        event.setMember_id(memberId);
        event.setMessage_id(shopMessageId);

        // After a short pause, enable swiping and move on to the next card page, unless the screen was left meanwhile
        new Handler().postDelayed(()->{
            if (isFinishing() || !created) {
                return;
            }
            // Swiping is enabled only after data has arrived, so a swipe cannot forward an event
            // with a null invitation bean.
            invitation_cover.setLongClickable(true);
            invitation_cover.setOnTouchListener(new ReceiveCardSwipeListener(NewReceiveCardOneActivity.this));
            // Posted sticky so subscribers that register after this point, such as
            // NewReceiveCardThreeActivity's sticky handler, still receive the latest event.
            EventBus.getDefault().postSticky(event);
            startActivity(intent);
            overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
        },2000);
    }

    @Override
    public void showError(String topMessage) {
        dismissLoading();
        ToastUtil.showToast(topMessage);
    }

    @Override
    public void showProcessState(int status) {
        // Only records the status; it reaches later pages through the next event built by
        // showReceiveInvite or a left swipe.
        this.status = status;
    }

    /**
     * Left swipe repeats the forward step using the current field values, so a status updated
     * after loading is included.
     */
    private class ReceiveCardSwipeListener extends SwipeGestureListener {

        public ReceiveCardSwipeListener(Context ctx) {
            super(ctx);
        }

        @Override
        public boolean onSwipeLeft() {
            Intent intent = new Intent(NewReceiveCardOneActivity.this, NewReceiveCardTwoActivity.class);
            intent.putExtra("key_bundle_invitation_card_back_index",showIndex);
            ReceiveInviteEvent event = new ReceiveInviteEvent();
            event.setEnterType(enterType);
            event.setIs_process(isProcess);
            event.setReceiveInviteCardBean(inviteCardBean);
            event.setStatus(status);
            event.setTopMessage(topMessage);
            event.setVip(vip);
            event.setSuccessCode(successCode);
            event.setMember_id(memberId);
            event.setMessage_id(shopMessageId);
            // EventBus keeps one sticky event per type, so this repost replaces the one from the
            // delayed step.
            EventBus.getDefault().postSticky(event);
            startActivity(intent);
            overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
            return super.onSwipeLeft();
        }

        @Override
        public boolean onSwipeRight() {

            finish();

            overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
            return super.onSwipeRight();
        }
    }


    /**
     * Same mapping as the invite side: 0 gives the first cover and 1 the second, while other
     * values keep the current background.
     */
    private void updateBackground(){
        switch (showIndex){
            case 0:
                invitation_cover.setBackground(getResources().getDrawable(R.drawable.invitation_cover_1));
                break;

            case 1:
                invitation_cover.setBackground(getResources().getDrawable(R.drawable.invitation_cover_2));
                break;

            default:
                break;
        }
    }
}
