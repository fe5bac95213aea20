/*
 * Sends the alliance-partner requests of the logged-in staff and store to StoreApi endpoints and
 * reports each outcome to the attached AllyFriendsView, mostly through one success and one error
 * callback per request. Every request method follows one path: check the network (all but
 * loadGoods), fill RequestParams, call postForm, then parse the JSON text with Gson into a
 * DataEntity envelope inside an anonymous callback. Most handlers accept a reply only when the
 * envelope's error code is 0, its Data is not null and Data's own error code is 0; renewAlly also
 * accepts a missing Data. The inherited view and requestManager are the state all methods share.
 */
package wxsh.storeshare.mvp.alliance;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

public class AllyFriendsPresenter extends BasePresenter<AllyFriendsView> {

    /**
     * The view is attached once here; every request method and callback afterwards reaches it
     * through the inherited view field.
     */
    public AllyFriendsPresenter(AllyFriendsView view) {
        attachView(view);
    }

    /**
     * 获取已有的商盟伙伴
     */
    public void loadAllyFriends() {
        // When offline, no request is sent and the view gets onNetworkUnavailable() instead of a
        // result callback.
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // staff_id and store_id are read from the AppSession singleton, so a staff and a store
        // must be in the session before this call. Appending "" and calling String.valueOf give
        // the same decimal text, e.g. an id of 17 is sent as "17".
        params.put("staff_id", AppSession.getInstance().getStaff().getId()+"");
        params.put("store_id", String.valueOf(AppSession.getInstance().getStore().getId()));
        // The callback gets Object values and both overrides cast them to String, so the request
        // layer must hand over the reply body and the failure value as text.
        requestManager.postForm(StoreApi.getInstance().myFriends(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {

                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {

                handleSuccess((String) o);
            }

            public void handleSuccess(String result) {
                // A reply can come back after the view field has become null; it is then dropped
                // with no callback. The same guard opens every handler in this class.
                if (view == null) {
                    return;
                }
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds the
                // envelope with an AllyFriendsBaseBean inside. An empty body gives null, which the
                // next check turns into the parse-error text.
                DataEntity<AllyFriendsBaseBean> dataEntity = gson.fromJson(result,
                        new TypeToken<DataEntity<AllyFriendsBaseBean>>() {
                        }.getType());
                if (null == dataEntity) {
                    view.showError("数据解析失败，请重试");
                } else {
                    // Two error codes are checked, the envelope's and the bean's own, and either
                    // one failing shows the envelope's ErrorMessage. With envelope code 0 and bean
                    // code 3, the view gets the envelope's message, not the bean's.
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        AllyFriendsBaseBean bean = dataEntity.getData();
                        if (bean.getErrorCode() == 0) {
                            view.showAllyFriends(dataEntity.getData());
                        } else
                            view.showError(dataEntity.getErrorMessage());
                    } else {
                        view.showError(dataEntity.getErrorMessage());
                    }
                }
            }

            public void handleFailure(String msg) {
                if (view == null) {
                    return;
                }
                // The failure value is shown as is, with no parsing.
                view.showError(msg);
            }
        });
    }

