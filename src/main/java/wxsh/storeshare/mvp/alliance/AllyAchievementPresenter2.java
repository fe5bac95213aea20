/*
 * Posts the current store and staff ids to one of two server views, the home ticket table or the
 * results summary, and routes the parsed answer to the view. Both public loaders share load(),
 * which checks the network, builds the form from the session and picks the callbacks by the
 * achievement flag. Each request therefore reports only to its own pair of view methods.
 */
package wxsh.storeshare.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.alliance.AllyAchievementBaseBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

/**
 * Loads the alliance figures of the current store: its own ticket table (home view) and the
 * results summary.
 */
public class AllyAchievementPresenter2 extends BasePresenter<AllyAchievementView2> {

    public AllyAchievementPresenter2(AllyAchievementView2 view) {
        attachView(view);
    }

    public void loadAchievement() {
        load(StoreApi.getInstance().getHomeView(), true);
    }

    public void loadAchievementSummary() {
        // Passing false selects showSummary and showSummaryError; otherwise the request takes the
        // same path as loadAchievement.
        load(StoreApi.getInstance().getResultsView(), false);
    }

    private RequestParams sessionParams() {
        RequestParams params = new RequestParams();
        // Each id is sent only when the session holds that object, so with no default store or
        // staff the form lacks that key and the request still goes out.
        if (AppSession.getInstance().getDefaultStore() != null) {
            params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        }
        if (AppSession.getInstance().getStaff() != null) {
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        }
        return params;
    }

    /**
     * Both codes, the envelope's and the data's, must be 0 before the bean is shown; otherwise
     * the envelope's message goes to the matching error callback.
     */
    private void load(String url, final boolean achievement) {
        // Offline, nothing is posted and neither error callback runs; the view gets
        // onNetworkUnavailable instead.
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        requestManager.postForm(url, sessionParams(), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                // The answer can arrive after the screen is gone, and with no view held the
                // response is dropped.
                if (view == null) {
                    return;
                }
                DataEntity<AllyAchievementBaseBean> data = null;
                // A malformed body leaves data null, which is reported as a parse failure instead
                // of an exception thrown out of the callback.
                try {
                    data = new Gson().fromJson((String) o, new TypeToken<DataEntity<AllyAchievementBaseBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    showError("数据解析失败，请重试");
                } else if (data.getErrorCode() == 0 && data.getData() != null
                        && data.getData().getErrorCode() == 0) {
                    if (achievement) {
                        view.showAchievement(data.getData());
                    } else {
                        view.showSummary(data.getData());
                    }
                } else {
                    // This branch is reached when either code is non-zero or the inner bean is
                    // missing, and it shows the envelope's message even when only the inner code
                    // failed.
                    showError(data.getErrorMessage());
                }
            }

            @Override
            public void onFailure(Object o) {
                if (view == null) {
                    return;
                }
                showError((String) o);
            }

            // Uses the achievement flag of the enclosing load call, so parse errors, server errors
            // and transport failures reach the same pair of methods as the success does.
            private void showError(String msg) {
                if (achievement) {
                    view.showAchievementError(msg);
                } else {
                    view.showSummaryError(msg);
                }
            }
        });
    }
}
