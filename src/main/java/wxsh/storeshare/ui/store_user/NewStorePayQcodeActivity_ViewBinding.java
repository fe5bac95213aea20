/*
 * Connects the common title bar's back and right buttons in NewStorePayQcodeActivity's layout to
 * clickBack and clickTopRightIV through debounced click listeners, and detaches them on unbind.
 */
package wxsh.storeshare.ui.store_user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class NewStorePayQcodeActivity_ViewBinding implements Unbinder {
    private NewStorePayQcodeActivity target;

    private View backView;
    private View rightButtonView;

    /**
     * Both ids are looked up with findRequiredView, which throws if either one is missing from
     * source.
     */
    public NewStorePayQcodeActivity_ViewBinding(final NewStorePayQcodeActivity target, View source) {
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
        view = Utils.findRequiredView(source, R.id.commonbar_right_btn, "method 'clickTopRightIV'");
        rightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTopRightIV(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The null target doubles as the released flag, so unbind is allowed once. After it, both
        // listeners are removed and the view fields nulled, so the views no longer reach the
        // activity through them.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        backView.setOnClickListener(null);
        backView = null;
        rightButtonView.setOnClickListener(null);
        rightButtonView = null;
    }
}
