/*
 * Loads alliance coupons filtered by friend store, ticket, use status and an expiry range, and
 * passes them to an AlliCouponView. loadTickets checks connectivity, turns the filters into form
 * fields alongside the session's staff and default store ids, and posts them through the inherited
 * requestManager. The reply is parsed with Gson into a DataEntity holding an AllyFriendsBaseBean,
 * whose tickets list goes to showCoupons.
 */
package wxsh.storeshare.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

public class AllyTicketPresenter extends BasePresenter<AlliCouponView> {

    public AllyTicketPresenter(AlliCouponView view) {
        attachView(view);
    }

    public void loadTickets(String friendId, String ticketId, int useStatus, int expireStart, int expireEnd) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        final RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        // fstore_id is left out when StringUtils.isEmpty reports friendId empty, whereas ticket_id
        // is always put exactly as given.
        if(!StringUtils.isEmpty(friendId)) {
            params.put("fstore_id", friendId);
        }
        params.put("ticket_id", ticketId);
        // The int filters go as decimal text; e.g. useStatus 1, expireStart 0 and expireEnd 30
        // post status=1, start_time=0 and end_time=30.
        params.put("start_time", String.valueOf(expireStart));
        params.put("end_time", String.valueOf(expireEnd));
        params.put("status", String.valueOf(useStatus));
        requestManager.postForm(StoreApi.getInstance().getFriendTicketView(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String)o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String)o);
            }

            public void handleSuccess(String result) {
                if(view == null) {
                    return;
                }
                DataEntity<AllyFriendsBaseBean> data = new Gson().fromJson(result, new TypeToken<DataEntity<AllyFriendsBaseBean>>(){}.getType());
                if(data!=null) {
                    if (data.getErrorCode() == 0&&data.getData()!=null) {
                        // Both codes must be zero and the tickets list non-null; otherwise the
                        // wrapper's error message is shown, so a reply with no tickets list
                        // reports that message rather than an empty list.
                        if(data.getData().getErrorCode()==0 && data.getData().getTickets()!=null) {
                            view.showCoupons(data.getData().getTickets());
                        } else {
                            view.showError(data.getErrorMessage());
                        }
                    } else {
                        view.showError(data.getErrorMessage());
                    }
                } else {
                    view.showError("数据解析失败，请重试");
                }
            }

            public void handleFailure(String result) {
                if (view == null) {
                    return;
                }
                view.showError(result);
            }
        });
    }
}
