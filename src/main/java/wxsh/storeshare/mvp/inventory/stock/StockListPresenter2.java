/*
 * Loads a page of stock check records for one store within a time range and hands them to an
 * attached StockListView2. loadStocks checks the network and posts form parameters through the
 * inherited requestManager. It then parses the reply as a DataEntity wrapping a
 * BaseBeanPageFormat. Data reaches showStocks only when both error codes are 0 and the check list
 * is present; the other outcomes go to showError.
 */
package wxsh.storeshare.mvp.inventory.stock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.BaseBeanPageFormat;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

public class StockListPresenter2 extends BasePresenter<StockListView2> {


    public StockListPresenter2(StockListView2 view) {
        this.attachView(view);
    }

    public void loadStocks(long storeId, int pageIndex,final int pageSize, String startTime, String endTime){
        // With no network the view gets onNetworkUnavailable and no request is sent.
        if(!isNetworkAvailable()){
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // Two store ids are sent: bdstore_id is always the session's default store, and Store_id
        // is the caller's storeId.
        params.put("bdstore_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        params.put("Store_id", String.valueOf(storeId));
        params.put("Begin", startTime);
        params.put("End", endTime);
        // Paging values are sent exactly as given; nothing here bounds pageIndex or pageSize.
        params.put("page_index", pageIndex+"");
        params.put("page_size", pageSize+"");
        requestManager.postForm(StoreApi.getInstance().getCheckListByStore(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String)result);
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((String)object);
            }

            public void handleSuccess(String result){
                if(view == null) return;
                DataEntity<BaseBeanPageFormat> response = new Gson().fromJson(result, new TypeToken<DataEntity<BaseBeanPageFormat>>(){}.getType());
                if(response != null && response.getErrorCode() == 0 && response.getData() != null){
                    // An inner code of 0 with a null check list matches neither branch, so the
                    // view gets no callback.
                    if(response.getData().getErrorCode() == 0 && response.getData().getCheckList() != null){
                        view.showStocks(response.getData().getCheckList());
                    }else if(response.getData().getErrorCode() != 0){
                        view.showError(response.getErrorMessage());
                    }
                }else{
                    // A null parse, a non-zero outer code and missing data all show the same
                    // generic parse-failure text.
                    view.showError("数据解析失败，请重试");
                }
            }
            public void handleFailure(String message){
                if(view == null) return;
                view.showError(message);
            }
        });
    }
}
