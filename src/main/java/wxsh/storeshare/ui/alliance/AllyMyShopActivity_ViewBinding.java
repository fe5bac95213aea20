/*
 * Binds the my-shop activity's six views by id into its fields and wires the back button to
 * clickBack through a debounced listener. unbind then clears those fields and detaches the
 * listener, and throws if it is called a second time.
 */
package wxsh.storeshare.ui.alliance;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wxsh.thirdpart.excelpanel.ExcelPanel;

import wxsh.storeshare.R;

public class AllyMyShopActivity_ViewBinding implements Unbinder {
  /**
   * Nulled first in unbind so that a repeat call is caught by the null check.
   */
  private AllyMyShopActivity target;

  /**
   * This binding assigns no target field for the back button, so this is the only reference unbind
   * can use to remove its listener.
   */
  private View viewBack;

  public AllyMyShopActivity_ViewBinding(final AllyMyShopActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of another class, makes construction fail with an exception naming
    // the quoted field.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.ally_coupon_total = Utils.findRequiredViewAsType(source, R.id.ally_coupon_total, "field 'ally_coupon_total'", TextView.class);
    target.ally_coupon_has = Utils.findRequiredViewAsType(source, R.id.ally_coupon_has, "field 'ally_coupon_has'", TextView.class);
    target.ally_coupon_use = Utils.findRequiredViewAsType(source, R.id.ally_coupon_use, "field 'ally_coupon_use'", TextView.class);
    target.ally_myshop_detail = Utils.findRequiredViewAsType(source, R.id.ally_myshop_detail, "field 'ally_myshop_detail'", TextView.class);
    target.enrollExcelView = Utils.findRequiredViewAsType(source, R.id.enroll_excel, "field 'enrollExcelView'", ExcelPanel.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    AllyMyShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.ally_coupon_total = null;
    target.ally_coupon_has = null;
    target.ally_coupon_use = null;
    target.ally_myshop_detail = null;
    target.enrollExcelView = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
