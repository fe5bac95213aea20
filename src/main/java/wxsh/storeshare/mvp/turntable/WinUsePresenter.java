/*
 * Loads a list of TurnTableWinUseEntity records for one turntable detail id, filtered by an isUsed
 * flag, and shows it on a WinUseView. loadWinUse returns early when no view is attached and calls
 * onNetworkUnavailable when offline. Otherwise it sends a GET through httpClient and parses the
 * reply with Gson into a DataEntity wrapping the list.
 */
package wxsh.storeshare.mvp.turntable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.turntable.TurnTableWinUseEntity;
import wxsh.storeshare.http.OKHttpUtil;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;

public class WinUsePresenter extends BasePresenter<WinUseView> {
    public WinUsePresenter(WinUseView view) {
        attachView(view);
    }

    /**
     * Example: loadWinUse(3, 0) sends turnTableDtId=3 and isUsed=0; isUsed is passed through
     * unchecked as decimal text.
     */
    public void loadWinUse(long turnTableDtId, int isUsed) {
        // Returning here first also skips the network check, so no request is made while no view
        // is attached.
        if (view == null) {
            return;
        }
        // When offline, only onNetworkUnavailable() runs. No request is sent and no show method is
        // called.
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        String url = StoreApi.getInstance().getPrizeVipList();
        RequestParams params = new RequestParams();
        params.put("turnTableDtId", String.valueOf(turnTableDtId));
        params.put("isUsed", String.valueOf(isUsed));
        url = url + params.toString();

        httpClient.getJson(url, new OKHttpUtil.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (view == null) {
                    return;
                }
                Gson gson = new Gson();
                Type t = new TypeToken<DataEntity<List<TurnTableWinUseEntity>>>() {
                }.getType();
                DataEntity<List<TurnTableWinUseEntity>> entity = gson.fromJson(response, t);
                // Unlike WinInfoPresenter, a null reply or missing data reaches the view as a
                // fixed error message instead of being dropped.
                if (entity == null || entity.getData() == null) {
                    view.showError("服务器返回数据格式不匹配");
                    return;
                }
                view.showWinUseList(entity.getData());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) {
                    return;
                }
                // The errorCode argument is ignored; only errorMsg reaches the view.
                view.showError(errorMsg);
            }
        });
    }
}
