/*
 * Connects DiscountLookActivity's five click handlers to its views. The constructor looks up each
 * required view in source by id, keeps it in a field, and attaches a DebouncingOnClickListener
 * that forwards to the matching package-private method. unbind is the only teardown: it clears the
 * target and every listener and view reference, and a second call throws because target is already
 * null.
 */
package wxsh.storeshare.ui.active;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class DiscountLookActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is what marks the bindings as cleared.
   */
  private DiscountLookActivity target;

  private View backView;

  private View refreshView;

  private View shareView;

  private View stopView;

  private View detailView;

  public DiscountLookActivity_ViewBinding(final DiscountLookActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source; the text names the handler for
    // that failure message.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.request_empty_refresh, "method 'clickRefreshBtn'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRefreshBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_right_share_btn, "method 'clickShareBtn'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShareBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dis_look_action_stop, "method 'clickStop'");
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickStop(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dis_look_action_detail, "method 'clickActiveDetail'");
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActiveDetail(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is cleared, so the views stop referencing the
    // activity through the forwarding listeners.
    backView.setOnClickListener(null);
    backView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    stopView.setOnClickListener(null);
    stopView = null;
    detailView.setOnClickListener(null);
    detailView = null;
  }
}
