/*
 * Loads the items of one order by its order number with a GET request and passes either the parsed
 * result or an error message to an OrderItemView.
 */
package wxsh.storeshare.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.smallruntine.ResponseSROrderItemBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.StringUtils;

public class OrderItemPresenter extends BasePresenter<OrderItemView> {

    public OrderItemPresenter(OrderItemView view){
        attachView(view);
    }

    public void loadOrderItem(String orderNo){
        // A null or empty order number is replaced by an empty string before the URL is built.
        orderNo = StringUtils.isEmpty(orderNo) ? "" : orderNo;
        String url = StoreApi.getInstance().getOrderItems(orderNo);
        requestManager.getJson(url, new HttpCallbacks.ResponseCallback() {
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
                // Parsing runs inside try, so malformed JSON or any other exception reaches
                // showItemError with the exception's message.
                try{
                    DataEntity<ResponseSROrderItemBean> responseItemBean = new Gson().fromJson(value,
                            new TypeToken<DataEntity<ResponseSROrderItemBean>>(){}.getType());
                    // The items are shown only when the error code is 0 and data is present;
                    // otherwise the server's error message is forwarded.
                    if (responseItemBean == null || responseItemBean.getErrorCode() != 0 || responseItemBean.getData() == null){
                        view.showItemError(responseItemBean.getErrorMessage());
                    }else {
                        view.showOrderItem(responseItemBean.getData());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    view.showItemError(e.getMessage());
                }
            }

            public void handleFailure(String message) {
                if (view == null) return;
                view.showItemError(message);
            }
        });
    }
}
