/*
 * Connects an AllyDetailActivity to the views of its inflated layout and routes clicks on eight of
 * those views to the activity's handler methods. The constructor does all the work in one pass: it
 * looks up each view by resource id and stores it in a field of the activity. It gives the eight
 * clickable views debounced listeners and keeps its own references to them. unbind reverses this
 * by clearing the activity's view fields and detaching every listener, and it may be called only
 * once per binding.
 */
package wxsh.storeshare.ui.alliance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;
import wxsh.storeshare.view.CountDownView;
import wxsh.storeshare.view.RoundImageView;

/**
 * Acts as the Unbinder handle for one activity instance, so the object created in the constructor
 * is the one whose unbind must later be called to drop the view references.
 */
public class AllyDetailActivity_ViewBinding implements Unbinder {
    /**
     * Stays non-null from construction until unbind; unbind uses the null value to detect and
     * reject a second call.
     */
    private AllyDetailActivity target;

    /**
     * These eight fields exist only so unbind can reach the clickable views again to remove their
     * listeners, because three of them (back, location, call) and the two invitation choice views
     * are never stored on the activity.
     */
    private View invitationButtonView;

    private View noticeLinView;

    private View moreAllyStoreInfoView;

    private View backView;

    private View locationView;

    private View phoneCallView;

    private View receiveInvitationView;

    private View nopassInvitationView;

