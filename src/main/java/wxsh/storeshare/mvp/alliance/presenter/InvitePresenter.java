/*
 * Sends invitations and manages invitation cards for an InviteShareView: posting invites, creating
 * a card, fetching share data, and loading a card. Each method checks the network, builds its
 * request and hands an anonymous callback to the inherited requestManager; loadShareInfo goes
 * through getJson, and the other methods post forms. The callbacks cast replies to String, drop
 * them when the view field is null, and parse them with Gson or org.json. The card methods encode
 * and decode the same two forms of distance_restrict as AllianceInvitePresenter, but they report
 * through this view's own error callbacks.
 */
package wxsh.storeshare.mvp.alliance.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

public class InvitePresenter extends BasePresenter<InviteShareView> {
    /**
     * Attaches the view so that the callbacks below can reach it.
     */
    public InvitePresenter(InviteShareView inviteShareView) {
        attachView(inviteShareView);
    }

    /**
     * Posts one invitation request that names the sender's staff and default store together with
     * whichever target lists are given; null lists and a null invitation_id are left out of the
     * request.
     */
    public void sendInvitations(
            ArrayList<String> ids,ArrayList<String>phones,String invitation_id,
            ArrayList<HashMap<String, String>> members) {
        // With no network, this method does not call onNetworkUnavailable(). Instead showSuccess
        // gets the literal "NetWorkError", which the view must recognize.
        if (!isNetworkAvailable()){
            view.showSuccess("NetWorkError");
            return;
        }
        RequestParams params = new RequestParams();
        // Both ids are read from AppSession at call time, not when the presenter is built.
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        if (ids!=null) {
            // Gson writes the list as JSON array text such as ["8","9"]; the member maps further
            // down become an array of JSON objects in the same way.
            params.put("fstore_ids", new Gson().toJson(ids));
        }
        if (phones!=null){
            params.put("fphones",new Gson().toJson(phones));
        }
        if (invitation_id!=null)
            params.put("invitation_id",invitation_id);

        if (members!=null){
            params.put("fmember_ids",new Gson().toJson(members));
        }
        requestManager.postForm(StoreApi.getInstance().inviteFriend(),
                params,

                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object t) {

                        handleError((String)t);
                    }

                    @Override
                    public void onSuccess(Object msg) {

                        handleResponse((String) msg);
                    }

                    public void handleResponse(String msg) {
                        if (view == null) return;
                        // Replies are read as an envelope whose Data is a BaseEntity, which
                        // supplies the inner code, the success message and the qty and money
                        // fields used below.
                        Type type = new TypeToken<DataEntity<BaseEntity>>(){}.getType();
                        Gson gson = new Gson();
                        DataEntity<BaseEntity> entity = gson.fromJson(msg, type);
                        if (entity!=null && entity.getErrorCode() == 0 && entity.getData()!=null){
                            BaseEntity entity1 = entity.getData();
                            // With both codes at 0, the text always comes from the outer envelope;
                            // the inner success message only decides whether showSuccess or
                            // showMessage receives it.
                            if (entity1.getErrorCode() == 0){
                                if (StringUtils.isEmpty(entity1.getSuccessMessage()))
                                    view.showSuccess(entity.getSuccessMessage());
                                else
                                    view.showMessage(entity.getSuccessMessage());
                            }else {
                                // An inner code of 29 hands the inner qty to showCode, so outer 0,
                                // inner 29 and qty 3 calls showCode(3); any other non-zero inner
                                // code shows the outer error message through showSuccess.
                                if (entity1.getErrorCode() == 29)
                                    view.showCode(entity1.getQty());
                                else
                                    view.showSuccess(entity.getErrorMessage());
                            }
                        }else {
                            // An outer error or a missing Data also goes to showSuccess, so that
                            // callback carries error texts as well as results.
                            view.showSuccess(entity!=null?entity.getErrorMessage():"数据解析失败，请重试");
                        }
                    }

                    public void handleError(String error) {
                        if (view == null) return;
                        try{
                            // The failure text is parsed as the same envelope, so an error body
                            // from the server can carry a code and an amount in its Data.
                            DataEntity<BaseEntity> entity = new Gson().fromJson(error, new TypeToken<DataEntity<BaseEntity>>() {
                            }.getType());
                            // An inner code of 39 passes Data's money to showAmount; any other
                            // code shows Data's error message.
                            if (39 == entity.getData().getErrorCode()){
                                view.showAmount(entity.getData().getMoney());
                            }else {
                                view.showSuccess(entity.getData().getErrorMessage());
                            }

                        }catch (Exception e){
                            // Anything that makes the parse or the Data access fail, such as plain
                            // text, empty input or a body without Data, lands here, and the raw
                            // failure text is shown.
                            view.showSuccess(error);
                        }
                    }
                });
    }

    /**
     * Builds the same request as AllianceInvitePresenter.submitInvitationCard, but reports to
     * showInvitationId and showCreateError.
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
        if (industries!=null)
            params.put("industry_restrict", String.valueOf(new JSONArray(industries)));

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
                                String invitation_id = data.getString("invitation_id");
                                // A created card's id goes to showInvitationId; an empty id calls
                                // nothing.
                                if (!StringUtils.isEmpty(invitation_id))
                                    view.showInvitationId(invitation_id);
                            }else {
                                view.showCreateError("数据解析失败，请重试");
                            }

                        } catch (JSONException e) {
                            // On a malformed reply the stack trace is printed and no view method
                            // is called.
                            e.printStackTrace();
                        }
                    }

                    public void handleError(String error) {
                        if (view == null) return;
                        // Request failures reach showCreateError with the request layer's text,
                        // and non-zero codes reach it with the fixed retry text.
                        view.showCreateError(error);
                    }
                });
    }

    /**
     * Fetches share data for a card; both arguments go into the URL that getWxShare builds, not
     * into form parameters.
     */
    public void loadShareInfo(String invitation_id,String type_share){
        if (!isNetworkAvailable()){
            view.onNetworkUnavailable();
            return;
        }
        requestManager.getJson(StoreApi.getInstance().getWxShare(invitation_id, type_share),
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
                            Gson gson = new Gson();
                            String error_code = jsonObject.getString("ErrorCode");
                            if ("0".equals(error_code)){
                                JSONObject data = jsonObject.getJSONObject("Data");
                                // The whole Data object is turned back into text and mapped to
                                // WeiXinShareBean; a null bean calls no view method.
                                WeiXinShareBean shareBean = gson.fromJson(data.toString(),
                                        WeiXinShareBean.class);
                                if (shareBean!= null)
                                    view.showWeiXinShare(shareBean);
                            } else{
                                view.showShareError("数据解析失败，请重试");
                            }

                        } catch (JSONException e) {
                            // As in the other handlers here, a malformed reply is only printed.
                            e.printStackTrace();
                        }
                    }

                    public void handleError(String error) {
                        if (view == null) return;

                        view.showShareError(error);
                    }
                });
    }

    /**
     * Loads a card the same way as AllianceInvitePresenter.loadInvitationCard, but every failure
     * goes to showLoadError.
     */
    public void loadInvitationCard(String invitation_id){
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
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
                            // ErrorCode is compared as text, so a numeric 0 from the server also
                            // matches "0".
                            String error_code = jsonObject.getString("ErrorCode");
                            Gson gson = new Gson();
                            List<String> list = new ArrayList<>();
                            List<String> ids = new ArrayList<>();
                            if ("0".equals(error_code)) {
                                JSONObject data = jsonObject.getJSONObject("Data");
                                // Data.view is read twice: once as JSON text so Gson can build the
                                // card, and once as an object to get the raw restriction fields.
                                ReceiveInviteCardBean cardBean = gson.fromJson(data.getString("view"), ReceiveInviteCardBean.class);
                                JSONObject jsonObject1 = data.getJSONObject("view");
                                String distance2 = jsonObject1.getString("distance_restrict");
                                String industries1 = jsonObject1.getString("industry_restrict");
                                if (!StringUtils.isEmpty(industries1)){
                                    JSONArray array = new JSONArray(industries1);
                                    for (int i = 0;i<array.length();i++){
                                        // optString turns each element into text, so numeric and
                                        // string industries both arrive as strings.
                                        list.add(array.optString(i));
                                    }
                                }
                                // An empty distance_restrict means no restriction and gives an empty ids list.
                                if (!StringUtils.isEmpty(distance2)){
                                    // a plain value is a distance, a JSON array holds ids
                                    if (!distance2.contains("[")){
                                        // A value without a bracket is passed as distance, with
                                        // ids null.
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
                                    // ids is still the empty list made above, so the view gets an
                                    // empty list, not null.
                                    view.showInviteCard(cardBean,ids,null,list);
                                }
                            }else {
                                view.showLoadError("数据解析失败，请重试");
                            }
                        } catch (JSONException e) {
                            // Missing fields or an unparsable array end here, with the same text
                            // as a non-zero code.
                            view.showLoadError("数据解析失败，请重试");
                        }
                    }

                    public void handleError(String error) {
                        if (view == null) return;
                        view.showLoadError(error);
                    }
                });
    }
}
