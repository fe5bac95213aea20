/*
 * Loads and saves alliance invitation data for an AllianceInviteView: store districts, store
 * classes, an existing invitation card, and a new card submission. Each public method first checks
 * the network, then builds RequestParams and posts a form through the inherited requestManager
 * with an anonymous callback. That callback casts the reply to a String and returns early when the
 * view field is null. It then parses the reply with Gson or org.json and routes either the result
 * or an error text to one view method. The methods share no state beyond the attached view, so
 * they can be called in any order.
 */
package wxsh.storeshare.mvp.alliance.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.beans.StoreClassBean;
import wxsh.storeshare.beans.alliance.AllianceAddressEntity;
import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.StringUtils;

public class AllianceInvitePresenter extends BasePresenter<AllianceInviteView>{

    /**
     * Attaches the view at construction, so every load method can reach view methods without a
     * separate attach step.
     */
    public AllianceInvitePresenter(AllianceInviteView allianceInviteView) {
        attachView(allianceInviteView);
    }

    /**
     * Fetches store districts and passes the decoded list to showAddresses; every error text, from
     * the network layer or the reply, goes to showMessage.
     */
    public void loadAllianceAddresses(){
        // With no network, no request is sent and the view only gets onNetworkUnavailable().
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        // The districts request carries no form parameters.
        RequestParams params = new RequestParams();
        requestManager.postForm(StoreApi.getInstance().getStoreDistricts(),params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object t) {

                        // Failure payloads are cast to String, so a failure delivered as any other
                        // type would throw ClassCastException here.
                        handleError((String) t);
                    }

                    @Override
                    public void onSuccess(Object msg) {

                        handleResponse((String) msg);
                    }

                    public void handleResponse(String msg) {
                        // The view field may be null by the time the reply arrives; the early
                        // return drops the reply instead of calling into a missing view.
                        if (view == null) return;
                        // The anonymous TypeToken subclass keeps the generic argument at runtime,
                        // so Gson builds an AllianceAddressEntity for the nested data instead of a
                        // plain map.
                        Type type = new TypeToken<DataEntity<AllianceAddressEntity>>() {
                        }.getType();
                        Gson gson = new Gson();
                        DataEntity<AllianceAddressEntity> entity = gson.fromJson(msg,type);
                        // Success needs both levels to report 0: the outer envelope's code and the
                        // code inside its data. For example, outer 0 with inner 5 goes to the next
                        // else, while outer 3 goes to the final else.
                        if (entity!=null && entity.getErrorCode() == 0 && entity.getData()!=null){
                            AllianceAddressEntity data = entity.getData();
                            if (data.getErrorCode() == 0){
                                view.showAddresses(data.getList());
                            }else {
                                view.showMessage(entity.getErrorMessage());
                            }
                        }else {
                            // entity is null when Gson yields no object, as with an empty reply;
                            // then the fixed retry text is shown instead of a server message.
                            view.showMessage(entity!=null?entity.getErrorMessage():"数据解析失败，请重试");
                        }
                    }

                    public void handleError(String error) {
                        if (view == null) return;
                        view.showMessage(error);
                    }
                });
    }

    /**
     * Fetches store classes; the result goes to showStoreClasses and every error text to
     * showError.
     */
    public void loadStoreClasses(){
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // Both flags are sent as the strings "true" and "false" that String.valueOf produces.
        params.put("no_store", String.valueOf(true));
        params.put("is_different",String.valueOf(false));
        requestManager.postForm(StoreApi.getInstance().getStoreClass(),params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object t) {

                        handleError((String) t);
                    }

                    @Override
                    public void onSuccess(Object msg) {

                        handleResponse((String) msg);
                    }

                    public void handleResponse(String msg) {
                        if (view == null) return;

                        Type type = new TypeToken<DataEntity<StoreClassBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        DataEntity<StoreClassBean> entity = gson.fromJson(msg,type);
                        // Same two-level code check as for addresses; on success the whole
                        // StoreClassBean is passed on, not a list taken from it.
                        if (entity!=null && entity.getErrorCode() == 0 && entity.getData()!=null){
                            StoreClassBean data = entity.getData();
                            if (data.getErrorCode() == 0){
                                view.showStoreClasses(data);
                            }else {
                                view.showError(entity.getErrorMessage());
                            }
                        }else {
                            view.showError(entity!=null?entity.getErrorMessage():"数据解析失败，请重试");
                        }
                    }

                    public void handleError(String error) {
                        if (view == null) return;
                        view.showError(error);
                    }
                });
    }

    /**
     * Loads an existing card and decodes its restriction fields into the forms showInviteCard
     * expects; every failure goes to showWarning.
     */
    public void loadInvitationCard(String invitation_id){
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // InvitePresenter and ReceiveInvitePresenter post to the same getInvitationCard endpoint
        // with the same invitation_id parameter.
        params.put("invitation_id", invitation_id);
        requestManager.postForm(StoreApi.getInstance().getInvitationCard(),params,
                new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object t) {

                handleError((String) t);
            }

            @Override
            public void onSuccess(Object msg) {

                handleResponse((String) msg);
            }

            public void handleResponse(String msg) {
                if (view == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // getString also returns the text of a numeric value, so both {"ErrorCode":0}
                    // and {"ErrorCode":"0"} pass the "0" test; a missing key throws JSONException
                    // and ends in showWarning.
                    String error_code = jsonObject.getString("ErrorCode");
                    Gson gson = new Gson();
                    // Both lists start empty, so the view gets empty lists rather than null when a
                    // restriction field is empty.
                    List<String> list = new ArrayList<>();
                    List<String> ids = new ArrayList<>();
                    if ("0".equals(error_code)) {
                        JSONObject data = jsonObject.getJSONObject("Data");
                        // getString on the view object returns its JSON text, which Gson maps to
                        // ReceiveInviteCardBean; the same object is then read again with org.json
                        // to get the two restriction fields as raw text.
                        ReceiveInviteCardBean cardBean = gson.fromJson(data.getString("view"), ReceiveInviteCardBean.class);
                        JSONObject jsonObject1 = data.getJSONObject("view");
                        String distance2 = jsonObject1.getString("distance_restrict");
                        String industries1 = jsonObject1.getString("industry_restrict");
                        if (!StringUtils.isEmpty(industries1)){
                            // The industry text is parsed as a JSON array and each element is
                            // turned into text with optString, so ["3",7] gives the list "3", "7".
                            JSONArray array = new JSONArray(industries1);
                            for (int i = 0;i<array.length();i++){
                                list.add(array.optString(i));
                            }
                        }
                        // An empty distance_restrict means no restriction and gives an empty ids list.
                        if (!StringUtils.isEmpty(distance2)){
                            // a plain value is a distance, a JSON array holds ids
                            if (!distance2.contains("[")){
                                // Example: distance_restrict "5000" leads to
                                // showInviteCard(cardBean, null, "5000", list); the test only
                                // looks for a bracket, so any text without one is passed through
                                // unchanged.
                                view.showInviteCard(cardBean,null,distance2,list);
                            }else {
                                JSONArray array = new JSONArray(distance2);
                                for (int i = 0;i<array.length();i++){
                                    ids.add(array.optString(i));
                                }
                                // Example: ["12","34"] gives ids "12" and "34" and a null
                                // distance.
                                view.showInviteCard(cardBean,ids,null,list);
                            }
                        }else {
                            view.showInviteCard(cardBean,ids,null,list);
                        }
                    }else {
                        // A non-zero ErrorCode reaches the view as the fixed retry text; the
                        // server's own message is not read.
                        view.showWarning("数据解析失败，请重试");
                    }
                } catch (JSONException e) {
                    // Any missing field or unparsable restriction array ends here, with the same
                    // text as a non-zero code.
                    view.showWarning("数据解析失败，请重试");
                }
            }

            public void handleError(String error) {
                if (view == null) return;
                view.showWarning(error);
            }
        });
    }

    /**
     * Creates a card from its text parts and restrictions. distance_restrict and ids are
     * alternatives: a non-null distance_restrict is sent as it is, otherwise ids are sent as JSON
     * array text, which are the two forms loadInvitationCard decodes.
     */
    public void submitInvitationCard(String card_content,String card_head,String card_tail1,
                                     String card_tail2,String distance_restrict,
                                     List<String>ids,List<String>industries,String industry_type,
                                     String show_index){
        if (!isNetworkAvailable()){
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("invitation_card_content",card_content);
        params.put("invitation_card_head",card_head);
        params.put("invitation_card_tail1",card_tail1);
        params.put("invitation_card_tail2", card_tail2);
        if (distance_restrict!=null)
            params.put("distance_restrict", distance_restrict);
        else
            params.put("distance_restrict",String.valueOf(new JSONArray(ids)));
        // industry_restrict is left out entirely when industries is null, while an empty list
        // sends [].
        if (industries!=null)
            params.put("industry_restrict", String.valueOf(new JSONArray(industries)));

        // These two parameters are put whether or not their values are null.
        params.put("industry_restrict_type", industry_type);
        params.put("show_index", show_index);
        requestManager.postForm(StoreApi.getInstance().createInvitationCard(), params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object t) {

                        handleError((String) t);
                    }

                    @Override
                    public void onSuccess(Object msg) {

                        handleResponse((String) msg);
                    }

                    public void handleResponse(String msg) {
                        if (view == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            String error_code = jsonObject.getString("ErrorCode");
                            if ("0".equals(error_code)){
                                JSONObject data = jsonObject.getJSONObject("Data");
                                // getString throws if Data has no invitation_id, which ends in the
                                // catch below; an empty id calls no view method.
                                String invitation_id = data.getString("invitation_id");
                                if (!StringUtils.isEmpty(invitation_id))
                                    view.showSubmitResult(invitation_id);
                            }else {
                                view.showSubmitError("数据解析失败，请重试");
                            }

                        } catch (JSONException e) {
                            // On a malformed reply the stack trace is printed and no view method
                            // is called.
                            e.printStackTrace();
                        }
                    }

                    public void handleError(String error) {
                        if (view == null) return;
                        // Request failures reach showSubmitError with the request layer's text,
                        // and a non-zero code reaches it with the fixed retry text.
                        view.showSubmitError(error);
                    }
                });
    }
}
