/*
 * Binds the activity's six click handlers to their views. The constructor looks up each required
 * view in source, keeps it in a field, and sets a DebouncingOnClickListener on it that forwards
 * the click to the matching package-private method of the target. unbind removes those listeners
 * and drops every reference; after that the same binding cannot be unbound again.
 */
package wxsh.storeshare.ui.inventory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class StockListActivity_ViewBinding implements Unbinder {
    private StockListActivity target;

    private View backView;
    private View scanView;
    private View searchView;
    private View bigCategoryView;
    private View midCategoryView;
    private View smallCategoryView;

    /**
     * Utils.findRequiredView is given a description of the method each view is needed for; with
     * the usual ButterKnife behavior, a view missing from the layout fails here at bind time
     * instead of on a later click.
     */
    public StockListActivity_ViewBinding(final StockListActivity target, View source) {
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
        view = Utils.findRequiredView(source, R.id.common_right_btn, "method 'clickScanBtn'");
        scanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickScanBtn(v);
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
        view = Utils.findRequiredView(source, R.id.big_category_select_btn, "method 'clickBigCategoryBtn'");
        bigCategoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBigCategoryBtn(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mid_category_select_btn, "method 'clickMidCategoryBtn'");
        midCategoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMidCategoryBtn(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.small_category_select_btn, "method 'clickSmallCategoryBtn'");
        smallCategoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSmallCategoryBtn(v);
            }
        });
    }

    @Override
    public void unbind() {
        // target being null means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Detaching each listener releases the reference the listener holds to the activity.
        backView.setOnClickListener(null);
        backView = null;
        scanView.setOnClickListener(null);
        scanView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        bigCategoryView.setOnClickListener(null);
        bigCategoryView = null;
        midCategoryView.setOnClickListener(null);
        midCategoryView = null;
        smallCategoryView.setOnClickListener(null);
        smallCategoryView = null;
    }
}
