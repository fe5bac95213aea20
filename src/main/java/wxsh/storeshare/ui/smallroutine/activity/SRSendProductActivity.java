/*
 * Lets the user ship an order by choosing an express company and entering a waybill number. On
 * creation it reads the order info from the intent and asks ExpressCompanyPresenter for the
 * company list, which arrives in showExpressCompanies. Tapping the company row opens a picker
 * dialog, but only once that list is filled. Confirm checks the number first, then the company,
 * shows a progress dialog and calls shipOrder. onShipSuccess dismisses the progress dialog and
 * finishes.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.smallruntine.ResponseSRExpressCompany;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.goods.ExpressCompanyPresenter;
import wxsh.storeshare.mvp.goods.ExpressCompanyView;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog2.ExpressCompanyDialog;
import wxsh.storeshare.view.HPEditText;

public class SRSendProductActivity extends MvpActivity implements ExpressCompanyView{

    @InjectView(R.id.sr_send_company_name)
    private TextView companyNameView;

    @InjectView(R.id.sr_send_number)
    private HPEditText numberEdit;
    /**
     * The same list instance is handed to the picker dialog. It is refilled in place, so it is
     * never reassigned.
     */
    private ArrayList<ResponseSRExpressCompany> companies = new ArrayList<>();
    /**
     * Set only by the picker dialog. While it is null, sendConfirm refuses to ship.
     */
    private ResponseSRExpressCompany selectedCompany;


    private String orderInfo;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ExpressCompanyPresenter newPresenter() {
        return new ExpressCompanyPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_express_sendactivity);
        initData();
    }

    private void initData() {
        // The order info is kept as a plain string and passed unchanged to shipOrder.
        orderInfo = getIntent().getStringExtra("sr_order_detail_info");
        ((ExpressCompanyPresenter) presenter).loadExpressCompanies();
    }

    @OnClick(R.id.activity_coupon_backview)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.sr_sendaction_lin1)
    void selectExpressCompany(View view) {
        // Before the presenter has delivered companies, or when it delivered none, the tap does
        // nothing.
        if(!ListViewUtil.isEmpty(companies)) {
            showCompanyDialog();
        }
    }

    private void showCompanyDialog() {
        ExpressCompanyDialog dialog = new ExpressCompanyDialog(activity);
        dialog.setCompanies(companies);
        dialog.setListener(new ExpressCompanyDialog.OnExpressCompanySelectListener() {
            @Override
            public void onSelected(ResponseSRExpressCompany company) {
                selectedCompany = company;
                companyNameView.setText(company.getCh_name());
            }
        });
        dialog.show();
    }

    @OnClick(R.id.sr_send_confirm)
    void sendConfirm(View view) {
        // The waybill number is checked before the company, so with both missing only the number
        // prompt appears.
        if (StringUtils.isEmpty(numberEdit.getText().toString())) {
            showToast("请输入运单号.");
            return;
        }

        if (selectedCompany == null) {
            showToast("请选择快递公司.");
            return;
        }
        // The progress dialog is dismissed in onShipSuccess.
        showProgressDialog();
        ((ExpressCompanyPresenter) presenter).shipOrder(orderInfo, selectedCompany,numberEdit.getText().toString());
    }

    @Override
    public void showExpressCompanies(List<ResponseSRExpressCompany> list) {
        // Each load replaces the whole list rather than appending to it.
        companies.clear();
        companies.addAll(list);
    }

    @Override
    public void onShipSuccess() {
        dismissProgressDialog();
        finish();
    }

    @Override
    public void showCompaniesError(String message) {
        // Dismissing here is harmless when no progress dialog is showing, since loading companies
        // does not open one.
        dismissProgressDialog();
        showToast(message);
    }

    @Override
    public void onShipError(String message) {
    }
}
