/*
 * Connects OldQrCodeFragment's four annotated view fields to its inflated layout and sends
 * save-button clicks to clickSaveBtn. Missing or mistyped views fail at lookup with an exception
 * naming the field. unbind clears the fields and the listener and may be called only once.
 */
package wxsh.storeshare.ui.store_user.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;
import wxsh.storeshare.view.QrcodePrintPreView;
import wxsh.storeshare.view.RoundImageView;

public class OldQrCodeFragment_ViewBinding implements Unbinder {
  private OldQrCodeFragment target;

  private View saveBtnView;

  public OldQrCodeFragment_ViewBinding(final OldQrCodeFragment target, View source) {
    this.target = target;

    View view;
    target.mIvStoreLogo = Utils.findRequiredViewAsType(source, R.id.store_payqcode_info_logo, "field 'mIvStoreLogo'", RoundImageView.class);
    target.mTvStoreName = Utils.findRequiredViewAsType(source, R.id.store_payqcode_info_storename, "field 'mTvStoreName'", TextView.class);
    target.mIvStoreQcode = Utils.findRequiredViewAsType(source, R.id.store_payqcode_info_qcode, "field 'mIvStoreQcode'", ImageView.class);
    target.mQrcodePrintPreView = Utils.findRequiredViewAsType(source, R.id.store_payqcode_info_print_preview, "field 'mQrcodePrintPreView'", QrcodePrintPreView.class);
    // OldQrCodeFragment has no field for the save button, so the button is looked up only to
    // attach the click handler. It is kept in saveBtnView so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.store_payqcode_info_save_btn, "method 'clickSaveBtn'");
    saveBtnView = view;
    // The debouncing listener ignores repeat taps that come before the main thread re-enables it,
    // so the print dialog is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSaveBtn(v);
      }
    });
  }

  @Override
  public void unbind() {
    OldQrCodeFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvStoreLogo = null;
    target.mTvStoreName = null;
    target.mIvStoreQcode = null;
    target.mQrcodePrintPreView = null;

    // Detaching the listener releases the anonymous class's reference to the fragment.
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
