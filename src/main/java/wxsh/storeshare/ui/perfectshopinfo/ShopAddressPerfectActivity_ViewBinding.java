/*
 * Wires the activity's annotated fields and click handlers to a layout: each field is looked up by
 * id and type, and the Next, select-address and back views get debounced listeners that call
 * next_step, selectAddress and clickBack. unbind reverses this by nulling the fields and detaching
 * the three listeners, and it may run only once per binding.
 */
package wxsh.storeshare.ui.perfectshopinfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class ShopAddressPerfectActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind finds null here and throws.
   */
  private ShopAddressPerfectActivity target;
  /**
   * These three views are kept only so unbind can detach their listeners.
   */
  private View nextView;
  private View selectAddressView;
  private View backView;

  /**
   * Each lookup fails with a message naming the field or method when the view is missing or of the
   * wrong type, so the layout must contain every bound id.
   */
  public ShopAddressPerfectActivity_ViewBinding(final ShopAddressPerfectActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    // Next is both a bound field and a click target, so it is found once, then cast for the field
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.perfect_shop_info_next, "field 'perfect_shop_info_next' and method 'next_step'");
    target.perfect_shop_info_next = Utils.castView(view, R.id.perfect_shop_info_next, "field 'perfect_shop_info_next'", Button.class);
    nextView = view;
    // DebouncingOnClickListener drops clicks that follow another too closely, in addition to the
    // activity's own ClickGuard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next_step(p0);
      }
    });
    target.perfect_shop_info = Utils.findRequiredViewAsType(source, R.id.perfect_shop_info, "field 'perfect_shop_info'", EditText.class);
    target.perfect_shop_info_detail_address = Utils.findRequiredViewAsType(source, R.id.perfect_shop_info_detail_address, "field 'perfect_shop_info_detail_address'", EditText.class);
    target.perfect_shop_info_title = Utils.findRequiredViewAsType(source, R.id.perfect_shop_info_title, "field 'perfect_shop_info_title'", TextView.class);
    target.arry_step_one = Utils.findRequiredViewAsType(source, R.id.arry_step_one, "field 'arry_step_one'", ImageView.class);
    target.arry_step_two = Utils.findRequiredViewAsType(source, R.id.arry_step_two, "field 'arry_step_two'", ImageView.class);
    target.image_perfect_shop_address = Utils.findRequiredViewAsType(source, R.id.image_perfect_shop_address, "field 'image_perfect_shop_address'", ImageView.class);
    target.image_perfect_shop_industry = Utils.findRequiredViewAsType(source, R.id.image_perfect_shop_industry, "field 'image_perfect_shop_industry'", ImageView.class);
    target.tv_perfect_shop_address = Utils.findRequiredViewAsType(source, R.id.tv_perfect_shop_address, "field 'tv_perfect_shop_address'", TextView.class);
    target.tv_perfect_shop_industry = Utils.findRequiredViewAsType(source, R.id.tv_perfect_shop_industry, "field 'tv_perfect_shop_industry'", TextView.class);
    target.perfect_shop_info_recycleview = Utils.findRequiredViewAsType(source, R.id.perfect_shop_info_recycleview, "field 'perfect_shop_info_recycleview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.perfect_shop_select_address, "field 'perfect_shop_select_address' and method 'selectAddress'");
    target.perfect_shop_select_address = Utils.castView(view, R.id.perfect_shop_select_address, "field 'perfect_shop_select_address'", Button.class);
    selectAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAddress(p0);
      }
    });
    // The back view has no field; it is looked up only to attach clickBack.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShopAddressPerfectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a later call hits the exception above instead of running again.
    this.target = null;

    target.commonTitle = null;
    target.perfect_shop_info_next = null;
    target.perfect_shop_info = null;
    target.perfect_shop_info_detail_address = null;
    target.perfect_shop_info_title = null;
    target.arry_step_one = null;
    target.arry_step_two = null;
    target.image_perfect_shop_address = null;
    target.image_perfect_shop_industry = null;
    target.tv_perfect_shop_address = null;
    target.tv_perfect_shop_industry = null;
    target.perfect_shop_info_recycleview = null;
    target.perfect_shop_select_address = null;

    // Detaching the listeners stops the views from keeping a reference to the activity through
    // their click handlers.
    nextView.setOnClickListener(null);
    nextView = null;
    selectAddressView.setOnClickListener(null);
    selectAddressView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
