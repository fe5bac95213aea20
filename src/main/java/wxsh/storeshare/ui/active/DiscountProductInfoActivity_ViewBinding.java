/*
 * Binds the back button of DiscountProductInfoActivity. The constructor finds the required view by
 * id and forwards debounced clicks to clickBack. unbind removes that listener and drops both
 * references, and throws if called twice.
 */
package wxsh.storeshare.ui.active;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class DiscountProductInfoActivity_ViewBinding implements Unbinder {
  private DiscountProductInfoActivity target;

  private View backView;

  public DiscountProductInfoActivity_ViewBinding(final DiscountProductInfoActivity target,
      View source) {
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
