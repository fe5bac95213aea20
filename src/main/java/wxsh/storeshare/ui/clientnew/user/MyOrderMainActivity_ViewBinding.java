/*
 * Links the back button of MyOrderMainActivity to its clickBack method through a debouncing click
 * listener and removes that link in unbind. The constructor finds the view inside the given source
 * view and keeps it, so unbind can later detach the listener.
 */
package wxsh.storeshare.ui.clientnew.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class MyOrderMainActivity_ViewBinding implements Unbinder {
  private MyOrderMainActivity target;

  private View backView;

  public MyOrderMainActivity_ViewBinding(final MyOrderMainActivity target, View source) {
    this.target = target;

    View view;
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
    // A null target marks the binding as already cleared, so unbind works once and a second call
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
