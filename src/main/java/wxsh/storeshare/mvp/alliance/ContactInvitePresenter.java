/*
 * Picks which contacts to invite and sends their phone numbers to the invite-friend endpoint for
 * the session's store and staff. filterInvitable narrows a contact list to those that are selected
 * and not yet invited. inviteContacts takes such a list, strips spaces from each phone, serializes
 * the numbers as a JSON array and posts them. The count from the reply, or an error message, goes
 * to the ContactInviteView.
 */
package wxsh.storeshare.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.alliance.AlliCountBean;
import wxsh.storeshare.beans.contacts.AppContact;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

public class ContactInvitePresenter extends BasePresenter<ContactInviteView> {

    public ContactInvitePresenter(ContactInviteView view) {
        super();
        attachView(view);
    }

    /**
     * Returns a new list and never null, with an empty list when ListViewUtil.isEmpty reports the
     * input empty. Example: A (selected, not invited), B (selected, already invited) and C (not
     * selected) give [A].
     */
    public List<AppContact> filterInvitable(ArrayList<AppContact> contacts) {
        List<AppContact> invitable = new ArrayList<>();
        if (ListViewUtil.isEmpty(contacts)) {
            return invitable;
        }
        for (AppContact contact : contacts) {
            if (!contact.isHadInvitation() && contact.isSelected()) {
                invitable.add(contact);
            }
        }
        return invitable;
    }

    public void inviteContacts(List<AppContact> invitableContacts) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        // Only spaces are removed, so "123 4567" is sent as "1234567" while other separators stay.
        // An empty input list still posts, with an empty JSON array.
        List<String> phones = new ArrayList<>();
        for (AppContact appContact : invitableContacts) {
            phones.add(appContact.getPhone().replace(" ", ""));
        }
        RequestParams params = new RequestParams();

        // Both the staff and the default store must be present in AppSession, because they are
        // dereferenced here without null checks.
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        // All numbers travel in one form field holding a JSON array, for example
        // ["1234567","7654321"].
        params.put("fphones", new Gson().toJson(phones));

        requestManager.postForm(StoreApi.getInstance().inviteFriend(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object responseSuccess) {
                handleInviteSuccess((String) responseSuccess);
            }

            @Override
            public void onError(Object responseError) {
                handleInviteError((String) responseError);
            }

            private void handleInviteSuccess(String responseSuccess) {
                if (view == null) return;
                DataEntity<AlliCountBean> dataEntity = new Gson().fromJson(responseSuccess, new TypeToken<DataEntity<AlliCountBean>>() {
                }.getType());
                // A null entity, as from an empty body, gives the fixed parse-failure text. A zero
                // error code with data shows the qty from AlliCountBean. Any other case shows the
                // server's error message.
                if (dataEntity != null) {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        //邀请成功
                        view.showInviteQty(dataEntity.getData().getQty());
                    } else {
                        view.showInviteError(dataEntity.getErrorMessage());
                    }
                } else {
                    view.showInviteError("数据解析失败，请重试");
                }
            }

            private void handleInviteError(String responseError) {
                if (view == null) return;
                view.showInviteError(responseError);
            }
        });
    }
}
