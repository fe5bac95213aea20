/*
 * Connects eight clickable views of DiscountCreateActivity to its @OnClick methods. The
 * constructor looks up each view by id under source, keeps a reference to it, and gives it a
 * DebouncingOnClickListener that calls the matching method on the target. unbind removes all eight
 * listeners, drops every reference, and throws if called a second time.
 */
package wxsh.storeshare.ui.active;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class DiscountCreateActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and checked first there, so it also records whether bindings are still
   * active.
   */
  private DiscountCreateActivity activity;

  private View backView;

  private View expressView;

  private View goShopView;

  private View expressModelSelectView;

  private View nextView;

  private View activeRangeView;

  private View startTimeView;

  private View endTimeView;

  /**
   * findRequiredView fails when an id is not found under source; the description string names the
   * method, for use in that error.
   */
  public DiscountCreateActivity_ViewBinding(final DiscountCreateActivity target, View source) {
    this.activity = target;

    View view;
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one's
    // re-enable has run on the main thread, so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gettype_express, "method 'toggleSelectExpress'");
    expressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleSelectExpress(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gettype_goshop, "method 'toggleSelectGoShop'");
    goShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleSelectGoShop(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dis_create_express_model_select, "method 'clickToSelectExpressModel'");
    expressModelSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToSelectExpressModel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dis_create_next, "method 'clickNextBtn'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNextBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dis_create_active_range, "method 'clickActiveRange'");
    activeRangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickActiveRange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dis_create_start_time, "method 'editStartTime'");
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editStartTime(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dis_create_end_time, "method 'editEndTime'");
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editEndTime(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because activity was set to null by the first.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    // Each listener is removed before the reference is dropped, so the views no longer point at
    // handlers that call into the target.
    backView.setOnClickListener(null);
    backView = null;
    expressView.setOnClickListener(null);
    expressView = null;
    goShopView.setOnClickListener(null);
    goShopView = null;
    expressModelSelectView.setOnClickListener(null);
    expressModelSelectView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    activeRangeView.setOnClickListener(null);
    activeRangeView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
  }
}
