/*
 * Registers the app with the WeChat SDK under a fixed app id on every broadcast received, whatever
 * its action.
 */
package wxsh.storeshare.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		WXAPIFactory.createWXAPI(context, null).registerApp("WX_APP_ID_PLACEHOLDER");
	}

}
