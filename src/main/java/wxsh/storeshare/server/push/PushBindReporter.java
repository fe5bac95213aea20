/*
 * Sends the push bind details saved in AppSession to the server. The channel id, app id and a
 * user-or-staff flag go into the registerBaidu request made through HttpManager.getJson. Success
 * and error are each only logged, and nothing is retried.
 */
package wxsh.storeshare.server.push;

import android.util.Log;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.beans.BindInfo;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.util.AppSession;

public class PushBindReporter {
	/**
	 * 将绑定信息上报服务器
	 */
	public static void reportBindStatus(boolean isUserOrStaff) {
		BindInfo bindInfo = AppSession.getInstance().getBindInfo();
		// Nothing is sent until onBind has stored a BindInfo in the session.
		if (bindInfo == null) {
			Log.i("bindSucessToServer", "no bindInfo: ");
			return;
		}
		// true is logged as user and false as staff; the same flag is passed to registerBaidu.
		Log.i("bindSucessToServer", "bindInfo: " + "isUserOrStaff:" + (isUserOrStaff ? "user" : "staff"));
		String channelId = bindInfo.getChannelId();
		String appId = bindInfo.getAppid();
		HttpManager.getInstance(BaseApplication.getInstance()).getJson(StoreApi.getInstance().registerBaidu(channelId, appId, isUserOrStaff),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {		//结果成功回调函数
						responseSuccess((String) result);
					}

					@Override
					public void onError(Object error) {		//结果失败回调函数
						responseError((String) error);
					}

					public void responseSuccess(String response) {
						Log.i("bindSucessToServer", "responseSuccess: " );
					}

					public void responseError(String error) {
						Log.i("bindSucessToServer", "responseError: " );
					}

				});
	}

}
