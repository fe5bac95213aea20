/*
 * Submits an invoice application for the session's default store. submitInvoice copies the store
 * name and id from AppSession, and the fields of an AlliInvoiceBean, into a form and posts it. The
 * callback decodes the reply as a DataEntity wrapping BaseEntity. The view gets showInvoiceSaved
 * only when both the wrapper and the inner entity report error code 0; any other reply gives
 * showInvoiceError with a message.
 */
package wxsh.storeshare.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.alliance.AlliInvoiceBean;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

public class InvoicePresenter extends BasePresenter<InvoiceView> {

    public InvoicePresenter(InvoiceView view) {
        super();
        attachView(view);
    }

    public void submitInvoice(AlliInvoiceBean invoice) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        // The default store must be set in AppSession, because it is read here without a null
        // check. The invoice fields are passed on exactly as the bean returns them.
        params.put("store_name", AppSession.getInstance().getDefaultStore().getStore_name());
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        params.put("invoice_id", invoice.getId());
        params.put("look_up", invoice.getLook_up());
        params.put("tax_id", invoice.getTax_id());
        params.put("area",invoice.getArea());
        params.put("address",invoice.getAddress());
        params.put("shipping_price", invoice.getShipping_price());
        params.put("ship_name",invoice.getShip_name());
        params.put("ship_phone",invoice.getShip_phone());

        requestManager.postForm(StoreApi.getInstance().invoiceApplication(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object responseSuccess) {
                handleInvoiceSuccess((String) responseSuccess);
            }

            @Override
            public void onError(Object responseError) {
                handleInvoiceError((String) responseError);
            }

            private void handleInvoiceSuccess(String responseSuccess) {
                if (view == null) return;
                DataEntity<BaseEntity> dataEntity = new Gson().fromJson(responseSuccess, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                // On failure, a null entity gives the fixed parse-failure text. A non-zero outer
                // or inner code gives the outer wrapper's error message in both cases.
                if (dataEntity != null) {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        if (dataEntity.getData().getErrorCode() == 0 && dataEntity.getData() != null) {
                            //修改成功
                            view.showInvoiceSaved();
                        } else {
                            view.showInvoiceError(dataEntity.getErrorMessage());
                        }
                    } else {
                        view.showInvoiceError(dataEntity.getErrorMessage());
                    }
                } else {
                    view.showInvoiceError("数据解析失败，请重试");
                }
            }

            private void handleInvoiceError(String responseError) {
                // With a view attached, the transport error text is shown as is.
                if (view == null) return;
                view.showInvoiceError(responseError);
            }
        });
    }
}
