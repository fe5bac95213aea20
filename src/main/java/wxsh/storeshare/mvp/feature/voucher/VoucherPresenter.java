/*
 * Reads and writes a store's voucher model setting through two form POSTs and reports the outcome
 * to a VoucherView. Loading sends the parameter name and, when a default store exists, its id,
 * then unwraps a nested response down to a single Integer; saving sends only the new value. Each
 * callback does nothing once the view has been detached, and load errors and save errors go to
 * separate view methods.
 */
package wxsh.storeshare.mvp.feature.voucher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

public class VoucherPresenter extends BasePresenter<VoucherView>{

    public VoucherPresenter(VoucherView view){
        attachView(view);
    }

    public void loadVoucherModel(){
        String url = StoreApi.getInstance().getStoreAreaApp();
        RequestParams requestParams = new RequestParams();
        // store_id is added only when a default store is set; otherwise the request carries just
        // the parameter name.
        if (AppSession.getInstance().getDefaultStore() != null) {
            requestParams.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        }
        requestParams.put("parameter_name", "voucher_model");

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
                if (view == null){
                    return;
                }
                // The body is parsed as a wrapper whose data is itself a wrapper, and the inner
                // data is the model value. Only the outer levels are checked for null, so the
                // value handed to the view can still be null. The response error code is not
                // inspected here.
                DataEntity<DataEntity<Integer>> result = new Gson().fromJson(value,
                        new TypeToken<DataEntity<DataEntity<Integer>>>() {}.getType());
                // A body Gson maps to null, or one without outer data, goes through the same path
                // as a transport failure, so the view learns of both through onLoadError.
                if (result == null || result.getData() == null) {
                    handleFailure("数据解析失败，请重试");
                    return;
                }
                view.onModelLoaded(result.getData().getData());
            }

            public void handleFailure(String message) {
                if (view == null){
                    return;
                }
                view.onLoadError(message);
            }
        });
    }

    public void saveVoucherModel(int model){
        String url = StoreApi.getInstance().updateStoreArea();
        RequestParams requestParams = new RequestParams();
        // Only the model value is sent. Unlike the load request, no store id is added here.
        requestParams.put("voucher_model", String.valueOf(model));
        requestManager.postForm(url, requestParams, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object value) {
                handleFailure((String) value);
            }

            @Override
            public void onSuccess(Object value) {
                handleSuccess((String) value);
            }

            // The response body is not parsed, so any call that the request layer reports as a
            // success reaches onSaveSuccess.
            public void handleSuccess(String value) {
                if (view == null){
                    return;
                }
                view.onSaveSuccess();
            }

            public void handleFailure(String message) {
                if (view == null){
                    return;
                }
                view.onRequestError(message);
            }
        });
    }
}
