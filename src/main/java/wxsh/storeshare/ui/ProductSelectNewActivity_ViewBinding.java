/*
 * Connects the two click handlers of ProductSelectNewActivity to their views: the constructor
 * finds each required view by id and attaches a debouncing listener that calls the target method,
 * keeping both views so unbind can detach them.
 */
package wxsh.storeshare.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class ProductSelectNewActivity_ViewBinding implements Unbinder {
  private ProductSelectNewActivity target;

  private View confirmView;

  private View selectCategoryView;

  public ProductSelectNewActivity_ViewBinding(final ProductSelectNewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bar_btn_confirm, "method 'clickConfirmBtn'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConfirmBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pro_select_category, "method 'clickSelectSomeCategory'");
    selectCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectSomeCategory(v);
      }
    });
  }

  @Override
  public void unbind() {
    // unbind can run once; a second call throws because target is already null. Removing the
    // listeners stops the views from calling into the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    selectCategoryView.setOnClickListener(null);
    selectCategoryView = null;
  }
}
