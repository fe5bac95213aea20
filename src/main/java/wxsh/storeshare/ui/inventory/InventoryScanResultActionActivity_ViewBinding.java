/*
 * Connects four clickable views of an inventory scan-result screen to handler methods on the given
 * activity, and later disconnects them. The constructor looks up each view by id under the source
 * view, keeps a reference to it, and installs a debouncing listener that forwards the click to the
 * matching target method. unbind removes those listeners and references so the views stop calling
 * into the activity.
 */
package wxsh.storeshare.ui.inventory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class InventoryScanResultActionActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, so a null value marks the binding as already
     * released.
     */
    private InventoryScanResultActionActivity target;

    private View addMoreView;
    private View backView;
    private View addOneItemView;
    private View commitView;

    public InventoryScanResultActionActivity_ViewBinding(final InventoryScanResultActionActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming this handler when the id is not under
        // source, so each of the four ids must exist in the bound layout.
        view = Utils.findRequiredView(source, R.id.action_commit, "method 'clickCommitBtn'");
        commitView = view;
        // The debouncing listener collapses rapid repeated taps into a single doClick call on the
        // target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCommitBtn(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.action_add_more, "method 'clickAdmore'");
        addMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAdmore(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.inventory_action_edit_add, "method 'clickAddOneItem'");
        addOneItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAddOneItem(v);
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled first, so a second unbind call throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        commitView.setOnClickListener(null);
        commitView = null;
        addMoreView.setOnClickListener(null);
        addMoreView = null;
        backView.setOnClickListener(null);
        backView = null;
        addOneItemView.setOnClickListener(null);
        addOneItemView = null;
    }
}
