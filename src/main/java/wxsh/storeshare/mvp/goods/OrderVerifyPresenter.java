/*
 * Verifies an order by its verification code with a form POST tied to the current store, and
 * passes either the parsed result or an error message to an OrderVerifyView.
 */
package wxsh.storeshare.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.smallruntine.ResponseVerifyOrderResultBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

public class OrderVerifyPresenter extends BasePresenter<OrderVerifyView> {

    public OrderVerifyPresenter(OrderVerifyView view){
        attachView(view);
    }

    public void verifyOrder(String code){
        RequestParams requestParams = new RequestParams();
        // The code is sent as given, together with the current store's id. A current store must be
        // set, because its id is read here.
        requestParams.put("verification_no", code);
        requestParams.put("store_id", "" + AppSession.getInstance().getCurrentStore().getId());
        String url = StoreApi.getInstance().verificationOrder();
        requestManager.postForm(url, requestParams, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object value) {
                handleFailure((String) value);
            }

            @Override
            public void onSuccess(Object value) {
                handleSuccess((String) value);
            }

            public void handleSuccess(String value) {
                if (view == null) return;
                DataEntity<ResponseVerifyOrderResultBean> responseVerifyOrderResultBeanDataEntity = new Gson().fromJson(value,
                        new TypeToken<DataEntity<ResponseVerifyOrderResultBean>>() {
                        }.getType());
                // A result is shown only when the body parses, the error code is 0 and data is
                // present.
                if (responseVerifyOrderResultBeanDataEntity == null || responseVerifyOrderResultBeanDataEntity.getErrorCode() != 0
                        || responseVerifyOrderResultBeanDataEntity.getData() == null) {
                    // Unlike the other presenters here, a body that did not parse yields a null
                    // message rather than an empty string. The transport failure message is also
                    // passed on unchanged, so showVerifyError has to accept null.
                    view.showVerifyError(responseVerifyOrderResultBeanDataEntity == null ? null
                            : responseVerifyOrderResultBeanDataEntity.getErrorMessage());
                } else {
                    view.showVerifyResult(responseVerifyOrderResultBeanDataEntity.getData());
                }
            }

            public void handleFailure(String message) {
                if (view == null) return;
                view.showVerifyError(message);
            }
        });
    }
}
