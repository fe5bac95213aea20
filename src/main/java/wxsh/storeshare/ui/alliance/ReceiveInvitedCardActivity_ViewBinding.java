/*
 * Connects a ReceiveInvitedCardActivity to the views of its layout and routes clicks on some of
 * those views back to the activity. The constructor finds each required view by id, casts it to
 * the field's type and stores it on the target. Six of these views also get debouncing click
 * listeners that call a target method, and this class keeps those six views so it can detach the
 * listeners later. unbind then clears all seventeen target fields and all six listeners, and it
 * may succeed only once for each binding.
 */
package wxsh.storeshare.ui.alliance;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;
import wxsh.storeshare.view.RoundImageView;

public class ReceiveInvitedCardActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value here marks the binding as already
   * cleared.
   */
  private ReceiveInvitedCardActivity target;

  /**
   * Each of the six view fields below holds a view that has a click listener. unbind needs these
   * references to detach the listeners, because each listener captures the activity.
   */
  private View shopInfoView;

  private View receiveKnownView;

  private View backView;

  private View refuseView;

  private View receiveView;

  private View shopDetailView;

  /**
   * source is the root searched for every id. If any id is absent or has the wrong type, the
   * library throws an exception whose message includes the given description, so construction
   * fails before all fields are set.
   */
  public ReceiveInvitedCardActivity_ViewBinding(final ReceiveInvitedCardActivity target,
      View source) {
    this.target = target;

    // Reused scratch variable for each view that needs a listener as well as, or instead of, a
    // field.
    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.alliance_invite_shop_address = Utils.findRequiredViewAsType(source, R.id.alliance_invite_shop_address, "field 'alliance_invite_shop_address'", TextView.class);
    target.alliance_invite_content = Utils.findRequiredViewAsType(source, R.id.alliance_invite_content, "field 'alliance_invite_content'", EditText.class);
    target.alliance_invite_shop_name = Utils.findRequiredViewAsType(source, R.id.alliance_invite_shop_name, "field 'alliance_invite_shop_name'", TextView.class);
    target.alliance_invite_shop_title = Utils.findRequiredViewAsType(source, R.id.alliance_invite_shop_title, "field 'alliance_invite_shop_title'", TextView.class);
    // Uses a plain lookup followed by a cast instead of a typed lookup, because the untyped view
    // is needed afterward for the listener. The description names both the field and the method,
    // so a lookup failure identifies both.
    view = Utils.findRequiredView(source, R.id.alliance_invite_refuse, "field 'alliance_invite_refuse' and method 'refuseInvite'");
    target.alliance_invite_refuse = Utils.castView(view, R.id.alliance_invite_refuse, "field 'alliance_invite_refuse'", Button.class);
    refuseView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a double tap calls refuseInvite only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refuseInvite(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alliance_invite_receive, "field 'alliance_invite_receive' and method 'receiveInvite'");
    target.alliance_invite_receive = Utils.castView(view, R.id.alliance_invite_receive, "field 'alliance_invite_receive'", Button.class);
    receiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.receiveInvite(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alliance_shop_info_rl, "field 'alliance_shop_info_rl' and method 'openShopDetail'");
    target.alliance_shop_info_rl = Utils.castView(view, R.id.alliance_shop_info_rl, "field 'alliance_shop_info_rl'", RelativeLayout.class);
    shopInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openShopDetail(v);
      }
    });
    target.alliance_shop_info_ll = Utils.findRequiredViewAsType(source, R.id.alliance_shop_info_ll, "field 'alliance_shop_info_ll'", LinearLayout.class);
    target.alliance_invite_shop_logo = Utils.findRequiredViewAsType(source, R.id.alliance_invite_shop_logo, "field 'alliance_invite_shop_logo'", RoundImageView.class);
    target.receive_invite_shop_name_tv = Utils.findRequiredViewAsType(source, R.id.receive_invite_shop_name_tv, "field 'receive_invite_shop_name_tv'", TextView.class);
    target.receive_invite_top_ll = Utils.findRequiredViewAsType(source, R.id.receive_invite_top_ll, "field 'receive_invite_top_ll'", LinearLayout.class);
    target.receive_invite_top_tv = Utils.findRequiredViewAsType(source, R.id.receive_invite_top_tv, "field 'receive_invite_top_tv'", TextView.class);
    target.invited_city = Utils.findRequiredViewAsType(source, R.id.invited_city, "field 'invited_city'", TextView.class);
    target.invited_industry = Utils.findRequiredViewAsType(source, R.id.invited_industry, "field 'invited_industry'", TextView.class);
    view = Utils.findRequiredView(source, R.id.invited_shop_detail, "field 'invited_shop_detail' and method 'openInvited_shop_detail'");
    target.invited_shop_detail = Utils.castView(view, R.id.invited_shop_detail, "field 'invited_shop_detail'", TextView.class);
    shopDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openInvited_shop_detail(v);
      }
    });
    target.alliance_invite_buttons_linear = Utils.findRequiredViewAsType(source, R.id.alliance_invite_buttons_linear, "field 'alliance_invite_buttons_linear'", LinearLayout.class);
    // Only a listener is bound for this id and no field is assigned, so receiveKnownView is the
    // only reference kept to this view.
    view = Utils.findRequiredView(source, R.id.alliance_receive_known, "method 'openIntroduce'");
    receiveKnownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openIntroduce(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any cleanup, so a repeated
    // call fails the null check and throws.
    ReceiveInvitedCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from keeping its view tree reachable after unbind.
    target.commonTitle = null;
    target.alliance_invite_shop_address = null;
    target.alliance_invite_content = null;
    target.alliance_invite_shop_name = null;
    target.alliance_invite_shop_title = null;
    target.alliance_invite_refuse = null;
    target.alliance_invite_receive = null;
    target.alliance_shop_info_rl = null;
    target.alliance_shop_info_ll = null;
    target.alliance_invite_shop_logo = null;
    target.receive_invite_shop_name_tv = null;
    target.receive_invite_top_ll = null;
    target.receive_invite_top_tv = null;
    target.invited_city = null;
    target.invited_industry = null;
    target.invited_shop_detail = null;
    target.alliance_invite_buttons_linear = null;

    // Each listener and its view are cleared as a pair. After this, no view still holds a listener
    // that refers to the activity, and this binding holds no views.
    refuseView.setOnClickListener(null);
    refuseView = null;
    receiveView.setOnClickListener(null);
    receiveView = null;
    shopInfoView.setOnClickListener(null);
    shopInfoView = null;
    shopDetailView.setOnClickListener(null);
    shopDetailView = null;
    receiveKnownView.setOnClickListener(null);
    receiveKnownView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
