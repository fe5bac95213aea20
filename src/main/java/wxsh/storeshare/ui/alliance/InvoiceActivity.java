/*
 * Shows the alliance invoice kept in AppSession and lets the user request it. onCreate reads the
 * invoice from the session, and showInvoiceInfo then branches on its status. Status "0" leaves the
 * form editable with the submit button on. Any other status, including null, fills every field and
 * locks it. clickCommit checks the required fields in order, copies them onto the invoice and
 * opens a confirm dialog; confirming calls the presenter's submitInvoice. The presenter answers
 * through showInvoiceSaved or showInvoiceError. On success the status becomes "2" and the invoice
 * is written back to the session, so the next visit opens it locked.
 */
package wxsh.storeshare.ui.alliance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AlliInvoiceBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.InvoicePresenter;
import wxsh.storeshare.mvp.alliance.InvoiceView;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.util.dialog2.AddressSelectDialog;
import com.flyco.dialog.widget.NormalDialog;

/**
 * 开具发票
 *
 */

public class InvoiceActivity extends MvpActivity implements InvoiceView {
    @BindView(R.id.commonbar_title)
    TextView commonTitle;

    @BindView(R.id.invoice_stoer_name)
    TextView mTvStoreName;
    @BindView(R.id.invoice_header)
    EditText mEtHeader;
    @BindView(R.id.invoice_no)
    EditText mEtNo;
    @BindView(R.id.invoice_money)
    EditText mEtMoney;
    @BindView(R.id.invoice_person_name)
    EditText mEtPersonName;
    @BindView(R.id.invoice_person_phone)
    EditText mEtPersonPhone;
    @BindView(R.id.invoice_person_address)
    TextView mEtPersonAddress;
    @BindView(R.id.invoice_person_street)
    EditText mEtPersonStreet;
    @BindView(R.id.invoice_price)
    EditText mEtPrice;
    @BindView(R.id.invoice_btn)
    Button mBtnInvoice;

    private AddressSelectDialog addressDialog;
    /**
     * Loaded once in onCreate. clickCommit writes the form values into it, and showInvoiceSaved
     * stores it back to the session.
     */
    private AlliInvoiceBean invoice;


    @Override
    protected BasePresenter createPresenter() {
        // The base class keeps this object as presenter, which the confirm dialog later casts back
        // to InvoicePresenter to submit.
        return buildPresenter();
    }

    protected InvoicePresenter buildPresenter() {
        return new InvoicePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // The session must hold an invoice at this point, because showInvoiceInfo dereferences it
        // immediately.
        invoice = AppSession.getInstance().getAllianceInvoice();
        showInvoiceInfo();
    }

    private void showInvoiceInfo(){
        mTvStoreName.setText(AppSession.getInstance().getDefaultStore().getStore_name());
        // Appending "" turns the money value into text. The money field is always read-only,
        // whatever the status.
        mEtMoney.setText(invoice.getMoney()+"");
        mEtMoney.setEnabled(false);
        // Putting the constant first means a null status does not throw and falls into the locked
        // branch.
        if("0".equals(invoice.getStatus())){
            mBtnInvoice.setEnabled(true);
        } else {
            mBtnInvoice.setEnabled(false);
            // Saved values are shown only for non-"0" statuses. With status "0" the inputs start
            // as the layout leaves them.
            fillInvoiceFields();
        }
    }

    private void fillInvoiceFields(){
        mEtHeader.setText(invoice.getLook_up());
        mEtNo.setText(invoice.getTax_id());
        mEtPersonName.setText(invoice.getShip_name());
        // Disabling the area view also blocks its click, so the address picker cannot open on a
        // locked invoice.
        mEtPersonAddress.setText(invoice.getArea());
        mEtPersonStreet.setText(invoice.getAddress());
        mEtPersonPhone.setText(invoice.getShip_phone());
        mEtPrice.setText(invoice.getShipping_price()+"");
        mEtHeader.setEnabled(false);
        mEtNo.setEnabled(false);
        mEtPersonName.setEnabled(false);
        mEtPersonAddress.setEnabled(false);
        mEtPersonStreet.setEnabled(false);
        mEtPersonPhone.setEnabled(false);
        mEtPrice.setEnabled(false);
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view){
        onBackPressed();
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(this, InvoiceActivity.class);
    }

