/*
 * Connects an InviteFriendCardActivity to its inflated layout. The constructor looks up each
 * required view by id and stores it in the activity's fields. It also attaches click listeners
 * that forward taps to the activity's nextStep, clickBack, selectAddress and selectIndustry
 * methods. unbind reverses this by nulling the activity fields and detaching all four listeners,
 * and it may run only once. Every lookup is required, so the layout must already contain each id
 * with the expected view type, or construction throws.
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

public class InviteFriendCardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null also records that the bindings are already cleared.
   */
  private InviteFriendCardActivity target;

  /**
   * Each view that gets a click listener is kept here so unbind can remove the listener later. The
   * back, address and industry views have no activity field, so these references are the only
   * handle on them.
   */
  private View viewNext;

  private View viewBack;

  private View viewAddress;

  private View viewIndustry;

  public InviteFriendCardActivity_ViewBinding(final InviteFriendCardActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.invite_card_rl = Utils.findRequiredViewAsType(source, R.id.invite_card_rl, "field 'invite_card_rl'", RelativeLayout.class);
    target.alliance_invite_shop_address = Utils.findRequiredViewAsType(source, R.id.alliance_invite_shop_address, "field 'alliance_invite_shop_address'", TextView.class);
    target.alliance_invite_content = Utils.findRequiredViewAsType(source, R.id.alliance_invite_content, "field 'alliance_invite_content'", EditText.class);
    target.alliance_invite_shop_name = Utils.findRequiredViewAsType(source, R.id.alliance_invite_shop_name, "field 'alliance_invite_shop_name'", TextView.class);
    target.alliance_invite_shop_title = Utils.findRequiredViewAsType(source, R.id.alliance_invite_shop_title, "field 'alliance_invite_shop_title'", TextView.class);
    target.invited_city_title = Utils.findRequiredViewAsType(source, R.id.invited_city_title, "field 'invited_city_title'", TextView.class);
    target.invited_industry_title = Utils.findRequiredViewAsType(source, R.id.invited_industry_title, "field 'invited_industry_title'", TextView.class);
    target.invite_card_address_industry_select_ll = Utils.findRequiredViewAsType(source, R.id.invite_card_address_industry_select_ll, "field 'invite_card_address_industry_select_ll'", LinearLayout.class);
    // One lookup serves both the field and the click handler. castView then checks that the view
    // really is a Button before it is stored.
    view = Utils.findRequiredView(source, R.id.alliance_invite_next, "field 'alliance_invite_next' and method 'nextStep'");
    target.alliance_invite_next = Utils.castView(view, R.id.alliance_invite_next, "field 'alliance_invite_next'", Button.class);
    viewNext = view;
    // Butter Knife's debouncing listener ignores clicks that arrive in quick succession, so a
    // double tap does not run nextStep twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextStep(v);
      }
    });
    target.invite_all_ll = Utils.findRequiredViewAsType(source, R.id.invite_all_ll, "field 'invite_all_ll'", LinearLayout.class);
    // The back bar is bound only for its click, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alliance_popwindow_address, "method 'selectAddress'");
    viewAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAddress(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alliance_popwindow_industry, "method 'selectIndustry'");
    viewIndustry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectIndustry(v);
      }
    });
  }

  @Override
  public void unbind() {
    InviteFriendCardActivity target = this.target;
    // A second unbind call lands here and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared first, so any later unbind call fails fast at the
    // check above.
    this.target = null;

    target.commonTitle = null;
    target.invite_card_rl = null;
    target.alliance_invite_shop_address = null;
    target.alliance_invite_content = null;
    target.alliance_invite_shop_name = null;
    target.alliance_invite_shop_title = null;
    target.invited_city_title = null;
    target.invited_industry_title = null;
    target.invite_card_address_industry_select_ll = null;
    target.alliance_invite_next = null;
    target.invite_all_ll = null;

    // Removing the listeners stops the views from reaching the activity through the anonymous
    // listener objects after unbind.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAddress.setOnClickListener(null);
    viewAddress = null;
    viewIndustry.setOnClickListener(null);
    viewIndustry = null;
  }
}
