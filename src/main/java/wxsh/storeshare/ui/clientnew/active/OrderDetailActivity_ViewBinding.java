/*
 * Connects OrderDetailActivity's back and refresh buttons. The constructor finds each required
 * view, stores it and routes debounced clicks to clickBack and clickRefresh, while unbind removes
 * both listeners and the references.
 */
package wxsh.storeshare.ui.clientnew.active;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
	private OrderDetailActivity target;

	private View backView;

	private View refreshView;

	public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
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
		view = Utils.findRequiredView(source, R.id.sr_order_detail_empty_refesh, "method 'clickRefresh'");
		refreshView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickRefresh(v);
			}
		});
	}

	@Override
	public void unbind() {
		// Calling unbind twice throws, since target is cleared on the first call; the listeners
		// are removed so the views no longer call into the activity.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		backView.setOnClickListener(null);
		backView = null;
		refreshView.setOnClickListener(null);
		refreshView = null;
	}
}
