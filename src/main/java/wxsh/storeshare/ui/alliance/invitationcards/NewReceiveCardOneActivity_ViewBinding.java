/*
 * Wires NewReceiveCardOneActivity to its layout. The title, logo and cover views are assigned into
 * the activity's fields, and the back button gets a debounced listener that calls clickBack.
 * unbind clears those fields and detaches the listener.
 */
package wxsh.storeshare.ui.alliance.invitationcards;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;
import wxsh.storeshare.view.RoundImageView;

public class NewReceiveCardOneActivity_ViewBinding implements Unbinder {
  private NewReceiveCardOneActivity target;

  /**
   * Back button, kept so unbind can remove its click listener.
   */
  private View viewBack;

  public NewReceiveCardOneActivity_ViewBinding(final NewReceiveCardOneActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is absent from the layout or has another
    // view type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTvTitle'", TextView.class);
    target.alliance_shop_logo = Utils.findRequiredViewAsType(source, R.id.alliance_shop_logo, "field 'alliance_shop_logo'", RoundImageView.class);
    target.invitation_cover = Utils.findRequiredViewAsType(source, R.id.invitation_cover, "field 'invitation_cover'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewReceiveCardOneActivity target = this.target;
    // unbind may run only once; after the first call target is null and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.alliance_shop_logo = null;
    target.invitation_cover = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
