package wxsh.storeshare.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.g.d;

public class WXAppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs the same call for every broadcast delivered here, whatever its action.
		d.a(context, null).a("WX_APP_ID_PLACEHOLDER");
	}

}
