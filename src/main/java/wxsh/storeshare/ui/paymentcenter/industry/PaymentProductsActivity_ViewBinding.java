/*
 * Connects the activity's annotated fields and click methods to views found in the source view.
 * The constructor looks up each required id, casts it to the field's type and assigns it. It
 * attaches debouncing click listeners that forward to showUseStatus, clickBack and payButton. The
 * three clickable views are also kept here, so unbind can detach their listeners after clearing
 * every field; unbind may run only once.
 */
package wxsh.storeshare.ui.paymentcenter.industry;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class PaymentProductsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind checks it to detect a second call.
   */
  private PaymentProductsActivity target;

  /**
   * The three views that get click listeners are kept so unbind can remove those listeners again.
   */
  private View viewCommonbarRightText;

  private View viewCommonbarBack;

  private View viewPayButton;

  public PaymentProductsActivity_ViewBinding(final PaymentProductsActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails if the layout has no view with this id, so a missing or renamed id
    // shows up when binding rather than later as a null field.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.payment_product_list_view, "field 'recyclerView'", RecyclerView.class);
    // This view serves both as the commonRightText field and as the showUseStatus click target, so
    // it is found once, cast for the field and then given the listener.
    view = Utils.findRequiredView(source, R.id.commonbar_right_text, "field 'commonRightText' and method 'showUseStatus'");
    target.commonRightText = Utils.castView(view, R.id.commonbar_right_text, "field 'commonRightText'", TextView.class);
    viewCommonbarRightText = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so rapid taps do not open the screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showUseStatus(v);
      }
    });
    target.aliPayment = Utils.findRequiredViewAsType(source, R.id.alipayment, "field 'aliPayment'", CheckBox.class);
    target.weiPayment = Utils.findRequiredViewAsType(source, R.id.weixinpayment, "field 'weiPayment'", CheckBox.class);
    target.backUpMoneyPayment = Utils.findRequiredViewAsType(source, R.id.backup_money_payment, "field 'backUpMoneyPayment'", CheckBox.class);
    target.textViewShopName = Utils.findRequiredViewAsType(source, R.id.payment_product_shop_name, "field 'textViewShopName'", TextView.class);
    target.textViewRechargeType = Utils.findRequiredViewAsType(source, R.id.payment_product_recharge_type, "field 'textViewRechargeType'", TextView.class);
    target.textViewRemainingType = Utils.findRequiredViewAsType(source, R.id.payment_product_remaining_type, "field 'textViewRemainingType'", TextView.class);
    target.textViewRemainingValue = Utils.findRequiredViewAsType(source, R.id.payment_product_remaining_value, "field 'textViewRemainingValue'", TextView.class);
    target.textViewPurchaseTypeTitle = Utils.findRequiredViewAsType(source, R.id.payment_product_purchase_type_title, "field 'textViewPurchaseTypeTitle'", TextView.class);
    target.textViewTotalMoney = Utils.findRequiredViewAsType(source, R.id.payment_product_total_money, "field 'textViewTotalMoney'", TextView.class);
    target.lLAllyTopMsg = Utils.findRequiredViewAsType(source, R.id.payment_product_ally_top_msg, "field 'lLAllyTopMsg'", TextView.class);
    target.rlBackUpCheckbox = Utils.findRequiredViewAsType(source, R.id.payment_product_backup_relativeL, "field 'rlBackUpCheckbox'", RelativeLayout.class);
    target.clAllyInputLayout = Utils.findRequiredViewAsType(source, R.id.payment_product_ally_input_layout, "field 'clAllyInputLayout'", ConstraintLayout.class);
    target.allyInputMoneyET = Utils.findRequiredViewAsType(source, R.id.payment_product_ally_input_money, "field 'allyInputMoneyET'", EditText.class);
    target.methodsLayout = Utils.findRequiredViewAsType(source, R.id.payment_product_methods_layout, "field 'methodsLayout'", LinearLayout.class);
    target.smallVideoLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout3, "field 'smallVideoLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewCommonbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    // The pay button has no field of its own; only its click is bound, with debouncing against
    // double taps that would start two orders.
    view = Utils.findRequiredView(source, R.id.pay_button, "method 'payButton'");
    viewPayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payButton(v);
      }
    });
  }

  @Override
  public void unbind() {
    PaymentProductsActivity target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object is still held.
    target.commonTitle = null;
    target.recyclerView = null;
    target.commonRightText = null;
    target.aliPayment = null;
    target.weiPayment = null;
    target.backUpMoneyPayment = null;
    target.textViewShopName = null;
    target.textViewRechargeType = null;
    target.textViewRemainingType = null;
    target.textViewRemainingValue = null;
    target.textViewPurchaseTypeTitle = null;
    target.textViewTotalMoney = null;
    target.lLAllyTopMsg = null;
    target.rlBackUpCheckbox = null;
    target.clAllyInputLayout = null;
    target.allyInputMoneyET = null;
    target.methodsLayout = null;
    target.smallVideoLayout = null;

    // Detaching the listeners removes their references to the activity, so a click arriving after
    // unbind cannot reach it.
    viewCommonbarRightText.setOnClickListener(null);
    viewCommonbarRightText = null;
    viewCommonbarBack.setOnClickListener(null);
    viewCommonbarBack = null;
    viewPayButton.setOnClickListener(null);
    viewPayButton = null;
  }
}
