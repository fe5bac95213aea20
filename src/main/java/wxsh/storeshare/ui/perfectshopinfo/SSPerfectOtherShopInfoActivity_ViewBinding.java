/*
 * Connects the SSPerfectOtherShopInfoActivity layout to the activity's annotated fields and click
 * methods. The constructor finds each required view under the root, casts and assigns it to the
 * target's field, and gives the clickable views debounced listeners that call clickStep,
 * clickBack, setHeadLogo and savaShopOtherInfo. The four clickable views are also kept here, so
 * unbind() can clear the target's fields, detach those listeners and drop them.
 */
package wxsh.storeshare.ui.perfectshopinfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class SSPerfectOtherShopInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind(); a second unbind() checks this and throws.
   */
  private SSPerfectOtherShopInfoActivity target;

  private View viewStep;

  private View viewBack;

  private View viewHeadLogo;

  private View viewNext;

  /**
   * A missing id or a view of the wrong type throws IllegalStateException here, with the
   * description string naming the affected field or method.
   */
  public SSPerfectOtherShopInfoActivity_ViewBinding(final SSPerfectOtherShopInfoActivity target,
      View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    // The right-hand title text is both a field and the skip button, so one lookup feeds both the
    // cast field and the listener.
    view = Utils.findRequiredView(source, R.id.commonbar_right_text, "field 'commonbar_right_text' and method 'clickStep'");
    target.commonbar_right_text = Utils.castView(view, R.id.commonbar_right_text, "field 'commonbar_right_text'", TextView.class);
    viewStep = view;
    // Debounced listeners drop rapid repeat taps, so the skip, save and logo actions do not fire
    // twice from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickStep(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_back, "field 'commonbar_back' and method 'clickBack'");
    target.commonbar_back = Utils.castView(view, R.id.commonbar_back, "field 'commonbar_back'", LinearLayout.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.perfect_other_info_default_logo, "field 'mIvImg'", ImageView.class);
    target.phoneListRV = Utils.findRequiredViewAsType(source, R.id.phoneListRV, "field 'phoneListRV'", RecyclerView.class);
    // The logo container and the next button are not stored on the activity; they are bound only
    // for their click handlers.
    view = Utils.findRequiredView(source, R.id.rl_default_logo, "method 'setHeadLogo'");
    viewHeadLogo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setHeadLogo();
      }
    });
    view = Utils.findRequiredView(source, R.id.perfect_shop_info_next, "method 'savaShopOtherInfo'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.savaShopOtherInfo();
      }
    });
  }

  @Override
  public void unbind() {
    SSPerfectOtherShopInfoActivity target = this.target;
    // A second call fails instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.commonbar_right_text = null;
    target.commonbar_back = null;
    target.mIvImg = null;
    target.phoneListRV = null;

    // Removing each listener stops the views from keeping the anonymous listeners, and through
    // them the activity, reachable after unbinding.
    viewStep.setOnClickListener(null);
    viewStep = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewHeadLogo.setOnClickListener(null);
    viewHeadLogo = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
