/*
 * Connects the three click handlers of SROrderDetailActivity to their views and can detach them
 * again. The constructor finds each required view in source and sets a listener that forwards to
 * clickBack, clickSendBtn or clickRefreshAgain. It keeps each view so unbind can remove the
 * listener. unbind clears the target and views, and a second call throws.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class SROrderDetailActivity_ViewBinding implements Unbinder {
  private SROrderDetailActivity target;

  private View backView;

  private View confirmSendView;

  private View refreshView;

  public SROrderDetailActivity_ViewBinding(final SROrderDetailActivity target, View source) {
    this.target = target;

    View view;
    // The string names the bound method for the error that Utils.findRequiredView raises when the
    // id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.activity_coupon_backview, "method 'clickBack'");
    backView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sr_order_detail_confirm_send, "method 'clickSendBtn'");
    confirmSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sr_order_detail_empty_refesh, "method 'clickRefreshAgain'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefreshAgain(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag, so null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    confirmSendView.setOnClickListener(null);
    confirmSendView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
