/*
 * Wires the scan screen's back button and flashlight switch to clickBack and clickFlashLight on
 * MakeInventoryScanActivity through debounced click listeners. Both views are kept so unbind can
 * detach their listeners. No activity fields are set here: the notice text and flashlight image
 * come from @InjectView.
 */
package wxsh.storeshare.ui.inventory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class MakeInventoryScanActivity_ViewBinding implements Unbinder {
  private MakeInventoryScanActivity target;

  private View view2131232667;

  private View view2131232981;

  public MakeInventoryScanActivity_ViewBinding(final MakeInventoryScanActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    view2131232667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.falshlight_switch, "method 'clickFlashLight'");
    view2131232981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFlashLight(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MakeInventoryScanActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131232667.setOnClickListener(null);
    view2131232667 = null;
    view2131232981.setOnClickListener(null);
    view2131232981 = null;
  }
}
