/*
 * Drives the invite-card screen: each public method checks the network, builds form parameters,
 * posts to one StoreApi endpoint and turns the asynchronous reply into calls on the attached
 * ReceiveInviteCardView. Two methods load a card, by message id or by invitation id, and three
 * answer an invite, taking the staff and default store ids from AppSession where they need them.
 * Every reply callback returns early when view is null. Replies are parsed either by hand with
 * org.json or by Gson into DataEntity<BaseEntity>, and success needs both the outer and the inner
 * ErrorCode to be 0.
 */
package wxsh.storeshare.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * 邀请卡相关操作的P层
 */
public class ReceiveInviteCardPresenter extends BasePresenter<ReceiveInviteCardView> {
    public ReceiveInviteCardPresenter(ReceiveInviteCardView view) {
        attachView(view);
    }

    /**
     * Fetches the friend message for messageId. Without network it only calls the view's
     * onNetworkUnavailable and sends no request.
     */
    public void loadInviteCard(String messageId) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        // Only message_id is sent; the reply's Data carries the card as a JSON string under view,
        // next to the VIP, status and success fields.
        RequestParams params = new RequestParams();
        params.put("message_id", messageId);

        requestManager.postForm(StoreApi.getInstance().getFriendMessage(), params, new ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // Only an ErrorCode of "0" counts as success. Inside that branch a local String named
            // view hides the presenter's view field, which is why the calls there are written as
            // ReceiveInviteCardPresenter.this.view.
            public void handleSuccess(String result) {
                if (view == null) {
                    return;
                }

                ReceiveInviteCardBean inviteCard = null;
                try {
                    JSONObject json = new JSONObject(result);
                    Gson gson = new Gson();
                    if ("0".equals(json.getString("ErrorCode"))) {
                        JSONObject data = json.getJSONObject("Data");
                        // Data.view holds the card as nested JSON text, so it is read as a string
                        // and then parsed a second time by Gson.
                        String view = data.getString("view");
                        // Boolean.valueOf gives true only for the text "true" in any letter case;
                        // "1", "yes" or anything else gives false.
                        boolean isVip = Boolean.valueOf(data.getString("isvip"));
                        int isProcess = data.getInt("is_process");
                        // The status is pushed before the card, so the view already has is_process
                        // when showInviteCard arrives.
                        ReceiveInviteCardPresenter.this.view.showInviteStatus(isProcess);
                        inviteCard = gson.fromJson(view, ReceiveInviteCardBean.class);
                        String SuccessMessage = data.getString("SuccessMessage");
                        String SuccessCode = data.getString("SuccessCode");
                        ReceiveInviteCardPresenter.this.view.showInviteCard(inviteCard, SuccessMessage, isVip, SuccessCode);
                    } else {
                        ReceiveInviteCardPresenter.this.view.showError("数据解析失败，请重试");
                    }
                } catch (JSONException e) {
                    // view means the field again here, because the local String is out of scope.
                    // inviteCard may already be parsed: if SuccessCode is missing,
                    // showInviteStatus has run and the card is shown with a null message, isVip
                    // false and a null code; if the body itself is bad, the card is null.
                    view.showInviteCard(inviteCard, null, false, null);
                }
            }

            // The failure result text goes to showError unchanged.
            public void handleFailure(String result) {
                if (view == null) {
                    return;
                }

                view.showError(result);
            }
        });
    }

    /**
     * Loads a card by invitation id through getInvitationCard. Unlike loadInviteCard it makes no
     * status call, and the card is always shown with isVip true and a null message and code, both
     * on success and when parsing throws after the ErrorCode check.
     */
    public void loadInvitation(String invitationId) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("invitation_id", invitationId);

        requestManager.postForm(StoreApi.getInstance().getInvitationCard(), params, new ResponseCallback() {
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

                ReceiveInviteCardBean inviteCard = null;
                try {
                    JSONObject json = new JSONObject(result);
                    Gson gson = new Gson();
                    if ("0".equals(json.getString("ErrorCode"))) {
                        JSONObject data = json.getJSONObject("Data");
                        String view = data.getString("view");
                        inviteCard = gson.fromJson(view, ReceiveInviteCardBean.class);
                        ReceiveInviteCardPresenter.this.view.showInviteCard(inviteCard, null, true, null);
                    } else {
                        ReceiveInviteCardPresenter.this.view.showError("数据解析失败，请重试");
                    }
                } catch (JSONException e) {
                    view.showInviteCard(inviteCard, null, true, null);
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

    /**
     * Claims the reward for an invite via agreeFriend, using postFormRaw rather than postForm.
     * staff_id and store_id come from AppSession's current staff and default store; fstore_id and
     * message_id are sent only when they are non-empty.
     */
    public void receiveInviteReward(String fstoreId, String messageId) {
        if (!isNetworkAvailable()) {
            // Without network this reports a receive failure with the literal "NetWorkError"
            // instead of calling onNetworkUnavailable.
            view.showReceiveFailure("NetWorkError");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        if (!StringUtils.isEmpty(fstoreId)) {
            params.put("fstore_id", fstoreId);
        }
        if (!StringUtils.isEmpty(messageId)) {
            params.put("message_id", messageId);
        }

        requestManager.postFormRaw(StoreApi.getInstance().agreeFriend(), params, new ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // A failure body can still be a DataEntity. An inner Data ErrorCode of 39 reports an
            // amount through showMoney, an outer ErrorCode of 50 goes to showErrorCode, and any
            // other code goes to showReceiveFailure with the outer message.
            public void handleFailure(String result) {
                if (view == null) {
                    return;
                }

                try {
                    DataEntity<BaseEntity> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<BaseEntity>>() {
                    }.getType());
                    // The inner code is read first, so a body without Data throws here and ends in
                    // the catch, which shows the raw text. A non-JSON body or an empty one also
                    // ends there.
                    if (39 == dataEntity.getData().getErrorCode()) {
                        view.showMoney(dataEntity.getData().getMoney());
                    } else if (dataEntity.getErrorCode() == 50) {
                        view.showErrorCode(dataEntity.getErrorCode(), dataEntity.getErrorMessage());
                    } else {
                        view.showReceiveFailure(dataEntity.getErrorMessage());
                    }
                } catch (Exception e) {
                    view.showReceiveFailure(result);
                }

            }

            // Success needs a parsed body, an outer ErrorCode of 0 with Data present, and Data's
            // own ErrorCode of 0. For example, outer 0 with inner 5 reports failure using the
            // outer ErrorMessage.
            public void handleSuccess(String result) {
                if (view == null) {
                    return;
                }

                DataEntity<BaseEntity> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                if (dataEntity != null) {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        if (dataEntity.getData().getErrorCode() == 0) {
                            view.showReceiveSuccess();
                        } else {
                            view.showReceiveFailure(dataEntity.getErrorMessage());
                        }
                    } else {
                        view.showReceiveFailure(dataEntity.getErrorMessage());
                    }
                } else {
                    // Gson returns null for an empty body, which leads to this branch.
                    view.showReceiveFailure("数据解析失败，请重试");
                }
            }
        });
    }

    /**
     * Sends the same staff, store, fstore_id and message_id parameters as receiveInviteReward, but
     * posts to refuseFriend with postForm and reports through the accept callbacks. Without
     * network it calls onNetworkUnavailable rather than a failure callback.
     */
    public void acceptInvite(String fstoreId, String messageId) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        if (!StringUtils.isEmpty(fstoreId)) {
            params.put("fstore_id", fstoreId);
        }
        if (!StringUtils.isEmpty(messageId)) {
            params.put("message_id", messageId);
        }

        requestManager.postForm(StoreApi.getInstance().refuseFriend(), params, new ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // Uses the same outer-then-inner ErrorCode check as receiveInviteReward and maps the
            // outcome to showAcceptSuccess or showAcceptFailure.
            public void handleSuccess(String result) {
                if (view == null) {
                    return;
                }

                DataEntity<BaseEntity> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                if (dataEntity != null) {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        if (dataEntity.getData().getErrorCode() == 0) {
                            view.showAcceptSuccess();
                        } else {
                            view.showAcceptFailure(dataEntity.getErrorMessage());
                        }
                    } else {
                        view.showAcceptFailure(dataEntity.getErrorMessage());
                    }
                } else {
                    view.showAcceptFailure("数据解析失败，请重试");
                }
            }

            // Unlike receiveInviteReward, the failure text is not checked for codes 39 or 50; it
            // goes to showAcceptFailure as is.
            public void handleFailure(String result) {
                if (view == null) {
                    return;
                }

                view.showAcceptFailure(result);
            }
        });
    }

    /**
     * Rejects a membership invitation through vipRefuse without any session data. member_id and
     * invitation_id are each sent only when non-empty, so two empty ids post an empty form.
     */
    public void rejectInvite(String memberId, String invitationId) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(memberId)) {
            params.put("member_id", memberId);
        }
        if (!StringUtils.isEmpty(invitationId)) {
            params.put("invitation_id", invitationId);
        }

        requestManager.postForm(StoreApi.getInstance().vipRefuse(), params, new ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // Uses the same outer-then-inner check; showRejectSuccess is called only when Data
            // exists and both codes are 0.
            public void handleSuccess(String result) {
                if (view == null) {
                    return;
                }

                DataEntity<BaseEntity> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                if (dataEntity != null) {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        if (dataEntity.getData().getErrorCode() == 0) {
                            view.showRejectSuccess();
                        } else {
                            view.showRejectFailure(dataEntity.getErrorMessage());
                        }
                    } else {
                        view.showRejectFailure(dataEntity.getErrorMessage());
                    }

                } else {
                    view.showRejectFailure("数据解析失败，请重试");
                }

            }

            public void handleFailure(String result) {
                if (view == null) {
                    return;
                }

                view.showRejectFailure(result);
            }
        });
    }

}
