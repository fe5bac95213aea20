/*
 * Loads an invitation card for a ReceiveInviteView, starting from either a message id or an
 * invitation id. Both methods check the network, post a form and parse the reply with org.json,
 * mapping Data.view to a ReceiveInviteCardBean with Gson. loadMessageInvite also reads the VIP
 * flag, the process state and the success fields from Data. loadInvitation instead fixes the VIP
 * flag to true and passes null for the success fields. In both methods a JSONException still calls
 * showReceiveInvite, with whatever card was parsed before the failure.
 */
package wxsh.storeshare.mvp.alliance.presenter;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;

public class ReceiveInvitePresenter extends BasePresenter<ReceiveInviteView>{
    public ReceiveInvitePresenter(ReceiveInviteView inviteView) {
        attachView(inviteView);
    }

    public void loadMessageInvite(String message_id){
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("message_id",message_id);
        requestManager.postForm(StoreApi.getInstance().getFriendMessage(),params,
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

                        // Declared outside the try so the catch can pass on a card parsed before
                        // the failure; it stays null if parsing stopped earlier.
                        ReceiveInviteCardBean receiveInviteCardBean = null;
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            Gson gson = new Gson();
                            String error_code = jsonObject.getString("ErrorCode");
                            if ("0".equals(error_code)) {
                                JSONObject data = jsonObject.getJSONObject("Data");
                                String json = data.getString("view");
                                // Boolean.valueOf is true only for "true" in any letter case, so
                                // "1" or "yes" give false.
                                boolean isvip = Boolean.valueOf(data.getString("isvip"));
                                int process = data.getInt("is_process");
                                // The process state is sent before the card is parsed, so the view
                                // can receive it even when a later field is missing and the catch
                                // fires.
                                view.showProcessState(process);
                                receiveInviteCardBean = gson.fromJson(json, ReceiveInviteCardBean.class);
                                String success_msg = data.getString("SuccessMessage");
                                String success_code = data.getString("SuccessCode");
                                view.showReceiveInvite(receiveInviteCardBean, success_msg, isvip,success_code);
                            } else {
                                // A non-zero code shows the fixed retry text through showError,
                                // the same callback that request failures use.
                                view.showError("数据解析失败，请重试");
                            }

                        } catch (JSONException e) {
                            // Example: a reply without SuccessCode throws after the card is built,
                            // so the view gets that card with null texts and isvip false; a reply
                            // without is_process gets a null card and no process state.
                            view.showReceiveInvite(receiveInviteCardBean, null, false,null);
                        }
                    }

                    public void handleError(String error) {
                        if (view == null) return;

                        view.showError(error);
                    }
                });
    }

    public void loadInvitation(String invitation_id){
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("invitation_id", invitation_id);
        // Posts to the same card endpoint as the other presenters' card loaders, but decodes only
        // the card, not its restriction fields.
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

                        ReceiveInviteCardBean receiveInviteCardBean = null;
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            Gson gson = new Gson();
                            String error_code = jsonObject.getString("ErrorCode");
                            if ("0".equals(error_code)) {
                                JSONObject data = jsonObject.getJSONObject("Data");
                                String json = data.getString("view");
                                receiveInviteCardBean = gson.fromJson(json, ReceiveInviteCardBean.class);
                                // On this path isvip is always true and both success fields are
                                // null.
                                view.showReceiveInvite(receiveInviteCardBean, null, true,null);
                            } else {
                                view.showError("数据解析失败，请重试");
                            }

                        } catch (JSONException e) {
                            // Every JSONException here is thrown before the card is assigned, so
                            // the view gets a null card with isvip true.
                            view.showReceiveInvite(receiveInviteCardBean, null, true,null);
                        }
                    }

                    public void handleError(String error) {
                        if (view == null) return;

                        view.showError(error);
                    }
                });
    }
}
