/*
 * Binds MailListActivity's list view and title, and sends back and red-button clicks through
 * debouncing listeners to clickBack and clickInvitationBtn. unbind clears both fields, detaches
 * both listeners, and throws if called twice. The side bar and search box are looked up by the
 * activity itself in initView, not here.
 */
package wxsh.storeshare.ui.alliance;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class MailListActivity_ViewBinding implements Unbinder {
  private MailListActivity target;

  private View viewBack;

  private View viewInvitation;

  public MailListActivity_ViewBinding(final MailListActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.school_friend_member, "field 'mListView'", ListView.class);
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    // The red button has no field on the activity, so this reference is kept only so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.common_red_button, "method 'clickInvitationBtn'");
    viewInvitation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInvitationBtn(v);
      }
    });
  }

  @Override
  public void unbind() {
    MailListActivity target = this.target;
    // Calling unbind again after the bindings are cleared throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.commonTitle = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewInvitation.setOnClickListener(null);
    viewInvitation = null;
  }
}
