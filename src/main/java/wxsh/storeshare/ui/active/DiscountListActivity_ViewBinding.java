/*
 * Connects three clickable views of the discount list screen to its handlers and releases them in
 * unbind(). The back and add buttons pass the clicked view to the target, while the type toggle
 * calls its handler without arguments. Views are kept in fields so that unbind() can detach their
 * listeners.
 */
package wxsh.storeshare.ui.active;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class DiscountListActivity_ViewBinding implements Unbinder {
  private DiscountListActivity target;

  private View backView;

  private View addDiscountView;

  private View moreTypesView;

  public DiscountListActivity_ViewBinding(final DiscountListActivity target, View source) {
    this.target = target;

    View view;
    // Throws during binding if the layout lacks this id, so the screen fails when it is bound
    // rather than on a click.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBackBtn'");
    backView = view;
    // The debouncing listener drops repeat taps until the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBackBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_right_btn, "method 'clickAddDiscountActive'");
    addDiscountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddDiscountActive(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.discount_list_more_lin, "method 'toggleShowTypes'");
    moreTypesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleShowTypes();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind() may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners are detached before the fields are cleared, so the views no longer reach the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
    addDiscountView.setOnClickListener(null);
    addDiscountView = null;
    moreTypesView.setOnClickListener(null);
    moreTypesView = null;
  }
}
