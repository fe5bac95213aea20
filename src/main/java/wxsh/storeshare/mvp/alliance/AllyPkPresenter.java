/*
 * Fetches PK VIP entries for the session's staff and default store and sends them to an
 * AllyPkView. loadPkVip checks connectivity, posts the two ids through the inherited
 * requestManager, and parses the reply with Gson into a DataEntity holding an AllyFriendsBaseBean,
 * from which only the pkvipView list is passed on.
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

public class AllyPkPresenter extends BasePresenter<AllyPkView> {

    public AllyPkPresenter(AllyPkView view) {
        attachView(view);
    }

    public void loadPkVip() {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        final RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        requestManager.postForm(StoreApi.getInstance().getPkVipView(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String result) {
                if (view == null) {
                    return;
                }
                DataEntity<AllyFriendsBaseBean> data = new Gson().fromJson(result, new TypeToken<DataEntity<AllyFriendsBaseBean>>() {
                }.getType());
                // Any outer problem (null parse, nonzero wrapper code or no data) gives the fixed
                // parse-failure text, while a nonzero inner code or a missing pkvipView list shows
                // the wrapper's message; e.g. outer code 3 reports parse failure, not the server's
                // message.
                if (data != null && data.getErrorCode() == 0 && data.getData() != null) {
                    if (data.getData().getErrorCode() == 0 && data.getData().getPkvipView() != null) {
                        view.showPks(data.getData().getPkvipView());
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
                // Transport failures show the raw failure text.
                view.showError(result);
            }
        });
    }
}
