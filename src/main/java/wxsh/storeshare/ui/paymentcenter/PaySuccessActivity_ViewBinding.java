/*
 * Connects PaySuccessActivity to its layout. The constructor looks up each required view in source
 * and stores the three TextViews into the activity's fields. It then attaches click listeners on
 * the back and login views, and these forward to the activity's handlers. unbind undoes this
 * exactly once: it nulls the fields and detaches both listeners. The two clicked views are kept in
 * fields so that unbind can reach them.
 */
package wxsh.storeshare.ui.paymentcenter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class PaySuccessActivity_ViewBinding implements Unbinder {
    private PaySuccessActivity target;

    private View backView;
    private View openLoginView;

    public PaySuccessActivity_ViewBinding(PaySuccessActivity target, View source) {
        this.target = target;

        View view;
        // The description string only labels the error raised when the id is absent or of the
        // wrong type, so a layout lacking any of these ids fails at binding time rather than
        // later.
        target.textMoneyUnitTV = Utils.findRequiredViewAsType(source, R.id.textMoneyUnitTV, "field 'textMoneyUnitTV'", TextView.class);
        target.pricePayedTV = Utils.findRequiredViewAsType(source, R.id.pricePayedTV, "field 'pricePayedTV'", TextView.class);
        target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'paySuccessClickBack'");
        backView = view;
        // DebouncingOnClickListener drops rapid repeated taps before forwarding to doClick, so the
        // handler does not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.paySuccessClickBack(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.open_login, "method 'paySuccessClick'");
        openLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.paySuccessClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        PaySuccessActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textMoneyUnitTV = null;
        target.pricePayedTV = null;
        target.commonTitle = null;

        // Detaching the listeners stops these views from keeping the anonymous listeners, and
        // through them the activity, reachable.
        backView.setOnClickListener(null);
        backView = null;
        openLoginView.setOnClickListener(null);
        openLoginView = null;
    }
}
