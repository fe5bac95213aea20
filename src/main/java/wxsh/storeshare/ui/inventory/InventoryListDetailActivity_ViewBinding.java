/*
 * Binds the back button in the detail screen to InventoryListDetailActivity.clickBack through a
 * debouncing click listener; unbind removes that listener and drops both references.
 */
package wxsh.storeshare.ui.inventory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class InventoryListDetailActivity_ViewBinding implements Unbinder {
  private InventoryListDetailActivity target;

  private View backView;

  public InventoryListDetailActivity_ViewBinding(final InventoryListDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the view is absent, and the string names the bound method for
    // that error.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
