/*
 * Wires the three click targets of DiscountDetailActivity. The constructor looks up each view by
 * id, keeps it and forwards its debounced clicks to the matching activity method. unbind detaches
 * those listeners and drops every reference, including the activity.
 */
package wxsh.storeshare.ui.clientnew.active;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class DiscountDetailActivity_ViewBinding implements Unbinder {
	private DiscountDetailActivity target;

	private View backView;

	private View goOrderView;

	private View shareView;

	public DiscountDetailActivity_ViewBinding(final DiscountDetailActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is not in the inflated layout; the text names the
		// bound method for that error message.
		view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickBack(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.pro_detail_go_order, "method 'clickGoOrder'");
		goOrderView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickGoOrder(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.commonbar_right_btn, "method 'clickShareBtn'");
		shareView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickShareBtn(v);
			}
		});
	}

	@Override
	public void unbind() {
		// A second unbind fails at once because target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		backView.setOnClickListener(null);
		backView = null;
		goOrderView.setOnClickListener(null);
		goOrderView = null;
		shareView.setOnClickListener(null);
		shareView = null;
	}
}
