/*
 * Sends a scanned code with the current member and staff ids to the server and turns the answer
 * into one of three view calls: the verified member info, a request to open the code as a web
 * page, or a failure message. The ids go both into the URL that StoreApi builds and into the
 * posted form.
 */
package wxsh.storeshare.mvp.memberinfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.MemberVerifyInfo;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

/**
 * Has the server verify a scanned member code (the same check CaptureResultActivity makes) and
 * hands the member certificate to the view.
 */
public class VerifyMemberPresenter extends BasePresenter<VerifyMemberView> {

    /** Type of a verified code that is only a page to open. */
    public static final String TYPE_SHOW_URL = "ShowUrl";

    public VerifyMemberPresenter(VerifyMemberView view) {
        attachView(view);
    }

    public void loadMemberInfo(String scanResult) {
        // Offline, the failure callback gets the literal NetWorkError token rather than a readable
        // message. This differs from the server and parse messages that the same callback
        // receives.
        if (!isNetworkAvailable()) {
            view.onMemberInfoFailed("NetWorkError");
            return;
        }
        // A missing member or staff becomes an empty string, so both keys are always present in
        // the form and the URL.
        String memberId = AppSession.getInstance().getCurrentMember() == null ? ""
                : String.valueOf(AppSession.getInstance().getCurrentMember().getId());
        String staffId = AppSession.getInstance().getStaff() == null ? ""
                : String.valueOf(AppSession.getInstance().getStaff().getId());
        RequestParams params = new RequestParams();
        params.put("member_id", memberId);
        params.put("staff_id", staffId);
        params.put("shorturl", scanResult);
        requestManager.postForm(StoreApi.getInstance().getVerifyQrcodeUrl(scanResult, memberId, staffId), params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (view == null) {
                            return;
                        }
                        DataEntity<MemberVerifyInfo> data = null;
                        try {
                            data = new Gson().fromJson((String) o, new TypeToken<DataEntity<MemberVerifyInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (data == null) {
                            view.onMemberInfoFailed("数据解析失败，请重试");
                        } else if (data.getErrorCode() != 0 || data.getData() == null) {
                            view.onMemberInfoFailed(data.getErrorMessage());
                        } else if (TYPE_SHOW_URL.equals(data.getData().getType())) {
                            view.openMemberWebPage();
                        } else {
                            view.onMemberInfoLoaded(data.getData());
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        if (view != null) {
                            view.onMemberInfoFailed((String) o);
                        }
                    }
                });
    }
}
