/*
 * Loads an authorization's detail and submits an audit decision, reporting to an attached
 * AuthorizeView. Both requests first check the network, then post a JSON map through the inherited
 * httpClient. loadAuthorize is the plain entry point and loads by the default store.
 * loadAuthorizeDetail targets a specific authorization when both ids are given. Loads report to
 * showAuthorize or showError, and audits to onAuthorizeAudited or showAuthorizeError, so the view
 * can tell the two failure kinds apart.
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

public class AuthorizeDetailPresenter extends BasePresenter<AuthorizeView> {
    public AuthorizeDetailPresenter(AuthorizeView view) {
        this.attachView(view);
    }


    /**
     * @功能介绍 一般获取详情*/
    public void loadAuthorize(){
        // Passing zeros selects the store_id branch of loadAuthorizeDetail.
        loadAuthorizeDetail(0,0);
    }
    /**
     * @功能介绍 获取授权详情数据
     * @params [authorize_id 授权ID , msg_id 消息ID]*/
    public void loadAuthorizeDetail(int authorize_id,int msg_id){

        if(!isNetworkAvailable()){
            if(view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        // Both ids must be non-zero to query one authorization. If either is 0, as in (5, 0), the
        // request falls back to the default store's id.
        if (authorize_id!= 0 && msg_id != 0){
            params.put("authorize_id",  String.valueOf(authorize_id));
            params.put("msg_id", String.valueOf(msg_id));
        }else {
            params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        }


        String url = StoreApi.getInstance().authorizeDetail();
        httpClient.postJsonMap(url, params, new OKHttpUtil.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                AuthBaseEntity data = (AuthBaseEntity) new Gson().fromJson(response,new TypeToken<AuthBaseEntity>(){}.getType());
                if(view == null) return;
                // Only the detail part of the parsed AuthBaseEntity is forwarded to the view.
                view.showAuthorize(data.getDetail());
            }

            @Override
            public void onFailure(String message, String msg) {
                if(view == null) return;
                view.showError(msg);
            }
        });

    }


    /**
     * @功能介绍 授权审核
     * @params [authorize_id 授权ID , agent_id 代理ID ,store_id 门店id ,type 类型 ,user_name用户姓名]
     */
    public void updateAuthorize(int authorize_id,int agent_id,int store_id, int type, String user_name){

        if(!isNetworkAvailable()){
            if(view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        // The authorization id goes under the key id here, unlike authorize_id in the detail
        // request.
        params.put("id",  String.valueOf(authorize_id));
        params.put("agent_id",  String.valueOf(agent_id));
        params.put("store_id", String.valueOf(store_id));
        params.put("type", String.valueOf(type));
        params.put("user_name",user_name);


        String url = StoreApi.getInstance().authorizeAudit();
        httpClient.postJsonMap(url, params, new OKHttpUtil.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Success carries no data back; onAuthorizeAudited is the only signal the view
                // gets.
                if(view == null) return;
                view. onAuthorizeAudited();
            }

            @Override
            public void onFailure(String message, String msg) {
                if(view == null) return;
                view.showAuthorizeError(msg);
            }
        });

    }

}
