/*
 * Wires SRSendProductActivity's three click handlers to their views, by id, under the butterknife
 * Unbinder contract. The constructor finds each required view, keeps it in a field and attaches a
 * DebouncingOnClickListener that forwards to the matching target method. unbind detaches all three
 * listeners and drops the references. It may run only once.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class SRSendProductActivity_ViewBinding implements Unbinder {
  private SRSendProductActivity target;

  private View backView;

  private View selectCompanyView;

  private View confirmView;

  public SRSendProductActivity_ViewBinding(final SRSendProductActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time when the id is absent. The description string names the
    // handler that needed the view in that error.
    view = Utils.findRequiredView(source, R.id.activity_coupon_backview, "method 'clickBack'");
    backView = view;
    // Debouncing drops rapid repeat taps, so one quick double tap on confirm does not call
    // sendConfirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sr_sendaction_lin1, "method 'selectExpressCompany'");
    selectCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectExpressCompany(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sr_send_confirm, "method 'sendConfirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendConfirm(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A cleared target marks bindings already released, so a second unbind throws instead of
    // touching the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    selectCompanyView.setOnClickListener(null);
    selectCompanyView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
