/*
 * Fetches the alliance achievement summary for the session's store and staff and hands it to the
 * attached view. loadAchievement first checks connectivity. It then builds a form from AppSession
 * and posts it to the results-view endpoint. The anonymous callback parses the JSON reply into a
 * DataEntity wrapping AllyAchievementNewBaseBean. Each path ends in one view call, unless the view
 * is null when the reply arrives.
 */
package wxsh.storeshare.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.alliance.AllyAchievementNewBaseBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

public class AllyAchievementPresenter extends BasePresenter<AllyAchievementView> {

    public AllyAchievementPresenter(AllyAchievementView view) {
        super();
        attachView(view);
    }

    /**
     * Without a network connection the view gets onNetworkUnavailable and no request is sent.
     */
    public void loadAchievement() {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        // Each id is sent only when the session holds that object, so a missing store or staff
        // leaves the field out instead of failing.
        if (AppSession.getInstance().getDefaultStore() != null) {
            params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        }
        if (AppSession.getInstance().getStaff() != null) {
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        }
        requestManager.postForm(StoreApi.getInstance().getResultsView(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object responseSuccess) {
                handleAchievementSuccess((String) responseSuccess);
            }

            @Override
            public void onError(Object responseError) {
                handleAchievementError((String) responseError);
            }

            private void handleAchievementSuccess(String responseSuccess) {
                // Guards the callback against a null view when the reply arrives.
                if (view == null) return;
                DataEntity<AllyAchievementNewBaseBean> dataEntity = new Gson().fromJson(responseSuccess, new TypeToken<DataEntity<AllyAchievementNewBaseBean>>() {
                }.getType());
                // Two error codes must both be 0: the outer wrapper's and the one carried by the
                // data bean. A null entity, as Gson returns for an empty body, or missing data
                // falls to the fixed parse-failure message.
                if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                    if (dataEntity.getData().getErrorCode() == 0) {
                        view.showAchievement(dataEntity.getData());
                    } else {
                        // When only the inner code is non-zero, the text shown is the outer
                        // wrapper's error message, not one from the data bean.
                        view.showError(dataEntity.getErrorMessage());
                    }
                } else {
                    view.showError("数据解析失败，请重试");
                }
            }

            private void handleAchievementError(String responseError) {
                if (view == null) return;
                // The raw error text is printed to standard output and then passed to the view
                // unchanged.
                System.out.println("responseError:" + responseError);
                view.showError(responseError);
            }
        });
    }

}
