/*
 * Connects the activity's four click handlers to their views. For each id, the constructor looks
 * up a required view, keeps it and attaches a debouncing listener that calls the matching activity
 * method. unbind detaches all four listeners and drops the references. It may run only once.
 */
package wxsh.storeshare.ui.clientnew;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class ScanResultVerifyMemberActivity_ViewBinding implements Unbinder {
  private ScanResultVerifyMemberActivity target;

  private View backView;

  private View refreshView;

  private View confirmView;

  private View printView;

  public ScanResultVerifyMemberActivity_ViewBinding(final ScanResultVerifyMemberActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the source. The text names the handler in
    // that failure.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    // DebouncingOnClickListener ignores rapid repeat taps before forwarding to doClick, which
    // calls into the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBack(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_result_empty_refresh, "method 'clickRefresh'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickRefresh(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_action_confirm, "method 'clickConfirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickConfirm(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_action_print, "method 'clickPrint'");
    printView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickPrint(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ScanResultVerifyMemberActivity target = this.target;
    // A second call finds target already null and throws, so unbind must run exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener stops the views from keeping the activity reachable after unbinding.
    backView.setOnClickListener(null);
    backView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    printView.setOnClickListener(null);
    printView = null;
  }
}
