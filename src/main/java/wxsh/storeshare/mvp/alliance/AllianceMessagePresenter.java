/*
 * Drives an alliance message screen through AllianceMessageView: it loads a page of messages,
 * sends a join request to another store, marks a message read and fetches a money amount. Each
 * method first checks connectivity, builds form parameters (mostly the AppSession staff and
 * default store ids), posts them with the inherited requestManager to a StoreApi endpoint, and
 * handles the reply in an anonymous callback. Replies are parsed with Gson into a DataEntity
 * wrapper whose own error code and inner entity's error code must both be zero for success.
 * Callbacks run after the request, so each one that uses the view first checks it for null.
 */
package wxsh.storeshare.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.alliance.AllianceNewMessageEntity;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

public class AllianceMessagePresenter extends BasePresenter<AllianceMessageView> {

    /**
     * The view is attached here, before any of the load or send methods can run and dereference
     * it.
     */
    public AllianceMessagePresenter(AllianceMessageView view) {
        attachView(view);
    }

    /**
     * Without network the view gets onNetworkUnavailable and no request is made. Staff and store
     * ids are sent only when the session has them, so this call also works with an empty session.
     */
    public void loadMessages(int pageIndex, int pageSize) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        final RequestParams params = new RequestParams();
        if(AppSession.getInstance().getStaff()!=null) {
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        }
        if(AppSession.getInstance().getDefaultStore()!=null) {
            params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        }
        // Page values go as decimal text; e.g. loadMessages(2, 20) posts PageIndex=2 and
        // PageSize=20.
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(pageSize));

        // postForm returns before the reply arrives; results come back through this callback,
        // which casts the payload to the response String for the two handlers below.
        requestManager.postForm(StoreApi.getInstance().getFriendMessages(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String result) {
                // The reply can arrive when the view field is already null; the response is then
                // dropped without being parsed.
                if (view == null) {
                    return;
                }
                // The anonymous TypeToken keeps the generic type so Gson builds an
                // AllianceNewMessageEntity inside the DataEntity wrapper; an empty body yields
                // null and reaches the parse-failure branch.
                DataEntity<AllianceNewMessageEntity> data = new Gson().fromJson(result, new TypeToken<DataEntity<AllianceNewMessageEntity>>() {
                }.getType());
                if (data != null) {
                    // Success needs two zero codes, the wrapper's and the inner entity's; e.g.
                    // outer 0 with inner 5 still reports the wrapper's getErrorMessage(), not the
                    // inner one.
                    if (data.getErrorCode() == 0 && data.getData() != null) {
                        if (data.getData().getErrorCode() == 0) {
                            view.showMessages(data.getData().getMessages());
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
                // Transport failures hand the raw failure text straight to the view.
                view.showError(result);
            }
        });
    }

    /**
     * Unlike loadMessages, this expects the session to hold a staff and a default store. With no
     * network the view gets onFailure("NetWorkError") instead of onNetworkUnavailable.
     */
    public void joinStore(String findstoreId) {
        if (!isNetworkAvailable()) {
            view.onFailure("NetWorkError");
            return;
        }
        final RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        // fstore_id is left out when StringUtils.isEmpty reports the id empty, so the request then
        // carries only the caller's staff and store.
        if (!StringUtils.isEmpty(findstoreId)) {
            params.put("fstore_id", findstoreId);
        }
        requestManager.postForm(StoreApi.getInstance().inviteFriend(), params, new HttpCallbacks.ResponseCallback() {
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
                DataEntity<BaseEntity> data = new Gson().fromJson(result, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                if (data != null) {
                    if (data.getErrorCode() == 0 && data.getData() != null) {
                        // Success calls onInviteSent; inner code 29 asks for login.
                        if (data.getData().getErrorCode() == 0) {
                            view.onInviteSent();
                        }else if (data.getData().getErrorCode()==29){
                            view.onNeedLogin();
                        } else {
                            // Any other inner code reports the wrapper's message, not the inner
                            // entity's.
                            view.onFailure(data.getErrorMessage());
                        }
                    } else {
                        view.onFailure(data.getErrorMessage());
                    }
                } else {
                    view.onFailure("数据解析失败，请重试");
                }
            }

            public void handleFailure(String result) {
                if (view == null) {
                    return;
                }
                // A failure body is still parsed as a DataEntity so that inner code 39 can route
                // to login; if parsing gives null or no inner data, the resulting exception lands
                // in the catch, which shows the raw failure text instead.
                try {
                    DataEntity<BaseEntity> data = new Gson().fromJson(result, new TypeToken<DataEntity<BaseEntity>>() {}.getType());
                    if(39 == data.getData().getErrorCode()) {
                        view.onNeedLogin();
                    } else {
                        // Unlike the success path, this shows the inner entity's error message.
                        view.onFailure(data.getData().getErrorMessage() );
                    }
                } catch(Exception e){
                    view.onFailure( result );
                }
            }
        });
    }

    /**
     * Like joinStore, this expects the session to hold a staff and a default store; message_id is
     * sent only when StringUtils.isEmpty reports it non-empty.
     */
    public void markMessageRead(String messageId) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        final RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        if (!StringUtils.isEmpty(messageId)) {
            params.put("message_id", messageId);
        }
        requestManager.postForm(StoreApi.getInstance().readFriendMessage(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String result) {
            }

            public void handleFailure(String result) {
            }
        });
    }


    /**
     * showShadow is not sent to the server; the callback captures it and passes it back unchanged
     * as showMoney's second argument, and the posted form is empty.
     */
    public void loadMoney(final int showShadow) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        final RequestParams params = new RequestParams();
        requestManager.postForm(StoreApi.getInstance().getFriendMoney(), params, new HttpCallbacks.ResponseCallback() {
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
                // The amount is read from the inner BaseEntity, and errors from this call go to
                // onMoneyError rather than showError.
                DataEntity<BaseEntity> data = new Gson().fromJson(result, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                if (data != null) {
                    if (data.getErrorCode() == 0 && data.getData() != null) {
                        if (data.getData().getErrorCode() == 0) {
                            view.showMoney(data.getData().getMoney(), showShadow);
                        }
                    } else {
                        view.onMoneyError(data.getErrorMessage());
                    }
                } else {
                    view.onMoneyError("数据解析失败，请重试");
                }
            }

            public void handleFailure(String result) {
                if (view == null) {
                    return;
                }
                // If the network is gone by the time the failure arrives, the view gets
                // onNetworkUnavailable instead of an error.
                if (!isNetworkAvailable()) {
                    view.onNetworkUnavailable();
                    return;
                }
                view.onMoneyError(result);
            }
        });
    }
}