    /**
     * Every lookup here is a required one, so a layout that lacks any of these ids makes
     * construction fail with an exception rather than leaving a null field on the activity. The
     * quoted strings only name the field or method in that failure message.
     */
    public AllyDetailActivity_ViewBinding(final AllyDetailActivity target, View source) {
        this.target = target;

        View view;
        target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
        target.mRVLogo = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_logo, "field 'mRVLogo'", RoundImageView.class);
        target.mTvStoreCategory = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_category, "field 'mTvStoreCategory'", TextView.class);
        target.mTvStoreName = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_name, "field 'mTvStoreName'", TextView.class);
        target.mTvStoreType = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_type, "field 'mTvStoreType'", TextView.class);
        target.mTvStorePhone = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_phone, "field 'mTvStorePhone'", TextView.class);
        target.mTvStoreAddress = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_address, "field 'mTvStoreAddress'", TextView.class);
        target.mRlButtom = Utils.findRequiredViewAsType(source, R.id.buttom_btn, "field 'mRlButtom'", RelativeLayout.class);
        target.mTvStoreDesc = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_desc, "field 'mTvStoreDesc'", TextView.class);
        target.mRvStoreDesc = Utils.findRequiredViewAsType(source, R.id.ally_detail_intro_recycle, "field 'mRvStoreDesc'", RecyclerView.class);
        target.mRvStoreTaoc = Utils.findRequiredViewAsType(source, R.id.ally_detail_taoc_recycle, "field 'mRvStoreTaoc'", RecyclerView.class);
        target.mRvMenu = Utils.findRequiredViewAsType(source, R.id.ally_detail_menu_recycle, "field 'mRvMenu'", RecyclerView.class);
        target.mLinGetInvitation = Utils.findRequiredViewAsType(source, R.id.get_invitation_area, "field 'mLinGetInvitation'", LinearLayout.class);
        // Views that are both a field and a click target are looked up once as a plain View. They
        // are then cast to their declared type for the field, while the untyped reference is kept
        // for the listener and for unbind.
        view = Utils.findRequiredView(source, R.id.common_red_button, "field 'mBtnInvitation' and method 'clickInvitation'");
        target.mBtnInvitation = Utils.castView(view, R.id.common_red_button, "field 'mBtnInvitation'", Button.class);
        invitationButtonView = view;
        // The DebouncingOnClickListener suppresses a quick repeated tap, so clickInvitation runs
        // once per tap rather than once per touch event. The same wrapper is used for all eight
        // handlers below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickInvitation(v);
            }
        });
        target.mLinValidityArea = Utils.findRequiredViewAsType(source, R.id.ally_detail_validity_area, "field 'mLinValidityArea'", LinearLayout.class);
        target.mTvvalidityTime = Utils.findRequiredViewAsType(source, R.id.ally_detail_validity_time, "field 'mTvvalidityTime'", TextView.class);
        target.mCdTime = Utils.findRequiredViewAsType(source, R.id.ally_detail_cd_view, "field 'mCdTime'", CountDownView.class);
        view = Utils.findRequiredView(source, R.id.ally_detail_notice_lin, "field 'mLinNotice' and method 'clickNoticeLin'");
        target.mLinNotice = Utils.castView(view, R.id.ally_detail_notice_lin, "field 'mLinNotice'", LinearLayout.class);
        noticeLinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNoticeLin(v);
            }
        });
        target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.ally_detail_notice_text, "field 'mTvNotice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.moreAllyStoreInfoTV, "field 'moreAllyStoreInfoTV' and method 'moreAllyStoreInfoAct'");
        target.moreAllyStoreInfoTV = Utils.castView(view, R.id.moreAllyStoreInfoTV, "field 'moreAllyStoreInfoTV'", TextView.class);
        moreAllyStoreInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.moreAllyStoreInfoAct(v);
            }
        });
        target.mIvNoitce = Utils.findRequiredViewAsType(source, R.id.ally_detail_notice_icon, "field 'mIvNoitce'", ImageView.class);
        // The back, location, call, receive and nopass views are bound only for their click
        // methods; the activity gets no field for them, so only this binding holds them.
        view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ally_detail_location, "method 'clickLocation'");
        locationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLocation(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ally_detail_phone_call, "method 'clickCall'");
        phoneCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCall(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ally_invitation_reveive, "method 'clickReceiveInvitation'");
        receiveInvitationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickReceiveInvitation(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ally_invitation_nopass, "method 'clickNopassInvitation'");
        nopassInvitationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNopassInvitation(v);
            }
        });
    }

    /**
     * Must run at most once, after the activity no longer needs its views, for example when it is
     * destroyed; afterwards the activity's view fields are null and must not be used.
     */
    @Override
    public void unbind() {
        AllyDetailActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException instead of
        // silently running the clean-up twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the stored target first means that even if a later step throws, this binding no
        // longer keeps the activity reachable.
        this.target = null;

        // Nulls the same 21 activity fields that the constructor assigned, so no view from the old
        // layout is kept by the activity after unbinding.
        target.commonTitle = null;
        target.mRVLogo = null;
        target.mTvStoreCategory = null;
        target.mTvStoreName = null;
        target.mTvStoreType = null;
        target.mTvStorePhone = null;
        target.mTvStoreAddress = null;
        target.mRlButtom = null;
        target.mTvStoreDesc = null;
        target.mRvStoreDesc = null;
        target.mRvStoreTaoc = null;
        target.mRvMenu = null;
        target.mLinGetInvitation = null;
        target.mBtnInvitation = null;
        target.mLinValidityArea = null;
        target.mTvvalidityTime = null;
        target.mCdTime = null;
        target.mLinNotice = null;
        target.mTvNotice = null;
        target.moreAllyStoreInfoTV = null;
        target.mIvNoitce = null;

        // Each listener is removed before its reference is dropped. Otherwise the anonymous
        // listeners, which capture target, would keep the activity alive through the views and
        // could still call its handlers.
        invitationButtonView.setOnClickListener(null);
        invitationButtonView = null;
        noticeLinView.setOnClickListener(null);
        noticeLinView = null;
        moreAllyStoreInfoView.setOnClickListener(null);
        moreAllyStoreInfoView = null;
        backView.setOnClickListener(null);
        backView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        phoneCallView.setOnClickListener(null);
        phoneCallView = null;
        receiveInvitationView.setOnClickListener(null);
        receiveInvitationView = null;
        nopassInvitationView.setOnClickListener(null);
        nopassInvitationView = null;
    }
}
