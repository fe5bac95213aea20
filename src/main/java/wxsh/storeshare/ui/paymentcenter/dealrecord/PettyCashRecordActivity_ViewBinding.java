/*
 * Links PettyCashRecordActivity's title and list fields and its back-click method to views in the
 * layout. The constructor assigns the fields and installs a debouncing back listener. unbind
 * clears the fields and the listener, and a second unbind call throws.
 */
package wxsh.storeshare.ui.paymentcenter.dealrecord;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class PettyCashRecordActivity_ViewBinding implements Unbinder {
  private PettyCashRecordActivity target;

  private View backView;

  /**
   * Each required lookup fails at bind time if the id is absent or has the wrong view type.
   */
  public PettyCashRecordActivity_ViewBinding(final PettyCashRecordActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.petty_cash_recycleview = Utils.findRequiredViewAsType(source, R.id.petty_cash_recycleview, "field 'petty_cash_recycleview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    PettyCashRecordActivity target = this.target;
    // The null check marks an unbind that has already run, so the second call fails instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.petty_cash_recycleview = null;

    // Removing the listener drops the listener's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
