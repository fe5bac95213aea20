/*
 * Connects the views of a PerfectOtherShopInfoActivity layout to the activity's fields and click
 * handlers. The constructor finds each required view under the given root, assigns it to a field
 * on the target, and for clickable views attaches a debounced listener that forwards to a target
 * method. Views that carry listeners are also kept in private fields so that unbind() can detach
 * the listeners, clear the target's fields and drop its own references, in that order.
 */
package wxsh.storeshare.ui.perfectshopinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class PerfectOtherShopInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in here; unbind() sets it back to null, which is how a second
   * unbind() is detected.
   */
  private PerfectOtherShopInfoActivity target;

  /**
   * Views that received a listener are held here only so unbind() can remove those listeners
   * later.
   */
  private View viewStartTime;

  private View viewEndTime;

  private View viewShopCamera;

  private View viewBack;

  private View viewStep;

  private View viewHeadLogo;

  private View viewNext;

  /**
   * Each lookup throws an IllegalStateException, whose message names the field or method from the
   * description string, if the id is missing under source or the view has the wrong type. A broken
   * layout therefore fails here, not later.
   */
  public PerfectOtherShopInfoActivity_ViewBinding(final PerfectOtherShopInfoActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    // et_start_time is both a field and a click target, so it is found once as a plain View, then
    // cast for the field, and the same object gets the listener.
    view = Utils.findRequiredView(source, R.id.et_start_time, "field 'et_start_time' and method 'setStartTime'");
    target.et_start_time = Utils.castView(view, R.id.et_start_time, "field 'et_start_time'", TextView.class);
    viewStartTime = view;
    // ButterKnife's debouncing listener drops clicks that arrive too fast after a previous click,
    // so quick double taps do not open the time picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setStartTime(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_end_time, "field 'et_end_time' and method 'setEndTime'");
    target.et_end_time = Utils.castView(view, R.id.et_end_time, "field 'et_end_time'", TextView.class);
    viewEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setEndTime(v);
      }
    });
    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.perfect_other_info_default_logo, "field 'mIvImg'", ImageView.class);
    target.activity_shopdetial_contentview = Utils.findRequiredViewAsType(source, R.id.activity_shopdetial_contentview, "field 'activity_shopdetial_contentview'", LinearLayout.class);
    // The camera row works like the time fields: one lookup is used for the LinearLayout field and
    // for the setShopPhotos click handler.
    view = Utils.findRequiredView(source, R.id.ll_activity_shopdetial_camera, "field 'll_activity_shopdetial_camera' and method 'setShopPhotos'");
    target.ll_activity_shopdetial_camera = Utils.castView(view, R.id.ll_activity_shopdetial_camera, "field 'll_activity_shopdetial_camera'", LinearLayout.class);
    viewShopCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setShopPhotos();
      }
    });
    target.perfect_other_info_et_shop_desc = Utils.findRequiredViewAsType(source, R.id.perfect_other_info_et_shop_desc, "field 'perfect_other_info_et_shop_desc'", EditText.class);
    target.perfect_other_info_et_tel = Utils.findRequiredViewAsType(source, R.id.perfect_other_info_et_tel, "field 'perfect_other_info_et_tel'", EditText.class);
    // The back, step, logo and next views are not stored on the target; they are bound only for
    // their click handlers.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_right_text, "method 'clickStep'");
    viewStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickStep(v);
      }
    });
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
    PerfectOtherShopInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field references are cleared so the activity stops pointing at views that are being torn
    // down.
    target.commonTitle = null;
    target.et_start_time = null;
    target.et_end_time = null;
    target.mIvImg = null;
    target.activity_shopdetial_contentview = null;
    target.ll_activity_shopdetial_camera = null;
    target.perfect_other_info_et_shop_desc = null;
    target.perfect_other_info_et_tel = null;

    // Each listener is removed before its reference is dropped, so the views no longer keep
    // anonymous listeners that capture target.
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
    viewShopCamera.setOnClickListener(null);
    viewShopCamera = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewStep.setOnClickListener(null);
    viewStep = null;
    viewHeadLogo.setOnClickListener(null);
    viewHeadLogo = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
