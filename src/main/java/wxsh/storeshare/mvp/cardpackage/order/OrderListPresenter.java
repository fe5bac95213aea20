/*
 * Fetches one page of the logged-in member's orders for a state filter and hands the parsed page
 * or an error text to the view. Going offline, a transport failure, a parse failure and a server
 * error all go through the single showError callback, so the view can tell them apart only by the
 * message.
 */
package wxsh.storeshare.mvp.cardpackage.order;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.order.OrderResponse;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

/**
 * Loads the logged-in member's orders page by page, filtered by state: "0" all, "1" waiting for
 * payment, "2" waiting for pickup or delivery, "3" finished.
 */
public class OrderListPresenter extends BasePresenter<OrderListView> {

    /**
     * The page size is sent as PageSize. The page is sent unchanged as PageIndex, so whether
     * counting starts at 0 or 1 is settled between the caller and the server.
     */
    public static final int PAGE_SIZE = 10;

    public OrderListPresenter(OrderListView view) {
        attachView(view);
    }

    public void loadOrders(String status, int page) {
        if (!isNetworkAvailable()) {
            view.showError("网络连接失败，请检查网络");
            return;
        }
        RequestParams params = new RequestParams();
        // Without a current member the member_id key is left out and the request is still sent.
        if (AppSession.getInstance().getCurrentMember() != null) {
            params.put("member_id", String.valueOf(AppSession.getInstance().getCurrentMember().getId()));
        }
        params.put("status", status);
        params.put("PageIndex", String.valueOf(page));
        params.put("PageSize", String.valueOf(PAGE_SIZE));
        requestManager.postForm(StoreApi.getInstance().getMemberOrders(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                if (view == null) {
                    return;
                }
                DataEntity<OrderResponse> data = null;
                try {
                    data = new Gson().fromJson((String) o, new TypeToken<DataEntity<OrderResponse>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    view.showError("数据解析失败，请重试");
                } else if (data.getErrorCode() != 0 || data.getData() == null) {
                    view.showError(data.getErrorMessage());
                } else {
                    view.showOrders(data.getData());
                }
            }

            @Override
            public void onFailure(Object o) {
                // A transport failure delivers its message as a String, which is cast directly.
                if (view != null) {
                    view.showError((String) o);
                }
            }
        });
    }
}
