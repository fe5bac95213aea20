/*
 * Binds the invitation card activity's title text, right bar text and pager from a source view,
 * and routes debounced clicks on the right text to changeStyle and on the back button to onBack;
 * unbind clears these links once.
 */
package wxsh.storeshare.ui.alliance.invitationcards;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class NewInviteCardThreeActivity_ViewBinding implements Unbinder {
  private NewInviteCardThreeActivity target;

  private View viewRightText;

  private View viewBack;

  public NewInviteCardThreeActivity_ViewBinding(final NewInviteCardThreeActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has another type, naming the field
    // or method in the message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commonbar_right_text, "field 'mTvRight' and method 'changeStyle'");
    target.mTvRight = Utils.castView(view, R.id.commonbar_right_text, "field 'mTvRight'", TextView.class);
    viewRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeStyle(v);
      }
    });
    target.my_view_paper = Utils.findRequiredViewAsType(source, R.id.my_view_paper, "field 'my_view_paper'", ViewPager.class);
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
    NewInviteCardThreeActivity target = this.target;
    // A second unbind fails at once, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvRight = null;
    target.my_view_paper = null;

    // The listeners are removed so the released views no longer call into the activity.
    viewRightText.setOnClickListener(null);
    viewRightText = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
