/*
 * Connects the fragment's add button to clickAdd and disconnects it again. The constructor finds
 * the required view shop_branch_add_btn under source and installs a ButterKnife debouncing
 * listener that forwards clicks to target. unbind clears target and the listener, and throws if it
 * is called a second time.
 */
package wxsh.storeshare.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class ChildShopFragment_ViewBinding implements Unbinder {
  private ChildShopFragment target;

  private View addButton;

  public ChildShopFragment_ViewBinding(final ChildShopFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.shop_branch_add_btn, "method 'clickAdd'");
    addButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAdd(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    addButton.setOnClickListener(null);
    addButton = null;
  }
}
