/*
 * Sends form POSTs for invite-card actions and reports each result to the attached InviteCardView.
 * Each public method first checks network availability, then builds RequestParams and posts to a
 * StoreApi endpoint. An anonymous ResponseCallback casts the success or failure payload to String
 * and hands it to private handlers. Every handler returns at once when the presenter's view field
 * is null, so a response that arrives then is dropped. The two loads parse the body with org.json
 * and Gson, while accept, confirm and cancel parse a DataEntity<BaseEntity> wrapper and report
 * success only when both the outer and inner ErrorCode are 0.
 */
package wxsh.storeshare.mvp.alliance.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

public class InviteCardPresenter extends BasePresenter<InviteCardView> {

    /**
     * Binds the view through attachView; the callbacks below still check view for null before each
     * use.
     */
    public InviteCardPresenter(InviteCardView view) {
        attachView(view);
    }

    /**
     * When offline, onNetworkUnavailable() is called on the view and no request is sent.
     */
    public void loadInviteCard(final String messageId) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("message_id", messageId);
        // Both callback methods cast their payload to String, so the request manager must deliver
        // Strings; any other type throws ClassCastException inside the callback.
        requestManager.postForm(StoreApi.getInstance().getFriendMessage(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }

            @Override
            public void onSuccess(Object body) {
                handleSuccess((String) body);
            }

            private void handleSuccess(String body) {
                if (view == null) return;
                ReceiveInviteCardBean card = null;
                try {
                    JSONObject json = new JSONObject(body);
                    Gson gson = new Gson();
                    // Only an ErrorCode of "0" counts as success; any other value shows a fixed
                    // parse-failure toast, not the server's own message.
                    if ("0".equals(json.getString("ErrorCode"))) {
                        JSONObject data = json.getJSONObject("Data");
                        // The card arrives as a JSON string under Data.view and Gson parses it
                        // separately; this local shadows the presenter's view field, which is why
                        // the calls below qualify it with InviteCardPresenter.this.
                        String view = data.getString("view");
                        // Boolean.valueOf gives true only for "true", ignoring case; any other
                        // text, such as "1", gives false.
                        boolean isvip = Boolean.valueOf(data.getString("isvip"));
                        int isProcess = data.getInt("is_process");
                        // The process state goes to the view before the card is parsed and before
                        // the success fields are read, so it is shown even if a later lookup
                        // throws.
                        InviteCardPresenter.this.view.showProcessState(isProcess);
                        card = gson.fromJson(view, ReceiveInviteCardBean.class);
                        String successMessage = data.getString("SuccessMessage");
                        String successCode = data.getString("SuccessCode");
                        InviteCardPresenter.this.view.showInviteCard(card, successMessage, isvip, successCode);
                    } else
                        InviteCardPresenter.this.view.showToast3("数据解析失败，请重试");
                } catch (JSONException e) {
                    // A malformed body or a missing key lands here; card is still null unless only
                    // SuccessMessage or SuccessCode was missing, in which case the parsed card is
                    // shown with no message, isVip false and no code.
                    InviteCardPresenter.this.view.showInviteCard(card, null, false, null);
                }
            }

            private void handleFailure(String error) {
                if (view == null) return;
                InviteCardPresenter.this.view.showToast3(error);
            }
        });
    }

    /**
     * Loads a card by invitation id instead of message id and reads only Data.view; both the
     * success and error paths pass isVip true with a null message and code.
     */
    public void loadInvitationDetail(String invitationId) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("invitation_id", invitationId);
        requestManager.postForm(StoreApi.getInstance().getInvitationCard(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }

            @Override
            public void onSuccess(Object body) {
                handleSuccess((String) body);
            }

            private void handleSuccess(String body) {
                if (view == null) return;
                ReceiveInviteCardBean card = null;
                try {
                    JSONObject json = new JSONObject(body);
                    Gson gson = new Gson();
                    if ("0".equals(json.getString("ErrorCode"))) {
                        JSONObject data = json.getJSONObject("Data");
                        String view = data.getString("view");
                        card = gson.fromJson(view, ReceiveInviteCardBean.class);
                        InviteCardPresenter.this.view.showInviteCard(card, null, true, null);
                    } else
                        InviteCardPresenter.this.view.showToast3("数据解析失败，请重试");
                } catch (JSONException e) {
                    // This catch is reached only before card is assigned, so the view gets a null
                    // card.
                    InviteCardPresenter.this.view.showInviteCard(card, null, true, null);
                }
            }

            private void handleFailure(String error) {
                if (view == null) return;
                InviteCardPresenter.this.view.showToast3(error);
            }
        });
    }

    /**
     * Requires a logged-in staff and a default store in AppSession. Unlike the other loads,
     * offline reports showError("NetWorkError") instead of onNetworkUnavailable().
     */
    public void acceptInviteCard(String fstoreId, String messageId) {
        if (!isNetworkAvailable()) {
            view.showError("NetWorkError");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        // The optional ids are added only when StringUtils.isEmpty reports them non-empty, so a
        // blank id leaves the key out of the form rather than sending it empty.
        if (!StringUtils.isEmpty(fstoreId))
            params.put("fstore_id", fstoreId);
        if (!StringUtils.isEmpty(messageId))
            params.put("message_id", messageId);
        requestManager.postForm(StoreApi.getInstance().agreeFriend(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }

            @Override
            public void onSuccess(Object body) {
                handleSuccess((String) body);
            }

            private void handleSuccess(String body) {
                if (view == null) return;
                Gson gson = new Gson();
                DataEntity<BaseEntity> result = gson.fromJson(body, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                // Gson returns null for an empty body, which falls through to the fixed
                // parse-failure message.
                if (result != null) {
                    // Success needs ErrorCode 0 on both the wrapper and its Data object; if either
                    // is nonzero, the outer ErrorMessage is shown, even when only the inner code
                    // failed.
                    if (result.getErrorCode() == 0 && result.getData() != null) {
                        if (result.getData().getErrorCode() == 0) view.onAccepted();
                        else view.showError(result.getErrorMessage());
                    } else
                        view.showError(result.getErrorMessage());
                } else
                    view.showError("数据解析失败，请重试");
            }

            private void handleFailure(String error) {
                if (view == null) return;
                // The failure text is itself parsed as a DataEntity, because it may carry
                // structured codes. Any exception falls back to showing the raw string, including
                // the NullPointerException from a null Data or from a null or empty text that Gson
                // turns into null.
                try {
                    Gson gson = new Gson();
                    DataEntity<BaseEntity> errorResult = gson.fromJson(error, new TypeToken<DataEntity<BaseEntity>>() {
                    }.getType());
                    // The inner code 39 is checked first and passes Data.getMoney() to
                    // showBalance; an outer code of 50 passes its code and message to
                    // showErrorWithCode; anything else shows the outer message.
                    if (39 == errorResult.getData().getErrorCode()) {
                        view.showBalance(errorResult.getData().getMoney());
                    } else if (errorResult.getErrorCode() == 50) {
                        view.showErrorWithCode(errorResult.getErrorCode(), errorResult.getErrorMessage());
                    } else {
                        view.showError(errorResult.getErrorMessage());
                    }
                } catch (Exception e) {
                    view.showError(error);
                }
            }


        });
    }

    /**
     * Sends the same staff, store and optional ids as acceptInviteCard, but to
     * StoreApi.refuseFriend(); offline goes to onNetworkUnavailable(), and every non-success
     * outcome goes through showMessage.
     */
    public void confirmInviteCard(String fstoreId, String messageId) {

        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        if (!StringUtils.isEmpty(fstoreId))
            params.put("fstore_id", fstoreId);
        if (!StringUtils.isEmpty(messageId))
            params.put("message_id", messageId);
        requestManager.postForm(StoreApi.getInstance().refuseFriend(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }

            @Override
            public void onSuccess(Object body) {
                handleSuccess((String) body);
            }

            private void handleSuccess(String body) {
                if (view == null) return;
                Gson gson = new Gson();
                DataEntity<BaseEntity> result = gson.fromJson(body, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                // The nested checks match acceptInviteCard: onConfirmed fires only when the outer
                // code is 0, Data is present and its code is 0, and otherwise the outer
                // ErrorMessage is shown.
                if (result != null) {
                    if (result.getErrorCode() == 0) {
                        if (result.getData() != null) {
                            if (result.getData().getErrorCode() == 0)
                                view.onConfirmed();
                            else
                                view.showMessage(result.getErrorMessage());
                        } else
                            view.showMessage(result.getErrorMessage());
                    } else
                        view.showMessage(result.getErrorMessage());
                } else
                    view.showMessage("数据解析失败，请重试");
            }

            // The failure text is shown as received, without the structured parsing that
            // acceptInviteCard applies.
            private void handleFailure(String error) {
                if (view == null) return;
                view.showMessage(error);
            }
        });
    }

    /**
     * Reads nothing from AppSession and sends only the ids that are non-empty, so the request to
     * vipRefuse() is still posted even when both ids are absent.
     */
    public void cancelInvitation(String memberId, String invitationId) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(memberId))
            params.put("member_id", memberId);
        if (!StringUtils.isEmpty(invitationId))
            params.put("invitation_id", invitationId);
        requestManager.postForm(StoreApi.getInstance().vipRefuse(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }

            @Override
            public void onSuccess(Object body) {
                handleSuccess((String) body);
            }

            private void handleSuccess(String body) {
                if (view == null) return;
                Gson gson = new Gson();
                DataEntity<BaseEntity> result = gson.fromJson(body, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                // Uses the same two-level ErrorCode check as the other actions, reporting through
                // onCancelled or showFailure.
                if (result != null) {
                    if (result.getErrorCode() == 0) {
                        if (result.getData() != null) {
                            if (result.getData().getErrorCode() == 0)
                                view.onCancelled();
                            else
                                view.showFailure(result.getErrorMessage());
                        } else
                            view.showFailure(result.getErrorMessage());
                    } else
                        view.showFailure(result.getErrorMessage());
                } else
                    view.showFailure("数据解析失败，请重试");
            }

            // Passes the failure text straight to showFailure.
            private void handleFailure(String error) {
                if (view == null) return;
                view.showFailure(error);
            }
        });
    }
}