    @OnClick(R.id.invoice_btn)
    void clickCommit(View view){
        // All fields are read before any check runs. Money and shipping price are read but never
        // checked for emptiness.
        String header = mEtHeader.getText().toString();
        String no = mEtNo.getText().toString();
        String money = mEtMoney.getText().toString();
        String personName = mEtPersonName.getText().toString();
        String personPhone = mEtPersonPhone.getText().toString();
        String personAddress = mEtPersonAddress.getText().toString();
        String personSteet = mEtPersonStreet.getText().toString();
        String price = mEtPrice.getText().toString();
        // The checks run in form order and stop at the first empty field, each with its own toast.
        // For example, an empty header and an empty phone show only the header message.
        if(StringUtils.isEmpty(header)){
            showToast("请输入开票抬头");
            return;
        }

        if(StringUtils.isEmpty(no)){
            showToast("请输入开票税号");
            return;
        }

        if(StringUtils.isEmpty(personName)){
            showToast("请输入收货人姓名");
            return;
        }

        if(StringUtils.isEmpty(personPhone)){
            showToast("请输入联系方式");
            return;
        }

        if(StringUtils.isEmpty(personAddress)){
            showToast("请输入收货地址");
            return;
        }

        if(StringUtils.isEmpty(personSteet)){
            showToast("请输入详细地址");
            return;
        }

        // The invoice is changed only after every check passes. Its status is left alone until the
        // presenter reports success.
        invoice.setAddress(personSteet);
        invoice.setTax_id(no);
        invoice.setArea(personAddress);
        invoice.setShip_name(personName);
        invoice.setShip_phone(personPhone);
        invoice.setShipping_price(price);
        invoice.setLook_up(header);
        showConfirmDialog();
    }

    private void showConfirmDialog(){
        final NormalDialog dialog = DialogUtils.showTwoButtonDialog(activity, "申请发票提示", "确认申请发票", "", "");
        dialog.dismissAnim((com.flyco.animation.BaseAnimatorSet) null);
        // The listener order follows the dialog's buttons. The first only closes the dialog. The
        // second closes it, shows the progress dialog and submits the invoice that was filled
        // above.
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{dialog::dismiss, () -> {
            dialog.dismiss();
            showMessageDialog();
            ((InvoicePresenter) presenter).submitInvoice(invoice);
        }});
    }


    @Override
    public void showInvoiceSaved() {
        dismissMessageDialog();
        ToastUtil.showSuccessToast("");
        // Disabling the button and setting status "2" keep the request from being sent again.
        // Saving to the session makes the next showInvoiceInfo take the locked branch.
        mBtnInvoice.setEnabled(false);
        invoice.setStatus("2");
        AppSession.getInstance().setAllianceInvoice(invoice);
    }

    @Override
    public void showInvoiceError(String msg) {
        dismissMessageDialog();
        showToast(msg);
    }

    @OnClick(R.id.invoice_person_address)
    void clickSelectedAddress(View view){
        // The picker is created once and reused. The isShowing check keeps a second tap from
        // showing it twice.
        if(addressDialog == null) {
            addressDialog = new AddressSelectDialog(activity);
        }
        if(!addressDialog.isShowing()) {
            addressDialog.setListener(new AddressSelectDialog.OnAddressSelectListener() {
                @Override
                public void onAddressSelected(String province, String city, String county) {
                    // The three parts are joined with no separator. For example, "A", "B" and "C"
                    // become "ABC", which clickCommit later stores as the area.
                    mEtPersonAddress.setText(province + city + county);
                }
            });
            addressDialog.show();
        }
    }
}
