/*
 * Wires NewReceiveCardThreeActivity to its layout. The title, the city and industry texts, the
 * card container and the three body text views are looked up and assigned into the activity. Three
 * buttons get debounced click listeners: back calls clickBack, the info button calls knownAlliance
 * and the next button calls openStore. unbind nulls every bound field and detaches all three
 * listeners.
 */
package wxsh.storeshare.ui.alliance.invitationcards;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class NewReceiveCardThreeActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; cleared by unbind so a second unbind is detected.
   */
  private NewReceiveCardThreeActivity target;

  /**
   * Click targets kept only so unbind can detach their listeners.
   */
  private View viewBack;

  private View viewReceiveKnown;

  private View viewInviteNext;

  public NewReceiveCardThreeActivity_ViewBinding(final NewReceiveCardThreeActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is missing from the layout or is not the
    // expected type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTitle'", TextView.class);
    target.invited_city = Utils.findRequiredViewAsType(source, R.id.invited_city, "field 'invited_city'", TextView.class);
    target.invited_industry = Utils.findRequiredViewAsType(source, R.id.invited_industry, "field 'invited_industry'", TextView.class);
    target.invitation_content = Utils.findRequiredViewAsType(source, R.id.invitation_content, "field 'invitation_content'", LinearLayout.class);
    target.new_receive_card_tv_1 = Utils.findRequiredViewAsType(source, R.id.new_receive_card_tv_1, "field 'new_receive_card_tv_1'", TextView.class);
    target.new_receive_card_tv_2 = Utils.findRequiredViewAsType(source, R.id.new_receive_card_tv_2, "field 'new_receive_card_tv_2'", TextView.class);
    target.new_receive_card_tv_3 = Utils.findRequiredViewAsType(source, R.id.new_receive_card_tv_3, "field 'new_receive_card_tv_3'", TextView.class);
    // Views bound only for clicks are looked up without a type cast, since no field receives them.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alliance_receive_known, "method 'knownAlliance'");
    viewReceiveKnown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.knownAlliance(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alliance_invite_next, "method 'openStore'");
    viewInviteNext = view;
    // Debounced listeners ignore a second tap that arrives while an earlier one is still being
    // handled, so openStore does not stack dialogs from a rapid double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openStore(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewReceiveCardThreeActivity target = this.target;
    // unbind may run only once; a repeat call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.invited_city = null;
    target.invited_industry = null;
    target.invitation_content = null;
    target.new_receive_card_tv_1 = null;
    target.new_receive_card_tv_2 = null;
    target.new_receive_card_tv_3 = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // into the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewReceiveKnown.setOnClickListener(null);
    viewReceiveKnown = null;
    viewInviteNext.setOnClickListener(null);
    viewInviteNext = null;
  }
}
