/*
 * Binds InvoiceActivity's fields to the views of its inflated layout. It routes clicks on the area
 * view, the submit button and the back bar to clickSelectedAddress, clickCommit and clickBack
 * through debouncing listeners. unbind nulls every field and detaches those three listeners. It
 * may be called only once; a second call throws.
 */
package wxsh.storeshare.ui.alliance;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class InvoiceActivity_ViewBinding implements Unbinder {
  private InvoiceActivity target;

  private View viewPersonAddress;

  private View viewBack;

  private View viewInvoiceBtn;

  public InvoiceActivity_ViewBinding(final InvoiceActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.mTvStoreName = Utils.findRequiredViewAsType(source, R.id.invoice_stoer_name, "field 'mTvStoreName'", TextView.class);
    target.mEtHeader = Utils.findRequiredViewAsType(source, R.id.invoice_header, "field 'mEtHeader'", EditText.class);
    // The description argument here is empty, so if this view is missing or of the wrong type, the
    // error message does not name the field.
    target.mEtNo = Utils.findRequiredViewAsType(source, R.id.invoice_no, "", EditText.class);
    target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.invoice_money, "field 'mEtMoney'", EditText.class);
    target.mEtPersonName = Utils.findRequiredViewAsType(source, R.id.invoice_person_name, "field 'mEtPersonName'", EditText.class);
    target.mEtPersonPhone = Utils.findRequiredViewAsType(source, R.id.invoice_person_phone, "field 'mEtPersonPhone'", EditText.class);
    // The area view is both a field and a click target. It is a TextView rather than an EditText,
    // so its text only changes when the address picker sets it.
    view = Utils.findRequiredView(source, R.id.invoice_person_address, "field 'mEtPersonAddress' and method 'clickSelectedAddress'");
    target.mEtPersonAddress = Utils.castView(view, R.id.invoice_person_address, "field 'mEtPersonAddress'", TextView.class);
    viewPersonAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectedAddress(v);
      }
    });
    target.mEtPersonStreet = Utils.findRequiredViewAsType(source, R.id.invoice_person_street, "field 'mEtPersonStreet'", EditText.class);
    target.mEtPrice = Utils.findRequiredViewAsType(source, R.id.invoice_price, "field 'mEtPrice'", EditText.class);
    // The submit button is also bound twice: cast into mBtnInvoice and wired to clickCommit.
    view = Utils.findRequiredView(source, R.id.invoice_btn, "field 'mBtnInvoice' and method 'clickCommit'");
    target.mBtnInvoice = Utils.castView(view, R.id.invoice_btn, "field 'mBtnInvoice'", Button.class);
    viewInvoiceBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCommit(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    InvoiceActivity target = this.target;
    // Guards against a second unbind, which would otherwise run on already-cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mTvStoreName = null;
    target.mEtHeader = null;
    target.mEtNo = null;
    target.mEtMoney = null;
    target.mEtPersonName = null;
    target.mEtPersonPhone = null;
    target.mEtPersonAddress = null;
    target.mEtPersonStreet = null;
    target.mEtPrice = null;
    target.mBtnInvoice = null;

    // Detaching the listeners means the views no longer call into the activity once it is unbound.
    viewPersonAddress.setOnClickListener(null);
    viewPersonAddress = null;
    viewInvoiceBtn.setOnClickListener(null);
    viewInvoiceBtn = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
