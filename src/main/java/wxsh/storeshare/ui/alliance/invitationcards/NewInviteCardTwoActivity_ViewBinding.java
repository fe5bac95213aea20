/*
 * Wires NewInviteCardTwoActivity to its layout. Each annotated field is looked up in the source
 * view and assigned into the activity. The right title text and the back button get debounced
 * click listeners that call changeStyle and onBack. unbind clears the fields and detaches both
 * listeners.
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

public class NewInviteCardTwoActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind so that a second unbind can be detected.
   */
  private NewInviteCardTwoActivity target;

  private View viewBack;

  private View viewRightText;

  public NewInviteCardTwoActivity_ViewBinding(final NewInviteCardTwoActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time if the id is missing from the layout or the view has a
    // different type.
    target.alliance_shop_logo = Utils.findRequiredViewAsType(source, R.id.alliance_shop_logo, "field 'alliance_shop_logo'", RoundImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTvTitle'", TextView.class);
    // The right title text serves as both a bound field and a click target, so it is looked up
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.commonbar_right_text, "field 'mTvRight' and method 'changeStyle'");
    target.mTvRight = Utils.castView(view, R.id.commonbar_right_text, "field 'mTvRight'", TextView.class);
    // Kept so unbind can remove its click listener.
    viewRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeStyle(v);
      }
    });
    target.invitation_cover = Utils.findRequiredViewAsType(source, R.id.invitation_cover, "field 'invitation_cover'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewInviteCardTwoActivity target = this.target;
    // unbind may run only once; a repeat call throws instead of touching the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alliance_shop_logo = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.invitation_cover = null;

    viewRightText.setOnClickListener(null);
    viewRightText = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
