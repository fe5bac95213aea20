package wxsh.storeshare.wechat;

import android.content.Context;

import org.json.JSONObject;

import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;

/**
 * WeChat sign-in: the app id comes from the store server; the authorisation code is exchanged
 * for an access token and then for the user's profile (unionid, nickname, headimgurl) at
 * WeChat's OAuth service.
 */
public class WeChatAuth {

    private static final String OAUTH_HOST = "https://api.weixin.qq.com";
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Hands the store's WeChat app id (a plain JSON string) to the callback.
     */
    public static void getLoginConfig(Context context, HttpCallbacks.ResponseCallback callback) {
        HttpManager.getInstance(context).getText(StoreApi.getInstance().getWxAppId(), callback);
    }

    /**
     * Exchanges the authorisation code and hands the profile JSON to the callback, or WeChat's
     * errmsg to onError.
     */
    public static void requestAccessToken(final Context context, String code, final HttpCallbacks.ResponseCallback callback) {
        String url = AppConfig.resolve(OAUTH_HOST) + "/sns/oauth2/access_token?appid=" + APP_ID
                + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        HttpManager.getInstance(context).getText(url, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject token = new JSONObject(result);
                    if (!token.has("access_token")) {
                        callback.onError(token.optString("errmsg", result));
                        return;
                    }
                    String userUrl = AppConfig.resolve(OAUTH_HOST) + "/sns/userinfo?access_token="
                            + token.getString("access_token") + "&openid=" + token.optString("openid");
                    HttpManager.getInstance(context).getText(userUrl, new HttpCallbacks.ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String profile) {
                            try {
                                JSONObject user = new JSONObject(profile);
                                if (user.has("errcode") && user.optInt("errcode") != 0) {
                                    callback.onError(user.optString("errmsg", profile));
                                } else {
                                    callback.onSuccess(profile);
                                }
                            } catch (Exception e) {
                                callback.onError(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(String error) {
                            callback.onError(error);
                        }
                    });
                } catch (Exception e) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }
}
