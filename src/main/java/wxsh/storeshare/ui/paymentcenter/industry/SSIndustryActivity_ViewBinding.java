/*
 * Connects SSIndustryActivity's view fields and its back and pay click handlers to views found
 * under the given source view, and undoes all of it in unbind. The constructor fills the fields
 * and attaches listeners; unbind nulls the fields and detaches the listeners.
 */
package wxsh.storeshare.ui.paymentcenter.industry;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class SSIndustryActivity_ViewBinding implements Unbinder {
    private SSIndustryActivity target;

    private View commonbarBackView;
    private View payButtonView;

    /**
     * Each required lookup fails with an error quoting its description string if the view is
     * missing or of another type.
     */
    public SSIndustryActivity_ViewBinding(final SSIndustryActivity target, View source) {
        this.target = target;

        View view;
        target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
        target.package_list = Utils.findRequiredViewAsType(source, R.id.package_list, "field 'package_list'", RecyclerView.class);
        target.aliPayment = Utils.findRequiredViewAsType(source, R.id.alipayment, "field 'aliPayment'", CheckBox.class);
        target.weiPayment = Utils.findRequiredViewAsType(source, R.id.weixinpayment, "field 'weiPayment'", CheckBox.class);
        target.industry_shop_name = Utils.findRequiredViewAsType(source, R.id.industry_shop_name, "field 'industry_shop_name'", TextView.class);
        target.industry_renew_type = Utils.findRequiredViewAsType(source, R.id.industry_renew_type, "field 'industry_renew_type'", TextView.class);
        target.expiration_time = Utils.findRequiredViewAsType(source, R.id.expiration_time, "field 'expiration_time'", TextView.class);
        target.package_type = Utils.findRequiredViewAsType(source, R.id.package_type, "field 'package_type'", TextView.class);
        target.totalNum = Utils.findRequiredViewAsType(source, R.id.totalNum, "field 'totalNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
        commonbarBackView = view;
        // A debouncing listener ignores a click arriving while a previous one is still pending, so
        // a quick double tap calls clickBack or payButton once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pay_button, "method 'payButton'");
        payButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.payButton(v);
            }
        });
    }

    @Override
    public void unbind() {
        SSIndustryActivity target = this.target;
        // target is cleared first, so a second unbind throws instead of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonTitle = null;
        target.package_list = null;
        target.aliPayment = null;
        target.weiPayment = null;
        target.industry_shop_name = null;
        target.industry_renew_type = null;
        target.expiration_time = null;
        target.package_type = null;
        target.totalNum = null;

        // The click views are kept only so their listeners, which hold the activity, can be
        // detached here.
        commonbarBackView.setOnClickListener(null);
        commonbarBackView = null;
        payButtonView.setOnClickListener(null);
        payButtonView = null;
    }
}
