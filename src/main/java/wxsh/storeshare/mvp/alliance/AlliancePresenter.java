/*
 * Sends store-alliance invitation requests to the store API and reports each outcome to the
 * AllianceView attached in the constructor. Every public method first checks the network and then
 * fills RequestParams. It starts a request whose anonymous callback casts the response to String
 * and passes it to handleSuccess or handleFailure. Replies are read in one of two ways: through
 * Gson DataEntity wrappers, checking the outer ErrorCode and then the nested Data error code, or
 * through org.json, reading ErrorCode and Data directly. loadInviteCard reads the
 * distance_restrict and industry_restrict fields back in the same shapes createInviteCard writes
 * them.
 */
package wxsh.storeshare.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.beans.StoreClassBean;
import wxsh.storeshare.beans.alliance.AllianceAddressEntity;
import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.beans.alliance.WeiXinShareBean;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * @Description: 营销平台presenter
 */

public class AlliancePresenter extends BasePresenter<AllianceView> {
    /**
     * Attaching here sets the view before any request can start. Each response handler still
     * checks view for null, because the field can be empty by the time an asynchronous reply
     * arrives.
     */
    public AlliancePresenter(AllianceView view) {
        attachView(view);
    }

    /**
     * 邀请店铺
     *
     * @param shopId      店铺ID
     * @param customerTel 推荐的手机号
     */
    public void sendInvitation(ArrayList<String> shopId, ArrayList<String> customerTel, String invitation_id,
                              ArrayList<HashMap<String, String>> fmember_ids) {
        // Without a network this method shows a toast, while the loaders below call
        // onNetworkUnavailable instead.
        if (!isNetworkAvailable()) {
            view.showToast2("NetWorkError");
            return;
        }
        RequestParams params = new RequestParams();
        // Both ids come from the AppSession singleton, so a staff member and a default store must
        // already be set there. A null from either getter would throw here, before any request is
        // sent.
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        // Each list is sent as Gson JSON array text, for example ["a","b"]. A null list leaves its
        // field out of the form entirely, so callers pass null for the kinds of invitee they are
        // not inviting.
        if (shopId != null) {
            params.put("fstore_ids", new Gson().toJson(shopId));
        }
        if (customerTel != null) {
            params.put("fphones", new Gson().toJson(customerTel));
        }
        if (null != invitation_id) {
            params.put("invitation_id", invitation_id);
        }
        if (null != fmember_ids) {
            params.put("fmember_ids", new Gson().toJson(fmember_ids));
        }
        requestManager.postForm(StoreApi.getInstance().inviteFriend(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                if (view == null) {
                    return;
                }
                // Success is checked at two levels: the envelope's ErrorCode must be 0, then the
                // nested Data must be non-null with its own error code 0. Gson returns null for an
                // empty body, which falls through to the fixed parse-failure toast.
                Gson gson = new Gson();
                DataEntity<BaseEntity> baseEntityData = gson.fromJson(result,
                    new TypeToken<DataEntity<BaseEntity>>() {
                    }.getType());
                if (null != baseEntityData) {
                    if (baseEntityData.getErrorCode() != 0) {
                        view.showToast2(baseEntityData.getErrorMessage());
                    } else {
                        if (baseEntityData.getData() != null) {
                            if(baseEntityData.getData().getErrorCode() != 0) {
                                // Nested code 29 is the only Data error that goes to showQty, with
                                // the quantity from Data. Every other nonzero Data code shows the
                                // envelope's error message.
                                if (baseEntityData.getData().getErrorCode() == 29) {
                                    view.showQty(baseEntityData.getData().getQty());
                                } else {
                                    view.showToast2(baseEntityData.getErrorMessage());
                                }
                            }else {
                                // Which toast method is used depends on whether Data's success
                                // message is empty. Both branches show the envelope's success
                                // message.
                                if (StringUtils.isEmpty(baseEntityData.getData().getSuccessMessage())) {
                                    view.showToast2(baseEntityData.getSuccessMessage());
                                }else {
                                    view.showSuccessToast(baseEntityData.getSuccessMessage());
                                }
                            }
                        }else {
                            view.showToast2(baseEntityData.getErrorMessage());
                        }
                    }
                } else {
                    view.showToast2("数据解析失败，请重试");
                }
            }

            public void handleFailure(String result) {
                if (view == null) {
                    return;
                }
                try {
                    // A failure body may still be a JSON envelope. Nested code 39 routes to
                    // showMoney with Data's money. Any exception, such as a non-JSON body or a
                    // missing Data, makes the catch show the raw result text.
                    DataEntity<BaseEntity> baseEntityData = new Gson().fromJson(result,
                        new TypeToken<DataEntity<BaseEntity>>() {
                        }.getType());
                    if (39 == baseEntityData.getData().getErrorCode()) {
                        view.showMoney(baseEntityData.getData().getMoney());
                    } else {
                        view.showToast2(baseEntityData.getData().getErrorMessage());
                    }
                } catch (Exception e) {
                    view.showToast2(result);
                }
            }
        });
    }

    /**
     * 请求 联盟地区
     */
    public void loadAddresses() {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        // The districts request sends an empty form. The reply list goes unchanged to
        // showAddresses.
        RequestParams params = new RequestParams();
        requestManager.postForm(StoreApi.getInstance().getStoreDistricts(),
            params, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object result) {
                    handleFailure((String) result);
                }

                @Override
                public void onSuccess(Object result) {
                    handleSuccess((String) result);
                }

                public void handleSuccess(String result) {
                    if (view == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    DataEntity<AllianceAddressEntity> baseEntity =
                        gson.fromJson(result,
                            new TypeToken<DataEntity<AllianceAddressEntity>>() {
                            }.getType());
                    if (baseEntity != null) {
                        // All three error paths, at the envelope level, the Data level, and a
                        // missing Data, pass the envelope's error message to showAddressError.
                        if(baseEntity.getErrorCode() != 0) {
                            view.showAddressError(baseEntity.getErrorMessage());
                        }else {
                            if (baseEntity.getData() != null) {
                                if(baseEntity.getData().getErrorCode() != 0) {
                                    view.showAddressError(baseEntity.getErrorMessage());
                                }else {
                                    view.showAddresses(baseEntity.getData().getList());
                                }
                            }else {
                                view.showAddressError(baseEntity.getErrorMessage());
                            }
                        }
                    } else {
                        view.showAddressError("数据解析失败，请重试");
                    }
                }

                public void handleFailure(String result) {
                    if (view == null) {
                        return;
                    }
                    view.showAddressError(result);
                }
            }
        );
    }

    /**
     * 请求  请求行业
     */
    public void loadStoreClass() {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // Both flags are sent as the strings "true" and "false" produced by String.valueOf.
        params.put("no_store", String.valueOf(true));
        params.put("is_different", String.valueOf(false));
        requestManager.postForm(StoreApi.getInstance().getStoreClass(),
            params, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object result) {
                    handleFailure((String) result);
                }

                @Override
                public void onSuccess(Object result) {
                    handleSuccess((String) result);
                }

                public void handleSuccess(String result) {
                    if (view == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    DataEntity<StoreClassBean> baseEntity =
                        gson.fromJson(result,
                            new TypeToken<DataEntity<StoreClassBean>>() {
                            }.getType());
                    if (baseEntity != null) {
                        if(baseEntity.getErrorCode() != 0) {
                            view.showStoreClassError(baseEntity.getErrorMessage());
                        }else {
                            if (baseEntity.getData() != null) {
                                if(baseEntity.getData().getErrorCode() != 0) {
                                    view.showStoreClassError(baseEntity.getErrorMessage());
                                }else {
                                    // The whole StoreClassBean is handed to the view, not a list
                                    // taken from it.
                                    view.showStoreClass(baseEntity.getData());
                                }
                            }else {
                                view.showStoreClassError(baseEntity.getErrorMessage());
                            }
                        }
                    } else {
                        view.showStoreClassError("数据解析失败，请重试");
                    }
                }

                public void handleFailure(String result) {
                    if (view == null) {
                        return;
                    }
                    view.showStoreClassError(result);
                }
            }
        );
    }

    /**
     * 生成邀请卡
     */
    public void createInviteCard(String titleText,
                                 String pic,
                                 String shareText,
                                 String pageText,
                                 String distanceRestrict,
                                 List<String> addressRestrict,
                                 List<String> typeRestrict, String industry_restrict_type) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("invitation_card_content", titleText);
        params.put("invitation_card_head", pic);
        params.put("invitation_card_tail1", shareText);
        params.put("invitation_card_tail2", pageText);
        // The distance_restrict field carries one of two shapes. It is either the distanceRestrict
        // text as given, or, when that is null, the addressRestrict list as JSON array text.
        // loadInviteCard tells these apart by looking for '['.
        if (distanceRestrict != null) {
            params.put("distance_restrict", distanceRestrict);
        } else {
            params.put("distance_restrict", String.valueOf(new JSONArray(addressRestrict)));
        }
        // Without a type list, industry_restrict is left out. industry_restrict_type is always
        // put, even when it is null.
        if (typeRestrict != null) {
            params.put("industry_restrict", String.valueOf(new JSONArray(typeRestrict)));
        }
        params.put("industry_restrict_type", industry_restrict_type);
        requestManager.postForm(StoreApi.getInstance().createInvitationCard(),
            params,
            new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object result) {
                    handleFailure((String) result);
                }

                @Override
                public void onSuccess(Object result) {
                    handleSuccess((String) result);
                }

                public void handleSuccess(String result) {
                    if (view == null) {
                        return;
                    }
                    try {
                        JSONObject allData = new JSONObject(result);
                        // Only the text "0" counts as success. Any other code shows the fixed
                        // parse-failure message rather than the server's own message.
                        if ("0".equals(allData.getString("ErrorCode"))) {
                            JSONObject data = allData.getJSONObject("Data");
                            String invitation_id = data.getString("invitation_id");
                            // An empty invitation_id returns without calling the view, so the
                            // caller gets neither an id nor an error.
                            if(StringUtils.isEmpty(invitation_id)) {
                                return;
                            }
                            view.showInvitationId(invitation_id);

                        } else {
                            view.showInviteCardError("数据解析失败，请重试");
                        }
                    } catch (JSONException e) {
                        // A JSONException here, such as a non-JSON body or a missing ErrorCode,
                        // Data or invitation_id key, is only printed. The view receives no
                        // callback.
                        e.printStackTrace();
                    }

                }

                public void handleFailure(String result) {
                    if (view == null) {
                        return;
                    }
                    view.showInviteCardError(result);
                }
            }
        );
    }

    /**
     * 请求微信分享信息
     */
    public void loadShareInfo(String shareType, String invitation_id) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        // This is a GET request with no form. StoreApi builds shareType and invitation_id into the
        // URL.
        requestManager.getJson(StoreApi.getInstance().getWxShare(shareType,invitation_id),
            new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object result) {
                    handleFailure((String) result);
                }

                @Override
                public void onSuccess(Object result) {
                    handleSuccess((String) result);
                }

                public void handleSuccess(String result) {
                    if (view == null) {
                        return;
                    }
                    try {
                        JSONObject allData = new JSONObject(result);
                        Gson gson = new Gson();
                        if ("0".equals(allData.getString("ErrorCode"))) {
                            JSONObject data = allData.getJSONObject("Data");
                            // The Data object is serialized back to text so that Gson can map it
                            // onto WeiXinShareBean. If the bean is null, nothing is shown.
                            WeiXinShareBean weiXinShareBean = gson.fromJson(data.toString(),
                                WeiXinShareBean.class);
                            if (weiXinShareBean != null) {
                                view.showShareInfo(weiXinShareBean);
                            }
                        } else {
                            view.showShareError("数据解析失败，请重试");
                        }
                    } catch (JSONException e) {
                        // As in createInviteCard, a JSON parse error is only printed, and the view
                        // is not told.
                        e.printStackTrace();
                    }
                }

                public void handleFailure(String result) {
                    if (view == null) {
                        return;
                    }
                    view.showShareError(result);
                }
            }
        );
    }

    /**
     * 加载受邀请卡
     */
    public void loadInviteCard(String invitation_id) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("invitation_id", invitation_id);

        requestManager.postForm(StoreApi.getInstance().getInvitationCard(),
            params, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object result) {
                    handleFailure((String) result);
                }

                @Override
                public void onSuccess(Object result) {
                    handleSuccess((String) result);
                }

                public void handleSuccess(String result) {
                    if (view == null) {
                        return;
                    }
                    try {
                        // Both lists are created fresh for each response. typeRestrict is
                        // therefore never null when it reaches the view, and is empty when the
                        // card has no industry limits.
                        List<String> addressRestrict = new ArrayList<>();

                        List<String> typeRestrict = new ArrayList<>();
                        JSONObject allData = new JSONObject(result);
                        Gson gson = new Gson();
                        if ("0".equals(allData.getString("ErrorCode"))) {
                            JSONObject data = allData.getJSONObject("Data");
                            // The "view" object is read twice. Gson maps all of it to
                            // ReceiveInviteCardBean, and org.json reads the two restriction
                            // fields, which hold text rather than arrays.
                            ReceiveInviteCardBean receiveInviteCardBean = gson.fromJson(data.getString
                                ("view"), ReceiveInviteCardBean.class);
                            JSONObject dataView = data.getJSONObject("view");
                            String distance_restrict = dataView.getString("distance_restrict");
                            String industry_restrict = dataView.getString("industry_restrict");
                            // industry_restrict is a string containing JSON array text. For
                            // example, "[\"x\",\"y\"]" gives typeRestrict [x, y], and "[]" gives
                            // an empty list.
                            JSONArray industry_restrict1 = new JSONArray(industry_restrict);
                            if (industry_restrict1.length() > 0) {
                                for (int i = 0; i < industry_restrict1.length(); i++) {
                                    typeRestrict.add(industry_restrict1.optString(i));
                                }
                            }
                            // This mirrors how createInviteCard writes the field. Text without '['
                            // is passed on as the distance with a null address list. Array text
                            // such as "[\"a\"]" becomes addressRestrict [a] with a null distance,
                            // so exactly one of the two is non-null.
                            if (!distance_restrict.contains("[")) {
                                view.showInviteCard(receiveInviteCardBean,
                                    null,
                                    distance_restrict, typeRestrict);
                            } else {
                                JSONArray addressJsonArray = new JSONArray(distance_restrict);
                                for (int i = 0; i < addressJsonArray.length(); i++) {
                                    addressRestrict.add(addressJsonArray.optString(i));
                                }
                                view.showInviteCard(receiveInviteCardBean, addressRestrict,
                                    null, typeRestrict);
                            }

                        } else {
                            view.showInviteLoadError("数据解析失败，请重试");
                        }
                    } catch (JSONException e) {
                        // Unlike createInviteCard and loadShareInfo, a parse error here reaches
                        // the view as the fixed load-error message.
                        view.showInviteLoadError("数据解析失败，请重试");
                    }
                }

                // A transport failure passes the raw result text to the view without parsing it.
                public void handleFailure(String result) {
                    if (view == null) {
                        return;
                    }
                    view.showInviteLoadError(result);
                }
            }
        );
    }
}