    /**
     * 删除商盟盟友信息
     */
    public void deleteAlly(String fstore_id) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getStore().getId()));
        // fstore_id is added only when not empty; null or "" leaves it out, and the request still
        // goes to notShowFriend with just the two session ids.
        if (!StringUtils.isEmpty(fstore_id)) {
            params.put("fstore_id", fstore_id);
        }
        requestManager.postForm(StoreApi.getInstance().notShowFriend(), params, new HttpCallbacks.ResponseCallback() {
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
                Log.e("删除商盟盟友信息成功", result);
                Gson gson = new Gson();

                DataEntity<BaseEntity> dataEntity = gson.fromJson(result,
                        new TypeToken<DataEntity<BaseEntity>>() {
                        }.getType());

                // A null envelope ends here with no view callback, whereas the other handlers show
                // a parse-error text.
                if (null == dataEntity) {
                    return;
                }
                if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                    BaseEntity baseEntity = dataEntity.getData();
                    if (baseEntity.getErrorCode() == 0) {
                        view.showDeleteSuccess();
                    } else {
                        // Inner codes 14 and 22 to 34 map to fixed texts for showDeleteError, e.g.
                        // 29 shows "盟友数量不够!". A nonzero code not listed, such as 15 or 23, calls
                        // no view method.
                        switch (baseEntity.getErrorCode()) {
                            case 14:
                                view.showDeleteError("商家编号不存在!");
                                break;
                            case 22:
                                view.showDeleteError("商家编号为空!");
                                break;
                            case 24:
                                view.showDeleteError("商家信息不存在!");
                                break;
                            case 25:
                                view.showDeleteError("用户不存在!");
                                break;
                            case 26:
                                view.showDeleteError("无权操作！请联系管理员获取权限!");
                                break;
                            case 27:
                                view.showDeleteError("操作商家不存在!");
                                break;
                            case 28:
                                view.showDeleteError("商家不存在!");
                                break;
                            case 29:
                                view.showDeleteError("盟友数量不够!");
                                break;
                            case 30:
                                view.showDeleteError("未找到该会员!");
                                break;
                            case 31:
                                view.showDeleteError("请不要重新邀请!");
                                break;
                            case 32:
                                view.showDeleteError("参数错误 操作失败!");
                                break;
                            case 33:
                                view.showDeleteError("员工编号为空!");
                                break;
                            case 34:
                                view.showDeleteError("未找到员工信息!");
                                break;
                        }
                    }
                } else {
                    // A nonzero envelope code or a missing Data object shows the envelope's own
                    // message.
                    view.showDeleteError(dataEntity.getErrorMessage());
                }
            }

            public void handleFailure(String msg) {

                // Logged before the null check, so a failure is logged even when no view is left
                // to show it.
                Log.e("删除商盟盟友信息", msg);

                if (view == null) {
                    return;
                }
                view.showDeleteError(msg);
            }
        });
    }

    /**
     * 邀请商盟伙伴
     */
    public void inviteAlly(String fstore_id) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getStore().getId()));
        if (!StringUtils.isEmpty(fstore_id)) {
            params.put("fstore_id", fstore_id);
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
                Gson gson = new Gson();

                DataEntity<BaseEntity> dataEntity = gson.fromJson(result,
                        new TypeToken<DataEntity<BaseEntity>>() {
                        }.getType());
                if (null == dataEntity) {
                    view.showAddError("数据解析失败，请重试");
                } else {
                    // Same two-level check as loadAllyFriends, reported through showAddSuccess and
                    // showAddError.
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        BaseEntity baseEntity = dataEntity.getData();
                        if (baseEntity.getErrorCode() == 0) {
                            view.showAddSuccess();
                        } else {
                            // Inner code 29 is the one code with its own callback here. Other
                            // nonzero inner codes, like a nonzero envelope code, show the
                            // envelope's message rather than the inner one.
                            if (baseEntity.getErrorCode() == 29) {
                                view.showQuotaFull();
                            } else {
                                view.showAddError(dataEntity.getErrorMessage());
                            }
                        }
                    } else {
                        view.showAddError(dataEntity.getErrorMessage());
                    }
                }
            }

            public void handleFailure(String msg) {
                if (view == null) {
                    return;
                }
                // The failure text is read as the same envelope. A null envelope or a missing Data
                // throws NullPointerException, and invalid JSON makes Gson throw; the catch turns
                // all of these into showAddError with the raw text. Otherwise an inner code of 39
                // calls showQuotaFull and any other inner code shows the inner message. This path,
                // unlike the success path, therefore uses Data's own ErrorMessage.
                try {
                    Gson gson = new Gson();
                    DataEntity<BaseEntity> dataEntity = gson.fromJson(msg,
                            new TypeToken<DataEntity<BaseEntity>>() {
                            }.getType());
                    if (39 == dataEntity.getData().getErrorCode()) {
                        view.showQuotaFull();

                    } else {
                        view.showAddError(dataEntity.getData().getErrorMessage());
                    }
                } catch (Exception ex) {
                    view.showAddError(msg);
                }
            }
        });
    }

    /**
     * 更新商盟伙伴状态
     */
    public void updateAllyStatus(String fstore_id) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getStore().getId()));
        if (!StringUtils.isEmpty(fstore_id)) {
            params.put("fstore_id", fstore_id);
        }
        // Calls the removeFriend endpoint with the same three parameters as deleteAlly and
        // inviteAlly.
        requestManager.postForm(StoreApi.getInstance().removeFriend(), params, new HttpCallbacks.ResponseCallback() {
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
                Gson gson = new Gson();

                DataEntity<BaseEntity> dataEntity = gson.fromJson(result,
                        new TypeToken<DataEntity<BaseEntity>>() {
                        }.getType());

                // The envelope check and the inner check mirror loadAllyFriends; both failing
                // cases pass the envelope's message to showUpdateError.
                if (null == dataEntity) {
                    view.showUpdateError("数据解析失败，请重试");
                } else if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                    BaseEntity baseEntity = dataEntity.getData();
                    if (baseEntity.getErrorCode() == 0) {
                        view.showUpdateSuccess();
                    } else

                        view.showUpdateError(dataEntity.getErrorMessage());
                } else {
                    view.showUpdateError(dataEntity.getErrorMessage());
                }
            }

            public void handleFailure(String msg) {
                if (view == null) {
                    return;
                }
                view.showUpdateError(msg);

            }
        });
    }

    /**
     * 待处理友谊关系
     */
    public void loadGoods() {
        // There is no network pre-check and no session parameter here, so this method never calls
        // onNetworkUnavailable().
        RequestParams params = new RequestParams();
        // Sent with an empty parameter set. The reply is parsed into the same AllyFriendsBaseBean
        // type as loadAllyFriends, but it goes to showPendingRequests and showRequestsError.
        requestManager.postForm(StoreApi.getInstance().getFriendsGoods(), params, new HttpCallbacks.ResponseCallback() {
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

                Gson gson = new Gson();
                DataEntity<AllyFriendsBaseBean> dataEntity = gson.fromJson(result,
                        new TypeToken<DataEntity<AllyFriendsBaseBean>>() {
                        }.getType());
                if (null == dataEntity) {
                    view.showRequestsError("数据解析失败，请重试");
                } else {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        AllyFriendsBaseBean bean = dataEntity.getData();
                        // As elsewhere, a nonzero bean code shows the envelope's message, not the
                        // bean's.
                        if (bean.getErrorCode() == 0)
                            view.showPendingRequests(dataEntity.getData());
                        else
                            view.showRequestsError(dataEntity.getErrorMessage());
                    } else {
                        view.showRequestsError(dataEntity.getErrorMessage());
                    }
                }
            }

            public void handleFailure(String msg) {
                if (view == null) {
                    return;
                }
                view.showRequestsError(msg);
            }
        });
    }

    /**
     * 获取续费金额
     */
    public void requestRenewFee(final int qyt) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        // No parameters are sent; qyt never reaches the server. It is only carried through to
        // showRenewFee, captured by the callback (hence final).
        RequestParams params = new RequestParams();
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
                Gson gson = new Gson();
                DataEntity<BaseEntity> dataEntity = gson.fromJson(result,
                        new TypeToken<DataEntity<BaseEntity>>() {
                        }.getType());
                if (null == dataEntity) {
                    view.showFeeError("数据解析失败，请重试");
                } else {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        // The fee is the inner BaseEntity's money, paired with the caller's
                        // quantity: money 50.0 and qyt 2 give showRenewFee(50.0, 2).
                        if (dataEntity.getData().getErrorCode() == 0)
                            view.showRenewFee(dataEntity.getData().getMoney(), qyt);
                        else
                            view.showFeeError(dataEntity.getErrorMessage());
                    } else
                            view.showFeeError(dataEntity.getErrorMessage());
                }
            }

            public void handleFailure(String msg) {
                if (view == null) {
                    return;
                }
                // Checked again so that a connection lost during the request gives
                // onNetworkUnavailable() instead of an error text.
                if (!isNetworkAvailable()) {
                    view.onNetworkUnavailable();
                    return;
                }
                // Any other failure passes the raw value to showFeeError.
                view.showFeeError(msg);
            }
        });
    }

    /**
     * 商盟伙伴续费
     */
    public void renewAlly(final String fstore_id, int qty) {
        // Offline is reported as the literal "NetWorkError" through showRenewError, not through
        // onNetworkUnavailable().
        if (!isNetworkAvailable()) {
            view.showRenewError("NetWorkError");
            return;
        }
        RequestParams params = new RequestParams();
        // fstore_id is put without the empty check the other methods use, and qty goes out as
        // decimal text under renewfeeqty, e.g. 3 as "3".
        params.put("fstore_id", fstore_id);
        params.put("renewfeeqty", String.valueOf(qty));
        requestManager.postForm(StoreApi.getInstance().renewFriend(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {

                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {

                handleSuccess((String) o);
            }

            public void handleSuccess(String result) {
                // The reply body is read, and an error code in it is reported as a failed renewal.
                if (view == null) {
                    return;
                }
                Gson gson = new Gson();
                DataEntity<BaseEntity> dataEntity = gson.fromJson(result,
                        new TypeToken<DataEntity<BaseEntity>>() {
                        }.getType());
                if (null == dataEntity) {
                    view.showRenewError("数据解析失败，请重试");
                } else if (dataEntity.getErrorCode() != 0
                        || (dataEntity.getData() != null && dataEntity.getData().getErrorCode() != 0)) {
                    view.showRenewError(dataEntity.getErrorMessage());
                } else {
                    view.showRenewSuccess();
                }
            }

            public void handleFailure(String msg) {
                if (view == null) {
                    return;
                }
                // Read with org.json rather than Gson. The Data object is fetched first, so a
                // failure body without it throws JSONException and shows the fixed renewal-failed
                // text before any code is read; text that is not JSON ends the same way.
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(msg);
                    jsonObject = jsonObject.getJSONObject("Data");
                    // The text is parsed a second time because jsonObject now holds Data, and the
                    // code checked is the top-level ErrorCode, not an inner one. Example:
                    // {"ErrorCode":39,"Data":{"money":12.5}} calls showMoney(12.5), while
                    // ErrorCode 7 shows the whole raw text through showRenewError.
                    JSONObject object = new JSONObject(msg);
                    int error_code = object.getInt("ErrorCode");
                    if (error_code != 39) {
                        view.showRenewError(msg);
                    } else {
                        double money = jsonObject.getDouble("money");
                        view.showMoney(money);
                    }
                } catch (JSONException e) {
                    // A missing key, a missing money value on code 39 and malformed text all end
                    // here, so such a failure body still produces a showRenewError call.
                    e.printStackTrace();
                    view.showRenewError("续费失败");
                }
            }
        });
    }
}
