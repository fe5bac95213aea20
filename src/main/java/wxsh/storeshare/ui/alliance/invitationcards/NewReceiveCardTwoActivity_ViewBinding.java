/*
 * Binds NewReceiveCardTwoActivity's title and pager fields to views found in the source view, and
 * routes back-button clicks through a DebouncingOnClickListener to clickBack. unbind clears those
 * fields and the listener and drops the target. Calling unbind a second time throws
 * IllegalStateException, because the target is already null.
 */
package wxsh.storeshare.ui.alliance.invitationcards;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class NewReceiveCardTwoActivity_ViewBinding implements Unbinder {
  private NewReceiveCardTwoActivity target;

  private View commonbarBackView;

  public NewReceiveCardTwoActivity_ViewBinding(final NewReceiveCardTwoActivity target, View source
      ) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.my_view_paper = Utils.findRequiredViewAsType(source, R.id.my_view_paper, "field 'my_view_paper'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    // The back view is kept so that unbind can detach its listener.
    commonbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBack(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    NewReceiveCardTwoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind call fails fast.
    this.target = null;

    target.commonTitle = null;
    target.my_view_paper = null;

    commonbarBackView.setOnClickListener(null);
    commonbarBackView = null;
  }
}
