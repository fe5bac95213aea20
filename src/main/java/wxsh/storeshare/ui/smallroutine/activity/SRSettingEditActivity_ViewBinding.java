/*
 * Connects five clickable views in the settings-edit layout to the matching click methods of
 * SRSettingEditActivity, and disconnects them on unbind. The constructor looks up each view in the
 * source hierarchy, keeps it in a field and attaches a listener that forwards the click to the
 * target. unbind reverses this and may run only once.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class SRSettingEditActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the binding as already
     * released.
     */
    private SRSettingEditActivity target;

    private View backView;
    private View upOrDownView;
    private View goShopView;
    private View expressView;
    private View expressModuleView;

    /**
     * Each lookup goes through Utils.findRequiredView, which throws if the id is absent from
     * source and puts the quoted method name in its error message, so all five ids must exist in
     * the inflated layout.
     */
    public SRSettingEditActivity_ViewBinding(final SRSettingEditActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.activity_checkoutproductselected_backview, "method 'clickBack'");
        backView = view;
        // DebouncingOnClickListener ignores clicks that arrive while an earlier debounced click is
        // still being dispatched, so a quick double tap reaches clickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_confirm_code, "method 'clickUpOrDownAction'");
        upOrDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUpOrDownAction(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lin_express_type_goshop, "method 'clickSelectGoShop'");
        goShopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSelectGoShop(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lin_express_type_express, "method 'clickSelectExpress'");
        expressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSelectExpress(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sr_pro_setting_express_content, "method 'clickSelectExpressModule'");
        expressModuleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSelectExpressModule(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws here instead of touching view fields that were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        backView.setOnClickListener(null);
        backView = null;
        upOrDownView.setOnClickListener(null);
        upOrDownView = null;
        goShopView.setOnClickListener(null);
        goShopView = null;
        expressView.setOnClickListener(null);
        expressView = null;
        expressModuleView.setOnClickListener(null);
        expressModuleView = null;
    }
}
