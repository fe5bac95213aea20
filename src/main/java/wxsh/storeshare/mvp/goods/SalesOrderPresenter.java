/*
 * Loads a page of the current store's sales orders for a time range and a send type with a form
 * POST, and passes either the parsed orders or an error message to a SalesOrderView.
 */
package wxsh.storeshare.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.smallruntine.ResponseSROrderBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

public class SalesOrderPresenter extends BasePresenter<SalesOrderView> {

    public SalesOrderPresenter(SalesOrderView view){
        attachView(view);
    }

    public void loadSalesOrders(int page, int pageSize, int sendType, String startTime, String endTime){
        RequestParams planParams = new RequestParams();
        // Numeric arguments are sent as decimal strings. startTime and endTime are passed through
        // unchanged, in whatever format the caller supplies.
        planParams.put("store_id", "" + AppSession.getInstance().getCurrentStore().getId());
        planParams.put("start_time", startTime);
        planParams.put("end_time", endTime);
        planParams.put("PageIndex", "" + page);
        planParams.put("PageSize", "" + pageSize);
        planParams.put("send_type", "" + sendType);

        String url = StoreApi.getInstance().getOrdersByTime();
        requestManager.postForm(url, planParams, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object value) {
                handleFailure((String) value);
            }

            @Override
            public void onSuccess(Object value) {
                handleSuccess((String) value);
            }

            public void handleSuccess(String value) {
                DataEntity<ResponseSROrderBean> orderListBeanDataEntity = new Gson().fromJson(value, new TypeToken<DataEntity<ResponseSROrderBean>>() {
                }.getType());
                // Orders are shown only when the body parses, the error code is 0 and data is
                // present. A body that did not parse yields an empty message.
                if (orderListBeanDataEntity == null || orderListBeanDataEntity.getErrorCode() != 0 || orderListBeanDataEntity.getData() == null) {
                    view.showOrdersError(orderListBeanDataEntity == null ? "" : orderListBeanDataEntity.getErrorMessage());
                } else {
                    view.showOrders(orderListBeanDataEntity.getData());
                }
            }

            public void handleFailure(String message) {
                if (view == null)
                    return;
                // A null transport message is turned into an empty string before it reaches the
                // view.
                view.showOrdersError(message == null ? "" : message);
            }
        });
    }
}
