/*
 * Shows the current store's logo on an invitation cover and lets the user switch the cover between
 * two backgrounds by tapping the title bar's right text. Horizontal swipes on the cover drive
 * navigation. A left swipe opens NewInviteCardThreeActivity with the chosen style index and
 * request code 200. When that screen returns data, the index it sends back replaces the local one
 * and the cover is redrawn. The field cardStyle is the state shared by the tap handler, the swipe
 * listener, the result handler and updateBackground.
 */
package wxsh.storeshare.ui.alliance.invitationcards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.view.RoundImageView;
import wxsh.storeshare.view.alliance.AvatarDrawables;

public class NewInviteCardTwoActivity extends BaseNewActivity {

    @BindView(R.id.alliance_shop_logo)
    RoundImageView alliance_shop_logo;
    @BindView(R.id.commonbar_title)
    TextView mTvTitle;
    @BindView(R.id.commonbar_right_text)
    TextView mTvRight;
    @BindView(R.id.invitation_cover)
    RelativeLayout invitation_cover;

    /**
     * Selected cover style; changeStyle only moves it between 0 and 1, but onActivityResult can
     * store whatever integer the next screen returns.
     */
    private int cardStyle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invite_card_two);
        initViews();
    }

    private void initViews() {
        // Loads the default store's logo from the session, showing a generated default avatar
        // until the image arrives; dontAnimate avoids a fade into the round image view.
        Glide.with(this)
                .load(AppSession.getInstance().getDefaultStore().getLogo_img())
                .placeholder(AvatarDrawables.createDefaultAvatar(this))
                .dontAnimate()
                .skipMemoryCache(false)
                .into(alliance_shop_logo);
        mTvTitle.setText("");
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("");
        // A long-clickable view claims the down event in its own touch handling when the listener
        // does not consume it, so the rest of the gesture still reaches the swipe listener.
        invitation_cover.setLongClickable(true);
        invitation_cover.setOnTouchListener(new CardSwipeListener(this));
    }


    /**
     * Maps swipe callbacks on the cover to navigation; the base class decides what counts as a
     * left or right swipe.
     */
    private class CardSwipeListener extends SwipeGestureListener{

        public CardSwipeListener(Context ctx) {
            super(ctx);
        }

        @Override
        public boolean onSwipeLeft() {

            Intent intent = new Intent(NewInviteCardTwoActivity.this, NewInviteCardThreeActivity.class);
            // Hands the current style to the next page under the same key that onActivityResult
            // later reads back, and uses request code 200, which is the code onActivityResult
            // checks.
            intent.putExtra("key_bundle_invitation_card_back_index",cardStyle);
            startActivityForResult(intent, 200);
            overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
            return super.onSwipeLeft();
        }

        @Override
        public boolean onSwipeRight() {

            // The screen is closed before the transition is overridden, so the slide animation
            // applies to leaving this screen.
            finish();

            overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
            return super.onSwipeRight();
        }
    }


    /**
     * Maps 0 to the first cover drawable and 1 to the second; any other value leaves the current
     * background untouched.
     */
    private void updateBackground(){
        switch (cardStyle){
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

    @OnClick(R.id.commonbar_back)
    void onBack(View view){
        super.onBackPressed();
    }

    @OnClick(R.id.commonbar_right_text)
    void changeStyle(View view){
        // Toggles the style: from 1 it wraps back to 0, and from 0 it increments to 1, then
        // redraws.
        if(cardStyle == 1){
            cardStyle = 0;
        } else {
            cardStyle ++;
        }
        updateBackground();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the result of request 200 that carries data; if the extra is absent, the
        // current cardStyle is kept as the default.
        if(requestCode == 200 && data != null){
            cardStyle = data.getIntExtra("key_bundle_invitation_card_back_index",cardStyle);
            updateBackground();
        }
    }
}
