/*
 * Connects NewQrCodeFragment's six annotated view fields to the views of its inflated layout and
 * sends save-button clicks to clickSaveBtn. The Utils lookups fail with an exception that names
 * the field when an id is missing or has the wrong type. unbind reverses all of this and can run
 * only once.
 */
package wxsh.storeshare.ui.store_user.fragment;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class NewQrCodeFragment_ViewBinding implements Unbinder {
  private NewQrCodeFragment target;

  private View saveBtnView;

  public NewQrCodeFragment_ViewBinding(final NewQrCodeFragment target, View source) {
    this.target = target;

    View view;
    target.mIvStoreLogo = Utils.findRequiredViewAsType(source, R.id.store_payqcode_info_logo, "field 'mIvStoreLogo'", ImageView.class);
    target.mIvStoreLogoText = Utils.findRequiredViewAsType(source, R.id.store_payqcode_info_logo_text, "field 'mIvStoreLogoText'", TextView.class);
    target.saveImgLayout = Utils.findRequiredViewAsType(source, R.id.store_pay_code_save_img_layout, "field 'saveImgLayout'", ConstraintLayout.class);
    target.mTvStoreName = Utils.findRequiredViewAsType(source, R.id.store_payqcode_info_storename, "field 'mTvStoreName'", TextView.class);
    target.mIvStoreQcode = Utils.findRequiredViewAsType(source, R.id.store_payqcode_info_qcode, "field 'mIvStoreQcode'", ImageView.class);
    // The save button is both a field and a click target, so it is looked up once, cast for the
    // field, and kept in saveBtnView for unbind.
    view = Utils.findRequiredView(source, R.id.store_payqcode_info_save_btn, "field 'mBtnSave' and method 'clickSaveBtn'");
    target.mBtnSave = Utils.castView(view, R.id.store_payqcode_info_save_btn, "field 'mBtnSave'", Button.class);
    saveBtnView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before the main thread
    // re-enables it, so a quick double tap does not save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSaveBtn(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewQrCodeFragment target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvStoreLogo = null;
    target.mIvStoreLogoText = null;
    target.saveImgLayout = null;
    target.mTvStoreName = null;
    target.mIvStoreQcode = null;
    target.mBtnSave = null;

    // Removing the listener drops the anonymous class's hold on the fragment, so the button no
    // longer keeps the fragment reachable.
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
