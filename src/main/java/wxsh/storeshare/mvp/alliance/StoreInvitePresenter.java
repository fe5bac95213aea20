/*
 * Drives a screen that finds stores or members and invites them as alliance partners. searchStores
 * posts the query and its filters to getStoreOrVip and hands the parsed SearchStoreOrVipResponse,
 * together with the query text, to showSearchResult. sendInvitation posts the chosen stores,
 * phones and members as JSON arrays to inviteFriend, along with the session's staff and store ids.
 * Both parse the reply with Gson into a DataEntity envelope and check the envelope's error code
 * before the inner object's code. Replies that arrive when the view field is null are dropped.
 */
package wxsh.storeshare.mvp.alliance;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import wxsh.storeshare.beans.alliance.SearchStoreOrVipResponse;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * 邀请商盟伙伴 Presenter
 */

public class StoreInvitePresenter extends BasePresenter<StoreInviteView> {

    public StoreInvitePresenter(StoreInviteView view) {
        attachView(view);
    }

    /**
     * 搜索会员或者商家
     */
    public void searchStores(final String condition,String store_id,String type,boolean status,String store_class,
                             String district, String distance,int PageIndex,int PageSize) {
        // When offline, the view gets onNetworkUnavailable() and no search is sent.
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("condition",condition);
        params.put("store_id",store_id);
        params.put("type",type);
        // Only a type other than "001" adds status, store_class, distance and the district
        // argument, which is sent under the key district_id. With "001", the search carries just
        // condition, store_id, type and paging. type must not be null, since equals is called on
        // it.
        if(!type.equals("001")){
        params.put("status",String.valueOf(status));
        params.put("store_class",store_class);
        params.put("district_id",district);
        params.put("distance",distance);
        }
        // Paging is sent as decimal text, e.g. PageIndex 2 and PageSize 20 become "2" and "20".
        params.put("PageIndex",String.valueOf(PageIndex));
        params.put("PageSize",String.valueOf(PageSize));
        Log.e("ajaxParams",params.toString());
        requestManager.postForm(StoreApi.getInstance().getStoreOrVip(), params, new HttpCallbacks.ResponseCallback() {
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
                DataEntity<SearchStoreOrVipResponse> dataEntity = gson.fromJson(result,
                        new TypeToken<DataEntity<SearchStoreOrVipResponse>>() {
                        }.getType());
                if (null == dataEntity) {
                    view.showError("数据解析失败，请重试");
                } else {
                    // Only envelope code 0 with a non-null Data reaches the view; a nonzero
                    // envelope code or a missing Data calls no view method at all. The condition
                    // captured from the call is handed back with the result.
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        SearchStoreOrVipResponse bean = dataEntity.getData();
                        if (bean.getErrorCode() == 0)
                            view.showSearchResult(condition,dataEntity.getData());
                        else
                            view.showError(dataEntity.getErrorMessage());
                    }
                }
            }

            public void handleFailure(String msg) {
                if (view == null) {
                    return;
                }
                // The failure value is shown unparsed, unlike in sendInvitation's failure path.
                view.showError(msg);
            }
        });
    }

    public void sendInvitation(ArrayList<String> fstore_ids, ArrayList<String> fphones,
                               String invitation_id, ArrayList<HashMap<String, String>> members) {
        // Offline is reported as the literal "NetWorkError" through showInviteError, not through
        // onNetworkUnavailable().
        if (!isNetworkAvailable()) {
            view.showInviteError("NetWorkError");
            return;
        }
        RequestParams params = new RequestParams();
        // The session's staff and store ids are always sent; every other field is optional.
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getStore().getId()));
        // Each list is sent only when not null, serialized by Gson as a JSON array, so an empty
        // list still goes out as []. members becomes an array of objects under fmember_ids, e.g.
        // one map with id=5 gives [{"id":"5"}].
        if (fstore_ids != null) {
            params.put("fstore_ids", new Gson().toJson(fstore_ids));
        }
        if (fphones != null) {
            params.put("fphones", new Gson().toJson(fphones));
        }
        if (invitation_id != null) {
            params.put("invitation_id", invitation_id);
        }
        if (members != null) {
            params.put("fmember_ids", new Gson().toJson(members));
        }
        // Posts to the same inviteFriend endpoint that AllyFriendsPresenter.inviteAlly calls with
        // GET.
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
                    view.showInviteError("数据解析失败，请重试");
                } else {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        BaseEntity baseEntity = dataEntity.getData();
                        // The inner object's success message picks the branch, but the envelope's
                        // success message is what the view receives. An empty inner message sends
                        // the envelope's text to showInviteError; any other sends it to
                        // showInviteSuccess.
                        if (baseEntity.getErrorCode() == 0) {
                            if(StringUtils.isEmpty(baseEntity.getSuccessMessage())){
                                view.showInviteError(dataEntity.getSuccessMessage());
                            }else {
                                view.showInviteSuccess(dataEntity.getSuccessMessage());
                            }
                        } else {
                            // Inner code 29 passes the inner qty to showShortage. Other nonzero
                            // inner codes, and a nonzero envelope code, show the envelope's
                            // message.
                            if (dataEntity.getData().getErrorCode() == 29) {
                                view.showShortage(dataEntity.getData().getQty());
                            }else {
                                view.showInviteError(dataEntity.getErrorMessage());
                            }
                        }
                    } else {
                        view.showInviteError(dataEntity.getErrorMessage());
                    }
                }
            }

            public void handleFailure(String msg) {
                if (view == null) {
                    return;
                }
                // As in inviteAlly, a parse error, a null envelope or a missing Data object lands in
                // the catch and shows the raw text. Code 39 shows the inner money field as a
                // balance.
                try{
                    Gson gson = new Gson();
                    DataEntity<BaseEntity> dataEntity = gson.fromJson(msg,
                            new TypeToken<DataEntity<BaseEntity>>() {
                            }.getType());
                    if (39 == dataEntity.getData().getErrorCode()) {
                        view.showBalance(dataEntity.getData().getMoney());
                    }else {
                        view.showInviteError(dataEntity.getData().getErrorMessage());
                    }
                }catch (Exception ex){
                    view.showInviteError(msg);//交给显示
                }

            }
        });
    }
}
