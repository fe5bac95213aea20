/*
 * Loads the prize win details for one turntable and shows them on a WinInfoView. loadWinInfo first
 * checks for an attached view and for network availability. It then sends a GET carrying
 * turnTableId through httpClient and parses the reply with Gson into a DataEntity wrapping a
 * TurnTableWinInfoEntity.
 */
package wxsh.storeshare.mvp.turntable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.turntable.TurnTableWinInfoEntity;
import wxsh.storeshare.http.OKHttpUtil;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;

public class WinInfoPresenter extends BasePresenter<WinInfoView> {
    public WinInfoPresenter(WinInfoView view) {
        attachView(view);
    }

    /**
     * Example: loadWinInfo(7) appends turnTableId=7 to the prize detail URL.
     */
    public void loadWinInfo(long turnTableId) {
        // Returning here comes before the network check, so no request goes out and no callback
        // fires while no view is attached.
        if (view == null) {
            return;
        }
        // When offline, only onNetworkUnavailable() runs and no request is sent.
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        String url = StoreApi.getInstance().getPrizeDetail();
        RequestParams params = new RequestParams();
        params.put("turnTableId", String.valueOf(turnTableId));
        url = url + params.toString();

        httpClient.getJson(url, new OKHttpUtil.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (view == null) {
                    return;
                }
                Gson gson = new Gson();
                Type t = new TypeToken<DataEntity<TurnTableWinInfoEntity>>() {
                }.getType();
                DataEntity<TurnTableWinInfoEntity> entity = gson.fromJson(response, t);
                // A null reply or missing data returns quietly, and neither showWinInfo nor
                // showError is called.
                if (entity == null || entity.getData() == null) {
                    return;
                }
                view.showWinInfo(entity.getData());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) {
                    return;
                }
                // The errorCode argument is dropped; only errorMsg is shown.
                view.showError(errorMsg);
            }
        });
    }
}
