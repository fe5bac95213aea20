/*
 * Binds the scanner screen's back button and flashlight switch to clickBack and clickFlashLight
 * through debouncing listeners, and keeps each view so unbind can detach it.
 */
package wxsh.storeshare.ui.inventory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class InventoryScanActivity_ViewBinding implements Unbinder {
  private InventoryScanActivity target;

  private View backView;

  private View flashLightView;

  public InventoryScanActivity_ViewBinding(final InventoryScanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing, and the method name in the string labels that
    // failure.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.falshlight_switch, "method 'clickFlashLight'");
    flashLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFlashLight(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding twice throws because the first call clears target; after the check, both listeners
    // are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    flashLightView.setOnClickListener(null);
    flashLightView = null;
  }
}
