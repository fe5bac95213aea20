/*
 * Connects the activity's back, close and share views to clickBack, clickFinish and shareBtn
 * through debouncing listeners, which drop rapid repeat clicks. Each view is kept so unbind can
 * detach its listener.
 */
package wxsh.storeshare.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class WebViewNewActivity_ViewBinding implements Unbinder {
  private WebViewNewActivity target;

  private View viewBack;

  private View viewFinish;

  private View viewShare;

  public WebViewNewActivity_ViewBinding(final WebViewNewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the text names the method
    // the view was bound for.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_back_delete, "method 'clickFinish'");
    viewFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_right_share_btn, "method 'shareBtn'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. Otherwise target is cleared and each listener removed, so the views
    // no longer call into the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
