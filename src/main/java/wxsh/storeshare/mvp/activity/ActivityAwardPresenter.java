/*
 * Fetches the award list for one activity and store and hands it to the ActivityAwardView attached
 * in the constructor. loadAwards appends the query parameters to the StoreApi URL and sends a GET
 * through the inherited httpClient. The reply is parsed with Gson into a DataEntity wrapping a
 * list of ActiveAwardEntity, and the result goes to either showAwards or showError.
 */
package wxsh.storeshare.mvp.activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import wxsh.storeshare.beans.memberactivev3.ActiveAwardEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.OKHttpUtil;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;

public class ActivityAwardPresenter extends BasePresenter<ActivityAwardView> {
    public ActivityAwardPresenter(ActivityAwardView view) {
        attachView(view);
    }

    /**
     * Example: loadAwards(5, 12, 1) sends storeid=12, vipId=5 and status=1, so activeId travels
     * under the vipId key.
     */
    public void loadAwards(long activeId, long storeId,int status) {
        String url = StoreApi.getInstance().getVipPrizeC();
        RequestParams params = new RequestParams();
        params.put("storeid", String.valueOf(storeId));
        params.put("vipId", String.valueOf(activeId));
        params.put("status",String.valueOf(status));
        url = url + params.toString();

        httpClient.getJson(url, new OKHttpUtil.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The view is read when the response arrives rather than when the request was
                // made, so it is checked again here.
                if (view == null) {
                    return;
                }
                Gson gson = new Gson();
                Type t = new TypeToken<wxsh.storeshare.beans.staticbean.DataEntity<List<ActiveAwardEntity>>>() {
                }.getType();
                DataEntity<List<ActiveAwardEntity>> listDataEntity = gson.fromJson(response, t);
                // Gson yields null for an empty body, and a missing data field also ends here;
                // errorCode is not consulted, so success depends only on data being present.
                if (listDataEntity == null || listDataEntity.getData() == null) {
                    view.showError("返回数据为空");
                    return;
                }
                view.showAwards(listDataEntity.getData());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) {
                    return;
                }
                // The errorCode argument is dropped; only errorMsg reaches the view.
                view.showError(errorMsg);
            }
        });
    }
}
