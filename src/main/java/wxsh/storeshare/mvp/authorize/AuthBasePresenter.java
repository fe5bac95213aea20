/*
 * Fetches basic authorization data and hands it to an attached AuthBaseView. loadAuthBase posts a
 * JSON map through the inherited httpClient. It parses the reply with Gson into an AuthBaseEntity
 * and passes that to showAuthBase, or passes the failure text to showError. Both callbacks check
 * the inherited view field for null first, so results for a detached view are dropped.
 */
package wxsh.storeshare.mvp.authorize;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import wxsh.storeshare.beans.staticbean.AuthBaseEntity;
import wxsh.storeshare.http.OKHttpUtil;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

public class AuthBasePresenter extends BasePresenter<AuthBaseView> {
    public AuthBasePresenter(AuthBaseView view) {
        attachView(view);
    }

    /**
     * @功能介绍 获取基本授权信息*/

    public void loadAuthBase(){
        // Loads the basic authorization info. With no network the view gets onNetworkUnavailable
        // unless it is already null.
        if(!isNetworkAvailable()){
            if(view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        // When no default store is set, the request goes out with an empty parameter map instead
        // of failing.
        if (AppSession.getInstance().getDefaultStore() != null){
            params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        }

        String url = StoreApi.getInstance().authorizeList();
        httpClient.postJsonMap(url, params, new OKHttpUtil.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The whole body maps to AuthBaseEntity and goes to the view without any field
                // being checked.
                AuthBaseEntity data = (AuthBaseEntity) new Gson().fromJson(response,new TypeToken<AuthBaseEntity>(){}.getType());
                if(view == null) return;
                view.showAuthBase(data);
            }

            @Override
            public void onFailure(String message, String msg) {
                if(view == null) return;
                // Only the second failure string reaches the view; the first is not used.
                view.showError(msg);
            }
        });

    }

}
