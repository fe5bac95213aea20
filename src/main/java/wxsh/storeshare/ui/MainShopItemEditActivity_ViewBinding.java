/*
 * Butter Knife binding for MainShopItemEditActivity. The constructor looks up the back view and
 * the right-top text in source, and each of them must exist. It then attaches debounced click
 * listeners that call clickBack and clickRightTopBtn on the target. unbind removes those listeners
 * and clears the references, and it may run only once.
 */
package wxsh.storeshare.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class MainShopItemEditActivity_ViewBinding implements Unbinder {
  private MainShopItemEditActivity target;

  /**
   * Kept so that unbind can remove the listener from the same view it was set on.
   */
  private View view2131232667;

  private View view2131232672;

  public MainShopItemEditActivity_ViewBinding(final MainShopItemEditActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.commonbar_right_text, "method 'clickRightTopBtn'");
    view2131232672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRightTopBtn();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131232667.setOnClickListener(null);
    view2131232667 = null;
    view2131232672.setOnClickListener(null);
    view2131232672 = null;
  }
}
