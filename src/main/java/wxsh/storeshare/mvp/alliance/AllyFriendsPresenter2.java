/*
 * Loads the alliance friend list for the session's staff and default store, optionally narrowed to
 * one friend store, and hands the result to an AllyFriendsView2. loadFriends checks connectivity,
 * posts the form through the inherited requestManager, then parses the reply with Gson into a
 * DataEntity wrapper. Only zero codes on both the wrapper and its inner AllyFriendsBaseBean show
 * the friends; every other outcome ends in showError.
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

public class AllyFriendsPresenter2 extends BasePresenter<AllyFriendsView2>{

    public AllyFriendsPresenter2(AllyFriendsView2 view) {
        attachView(view);
    }

    public void loadFriends(String findStoreId) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        final RequestParams params = new RequestParams();
        // Both ids come from AppSession, so a staff and a default store must be set before this is
        // called.
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        if(!StringUtils.isEmpty(findStoreId)) {
            params.put("fstore_id", findStoreId);
        }
        requestManager.postForm(StoreApi.getInstance().myFriends(), params, new HttpCallbacks.ResponseCallback() {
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
                // The whole inner bean is passed to showFriends rather than a list taken from it;
                // a null parse result, e.g. from an empty body, gives the fixed parse-failure
                // message.
                DataEntity<AllyFriendsBaseBean> data = new Gson().fromJson(result, new TypeToken<DataEntity<AllyFriendsBaseBean>>(){}.getType());
                if(data!=null) {
                    if (data.getErrorCode() == 0&&data.getData()!=null) {
                        if(data.getData().getErrorCode()==0) {
                            view.showFriends(data.getData());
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
