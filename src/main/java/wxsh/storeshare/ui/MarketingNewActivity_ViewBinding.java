/*
 * Wires MarketingNewActivity's click handlers to their views, in the form ButterKnife's Unbinder
 * expects. The constructor looks up each view in source, keeps it in a field, and gives it a
 * debouncing listener that calls the matching handler on target. unbind reverses this exactly
 * once, clearing every listener and reference so the views stop holding the activity.
 */
package wxsh.storeshare.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class MarketingNewActivity_ViewBinding implements Unbinder {
  private MarketingNewActivity target;

  private View viewSelfMedia;

  private View viewRedpacket;

  private View viewCoupon;

  private View viewTurntable;

  private View viewSingin;

  private View viewReport;

  private View viewClose;

  public MarketingNewActivity_ViewBinding(final MarketingNewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, naming the method from the
    // description string, so every listed view must exist in the layout.
    view = Utils.findRequiredView(source, R.id.self_media, "method 'clickDiscount'");
    viewSelfMedia = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before its posted
    // re-enable has run, so a quick double tap calls the handler once. Each listener captures the
    // final target parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDiscount(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.marketing_new_redpacket, "method 'clickRedpacket'");
    viewRedpacket = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRedpacket(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.marketing_new_coupon, "method 'clickConpon'");
    viewCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConpon(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.marketing_new_turntable, "method 'clickTurntable'");
    viewTurntable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTurntable(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.marketing_new_singin, "method 'clickSingn'");
    viewSingin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSingn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.marketing_new_report, "method 'clickReport'");
    viewReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReport(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.marketing_new_close, "method 'clickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MarketingNewActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching each listener drops the anonymous classes that capture target, and nulling the
    // fields drops the views themselves.
    viewSelfMedia.setOnClickListener(null);
    viewSelfMedia = null;
    viewRedpacket.setOnClickListener(null);
    viewRedpacket = null;
    viewCoupon.setOnClickListener(null);
    viewCoupon = null;
    viewTurntable.setOnClickListener(null);
    viewTurntable = null;
    viewSingin.setOnClickListener(null);
    viewSingin = null;
    viewReport.setOnClickListener(null);
    viewReport = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
