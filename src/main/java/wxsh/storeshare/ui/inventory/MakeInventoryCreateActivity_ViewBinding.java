/*
 * Wires the five click targets of the inventory-count screen (back, search, scan, commit and add)
 * to the matching MakeInventoryCreateActivity methods through debouncing listeners, and detaches
 * them later. Only click handlers are bound here; the screen's fields come from the roboguice
 * InjectView annotations. Each id is looked up under source, and a missing id throws an exception
 * naming its handler. unbind nulls the target first, so a second call throws, and then it removes
 * each listener and drops each view reference.
 */
package wxsh.storeshare.ui.inventory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class MakeInventoryCreateActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind and checked there to detect an already-released binding.
     */
    private MakeInventoryCreateActivity target;

    private View backView;
    private View searchView;
    private View scanView;
    private View commitView;
    private View addItemView;

    public MakeInventoryCreateActivity_ViewBinding(final MakeInventoryCreateActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
        backView = view;
        // Each listener passes the tapped View on to its handler, and rapid repeated taps reach
        // the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_icon, "method 'clickSearchBtn'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSearchBtn(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.common_right_btn, "method 'clickScanBtn'");
        scanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickScanBtn(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.make_inv_create_action_commit, "method 'clickCommitBtn'");
        commitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCommitBtn(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.make_inv_create_item_add, "method 'clickAddItem'");
        addItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAddItem(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A binding can be released only once; a repeat call fails here before touching the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        backView.setOnClickListener(null);
        backView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        scanView.setOnClickListener(null);
        scanView = null;
        commitView.setOnClickListener(null);
        commitView = null;
        addItemView.setOnClickListener(null);
        addItemView = null;
    }
}
