/*
 * Attaches the stock list activity's four click handlers to the back button, the add button and
 * the two date views found by id, keeping each view so unbind can detach its listener. Only clicks
 * are bound here; the activity's other view fields are set elsewhere.
 */
package wxsh.storeshare.ui.inventory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class InventoryInListActivity_ViewBinding implements Unbinder {
    private InventoryInListActivity target;

    /**
     * Kept only so unbind can remove the listeners set in the constructor.
     */
    private View backView;
    private View addButtonView;
    private View startTimeView;
    private View endTimeView;

    public InventoryInListActivity_ViewBinding(final InventoryInListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, and the description string names the
        // handler method in that error.
        view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
        backView = view;
        // Butter Knife's DebouncingOnClickListener ignores rapid repeat clicks, then forwards the
        // click to the activity method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.commonbar_right_btn, "method 'clickAddBtn'");
        addButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAddBtn(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_billconsumdetials_startTime, "method 'clickSetStartTime'");
        startTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSetStartTime(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_billconsumdetials_endTime, "method 'clickSetEndTime'");
        endTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSetEndTime(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws; removing the listeners stops these views from calling back into
        // the activity, and nulling the fields releases the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        backView.setOnClickListener(null);
        backView = null;
        addButtonView.setOnClickListener(null);
        addButtonView = null;
        startTimeView.setOnClickListener(null);
        startTimeView = null;
        endTimeView.setOnClickListener(null);
        endTimeView = null;
    }
}
