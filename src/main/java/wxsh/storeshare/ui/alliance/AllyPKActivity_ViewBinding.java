/*
 * Binds AllyPKActivity's title and RecyclerView fields to their views. Taps on the back button are
 * routed to clickBack through a DebouncingOnClickListener, which drops repeat taps that come too
 * quickly. Each lookup is required, so a missing view id fails when the binding is built. unbind
 * clears the fields and the listener, and throws if it is called a second time.
 */
package wxsh.storeshare.ui.alliance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class AllyPKActivity_ViewBinding implements Unbinder {
  private AllyPKActivity target;

  private View viewCommonbarBack;

  public AllyPKActivity_ViewBinding(final AllyPKActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.ally_pk_recycle, "field 'mRvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewCommonbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    AllyPKActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mRvList = null;

    // Removing the listener lets the back view drop its reference to the activity.
    viewCommonbarBack.setOnClickListener(null);
    viewCommonbarBack = null;
  }
}
