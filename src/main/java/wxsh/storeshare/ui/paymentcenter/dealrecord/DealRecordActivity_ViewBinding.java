/*
 * Links DealRecordActivity's annotated fields and click methods to the views in its layout and
 * clears those links again. The constructor looks up each view by id and assigns it to the target.
 * It wraps the back and right-text buttons in debouncing listeners that call clickBack and
 * getPettyCashRecord. unbind nulls the fields and removes both listeners.
 */
package wxsh.storeshare.ui.paymentcenter.dealrecord;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class DealRecordActivity_ViewBinding implements Unbinder {
  private DealRecordActivity target;

  /**
   * Kept so unbind can remove the back listener.
   */
  private View backView;

  /**
   * Kept so unbind can remove the right-text listener.
   */
  private View rightTextView;

  public DealRecordActivity_ViewBinding(final DealRecordActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups fail at bind time if the id is absent from the layout or has another
    // view type, rather than leaving a null field.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.deal_record_recycleview = Utils.findRequiredViewAsType(source, R.id.deal_record_recycleview, "field 'deal_record_recycleview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap does not call the
    // target method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_right_text, "method 'getPettyCashRecord'");
    rightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getPettyCashRecord(v);
      }
    });
  }

  @Override
  public void unbind() {
    DealRecordActivity target = this.target;
    // A second unbind call throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.deal_record_recycleview = null;

    backView.setOnClickListener(null);
    backView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;
  }
}
