/*
 * Connects StorePayQcodeActivity's title-bar back button and save button to clickBack and
 * clickSaveBtn through debounced listeners, and detaches them when unbind runs.
 */
package wxsh.storeshare.ui.store_user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class StorePayQcodeActivity_ViewBinding implements Unbinder {
    private StorePayQcodeActivity target;

    private View backView;
    private View saveButtonView;

    /**
     * findRequiredView throws if either id is absent, naming the bound method in its message, so
     * the layout passed as source must contain both.
     */
    public StorePayQcodeActivity_ViewBinding(final StorePayQcodeActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.store_payqcode_info_save_btn, "method 'clickSaveBtn'");
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSaveBtn(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Unbinding twice throws. The first call clears the target and removes both listeners, so
        // the views stop referencing the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        backView.setOnClickListener(null);
        backView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }
}
