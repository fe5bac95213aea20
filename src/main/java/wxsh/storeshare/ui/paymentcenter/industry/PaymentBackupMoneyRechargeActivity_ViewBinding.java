/*
 * Connects PaymentBackupMoneyRechargeActivity to its layout in the Butterknife way. The
 * constructor finds each required view under the source view, stores it in the activity's matching
 * field and attaches click listeners that call clickBack and payButton. unbind reverses this: it
 * nulls those fields, detaches the two listeners and drops the target, so a second call throws.
 */
package wxsh.storeshare.ui.paymentcenter.industry;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class PaymentBackupMoneyRechargeActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the bindings as already released.
     */
    private PaymentBackupMoneyRechargeActivity target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View backView;

    private View payButtonView;

    public PaymentBackupMoneyRechargeActivity_ViewBinding(final PaymentBackupMoneyRechargeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or has another type, and the quoted
        // field name goes into that error message.
        target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.payment_product_list_view, "field 'recyclerView'", RecyclerView.class);
        target.aliPayment = Utils.findRequiredViewAsType(source, R.id.alipayment, "field 'aliPayment'", CheckBox.class);
        target.weiPayment = Utils.findRequiredViewAsType(source, R.id.weixinpayment, "field 'weiPayment'", CheckBox.class);
        target.textViewShopName = Utils.findRequiredViewAsType(source, R.id.payment_product_shop_name, "field 'textViewShopName'", TextView.class);
        target.textViewRechargeType = Utils.findRequiredViewAsType(source, R.id.payment_product_recharge_type, "field 'textViewRechargeType'", TextView.class);
        target.textViewRemainingType = Utils.findRequiredViewAsType(source, R.id.payment_product_remaining_type, "field 'textViewRemainingType'", TextView.class);
        target.textViewRemainingValue = Utils.findRequiredViewAsType(source, R.id.payment_product_remaining_value, "field 'textViewRemainingValue'", TextView.class);
        target.textViewPurchaseTypeTitle = Utils.findRequiredViewAsType(source, R.id.payment_product_purchase_type_title, "field 'textViewPurchaseTypeTitle'", TextView.class);
        target.textViewTotalMoney = Utils.findRequiredViewAsType(source, R.id.payment_product_total_money, "field 'textViewTotalMoney'", TextView.class);
        target.rlBackUpCheckbox = Utils.findRequiredViewAsType(source, R.id.payment_product_backup_relativeL, "field 'rlBackUpCheckbox'", RelativeLayout.class);
        target.clAllyInputLayout = Utils.findRequiredViewAsType(source, R.id.payment_product_ally_input_layout, "field 'clAllyInputLayout'", ConstraintLayout.class);
        target.allyInputMoneyET = Utils.findRequiredViewAsType(source, R.id.payment_product_ally_input_money, "field 'allyInputMoneyET'", EditText.class);
        target.backup_money_bg = Utils.findRequiredViewAsType(source, R.id.backup_money_bg, "field 'backup_money_bg'", ConstraintLayout.class);
        // The description string names the method to report if the view is missing.
        view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
        backView = view;
        // DebouncingOnClickListener filters rapid repeat taps, so one quick double tap on back or
        // pay triggers the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.pay_button, "method 'payButton'");
        payButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.payButton();
            }
        });
    }

    @Override
    public void unbind() {
        PaymentBackupMoneyRechargeActivity target = this.target;
        // Guards against a second unbind, which would otherwise hit the listener fields after they
        // were nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonTitle = null;
        target.recyclerView = null;
        target.aliPayment = null;
        target.weiPayment = null;
        target.textViewShopName = null;
        target.textViewRechargeType = null;
        target.textViewRemainingType = null;
        target.textViewRemainingValue = null;
        target.textViewPurchaseTypeTitle = null;
        target.textViewTotalMoney = null;
        target.rlBackUpCheckbox = null;
        target.clAllyInputLayout = null;
        target.allyInputMoneyET = null;
        target.backup_money_bg = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // hold the anonymous listeners that point back at the activity.
        backView.setOnClickListener(null);
        backView = null;
        payButtonView.setOnClickListener(null);
        payButtonView = null;
    }
}
