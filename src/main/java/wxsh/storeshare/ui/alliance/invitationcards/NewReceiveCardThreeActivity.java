/*
 * Last receiving page of the invitation card flow shown here. On creation it registers with
 * EventBus. A sticky ReceiveInviteEvent then fills in the invited city and industry texts and
 * picks the card back style from the invitation's show index. The buttons open a web page whose
 * address comes from the session, or show a two-button dialog. A right swipe on the card closes
 * the screen.
 */
package wxsh.storeshare.ui.alliance.invitationcards;

import android.support.v4.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.widget.NormalDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.beans.alliance.invitationcard.ReceiveInviteEvent;
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.dialog.DialogUtils;

public class NewReceiveCardThreeActivity extends BaseNewActivity {

    @BindView(R.id.commonbar_title)
    TextView mTitle;
    @BindView(R.id.invitation_content)
    LinearLayout invitation_content;
    @BindView(R.id.invited_city)
    TextView invited_city;
    @BindView(R.id.invited_industry)
    TextView invited_industry;
    @BindView(R.id.new_receive_card_tv_1)
    TextView new_receive_card_tv_1;
    @BindView(R.id.new_receive_card_tv_2)
    TextView new_receive_card_tv_2;
    @BindView(R.id.new_receive_card_tv_3)
    TextView new_receive_card_tv_3;

    /**
     * Message id taken from the received event.
     */
    private String messageId;
    /**
     * Card back style from the event's invitation, consumed by updateCardStyle.
     */
    private int showIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_receive_card_three);
        mTitle.setText("");
        // Registration follows the first view use because a sticky event already posted is
        // delivered during register, and getVipInfo writes to the bound views.
        EventBus.getDefault().register(this);
        invitation_content.setLongClickable(true);
        invitation_content.setOnTouchListener(new ReceiveCardThreeSwipeListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.alliance_receive_known)
    public void knownAlliance(View view) {
        Intent intent = new Intent(this, MemberWebViewActivity.class);
        Bundle bundle = new Bundle();
        // The page address comes from the session and is passed under the web_url key.
        bundle.putString("web_url", AppSession.getInstance().getSituUrl());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * As a sticky subscriber it receives the most recent event of this type on registration and
     * any later post; it expects the event to carry a non-null invitation bean.
     */
    @Subscribe(sticky = true)
    public void getVipInfo(ReceiveInviteEvent receiveInviteEvent) {
        if (receiveInviteEvent != null) {
            invited_city.setText(receiveInviteEvent.getReceiveInviteCardBean().getIndustry_restrict_name());
            invited_industry.setText(receiveInviteEvent.getReceiveInviteCardBean().getIndustry_class_name());

            this.messageId = receiveInviteEvent.getMessage_id();
            this.showIndex = receiveInviteEvent.getReceiveInviteCardBean().getShow_index();

            updateCardStyle();
        }
    }

    /**
     * Style 0 selects the first card back and style 1 the second, and both set the three text
     * views to the normal text color; any other index leaves the views unchanged.
     */
    private void updateCardStyle(){
        switch (showIndex){
            case 0:
                new_receive_card_tv_1.setTextColor(ContextCompat.getColor(NewReceiveCardThreeActivity.this, R.color.text_normal));
                new_receive_card_tv_2.setTextColor(ContextCompat.getColor(NewReceiveCardThreeActivity.this, R.color.text_normal));
                new_receive_card_tv_3.setTextColor(ContextCompat.getColor(NewReceiveCardThreeActivity.this, R.color.text_normal));
                invitation_content.setBackground(getResources().getDrawable(R.drawable.invitation_card_back_1));
                break;

            case 1:
                new_receive_card_tv_1.setTextColor(ContextCompat.getColor(NewReceiveCardThreeActivity.this, R.color.text_normal));
                new_receive_card_tv_2.setTextColor(ContextCompat.getColor(NewReceiveCardThreeActivity.this, R.color.text_normal));
                new_receive_card_tv_3.setTextColor(ContextCompat.getColor(NewReceiveCardThreeActivity.this, R.color.text_normal));
                invitation_content.setBackground(getResources().getDrawable(R.drawable.invitation_card_back_2));
                break;

            default:
                break;
        }
    }


    @OnClick(R.id.alliance_invite_next)
    public void openStore(View view) {
        // The store-opening button only shows a notice dialog here.
        showDialog();
    }

    private void showDialog() {
        NormalDialog dialog;
        // Dialog title and button labels are empty strings; only the message text is set.
        dialog = DialogUtils.buildTwoButtonDialog(this, "", "请先开通星河平台商家，才能进行商业联盟", "", "");
        dialog.setOnBtnClickL(
                new com.flyco.dialog.listener.OnBtnClickL[]{

                }
        );
        dialog.show();
    }

    private class ReceiveCardThreeSwipeListener extends SwipeGestureListener{

        public ReceiveCardThreeSwipeListener(Context ctx) {
            super(ctx);
        }

        @Override
        public boolean onSwipeLeft() {
            return super.onSwipeLeft();
        }

        @Override
        public boolean onSwipeRight() {

            // Closes the page first so the overridden slide animation applies to leaving it.
            finish();

            overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
            return super.onSwipeRight();

        }
    }
}
