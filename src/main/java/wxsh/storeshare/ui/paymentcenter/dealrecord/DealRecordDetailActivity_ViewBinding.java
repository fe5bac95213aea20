/*
 * Links DealRecordDetailActivity's thirteen annotated view fields and its back-click method to
 * views in the layout, and clears them again on unbind. The constructor looks up each field by id
 * and type and assigns it to the target. It then wraps the back button in a debouncing listener
 * that calls clickBack. unbind nulls every field and removes that listener, and it must be called
 * at most once per binding.
 */
package wxsh.storeshare.ui.paymentcenter.dealrecord;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class DealRecordDetailActivity_ViewBinding implements Unbinder {
  private DealRecordDetailActivity target;

  /**
   * Held only so unbind can remove the back listener; no other view here gets a listener.
   */
  private View backView;

  /**
   * Fields are assigned before the listener is installed, so any click that reaches clickBack
   * finds the views already set.
   */
  public DealRecordDetailActivity_ViewBinding(final DealRecordDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing from the layout or its view is not of
    // the requested class.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.record_detail_name = Utils.findRequiredViewAsType(source, R.id.record_detail_name, "field 'record_detail_name'", TextView.class);
    target.record_detail_price = Utils.findRequiredViewAsType(source, R.id.record_detail_price, "field 'record_detail_price'", TextView.class);
    target.record_shop_name = Utils.findRequiredViewAsType(source, R.id.record_shop_name, "field 'record_shop_name'", TextView.class);
    target.record_payment_type = Utils.findRequiredViewAsType(source, R.id.record_payment_type, "field 'record_payment_type'", TextView.class);
    // The renewal row is requested as a LinearLayout, so the layout must declare that id with a
    // LinearLayout-compatible view, or the bind fails.
    target.rl_renew = Utils.findRequiredViewAsType(source, R.id.rl_renew, "field 'rl_renew'", LinearLayout.class);
    target.record_renew = Utils.findRequiredViewAsType(source, R.id.record_renew, "field 'record_renew'", TextView.class);
    target.record_money_title = Utils.findRequiredViewAsType(source, R.id.record_money_title, "field 'record_money_title'", TextView.class);
    target.record_money_content = Utils.findRequiredViewAsType(source, R.id.record_money_content, "field 'record_money_content'", TextView.class);
    target.record_pay_time_title = Utils.findRequiredViewAsType(source, R.id.record_pay_time_title, "field 'record_pay_time_title'", TextView.class);
    target.record_pay_time_content = Utils.findRequiredViewAsType(source, R.id.record_pay_time_content, "field 'record_pay_time_content'", TextView.class);
    target.record_order_id = Utils.findRequiredViewAsType(source, R.id.record_order_id, "field 'record_order_id'", TextView.class);
    target.record_pay_type = Utils.findRequiredViewAsType(source, R.id.record_pay_type, "field 'record_pay_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not call onBackPressed
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    DealRecordDetailActivity target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the references the activity holds to views it no longer uses.
    target.commonTitle = null;
    target.record_detail_name = null;
    target.record_detail_price = null;
    target.record_shop_name = null;
    target.record_payment_type = null;
    target.rl_renew = null;
    target.record_renew = null;
    target.record_money_title = null;
    target.record_money_content = null;
    target.record_pay_time_title = null;
    target.record_pay_time_content = null;
    target.record_order_id = null;
    target.record_pay_type = null;

    // Removing the listener breaks the link from the back view to the anonymous listener, which
    // holds the activity as target.
    backView.setOnClickListener(null);
    backView = null;
  }
}
