/*
 * Builds a JSON string describing the device: IMEI, subscriber id, model, brand, SDK and release
 * versions, and the app version name and code from AppSession. The single lazily created instance
 * keeps the Context from its first call.
 */
package wxsh.storeshare.server.report;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;

import wxsh.storeshare.util.AppSession;

public class DeviceInfoCollector {

	private static DeviceInfoCollector instance;
	private Context context;

	public DeviceInfoCollector(Context context) {
		super();
		this.context = context;
	}

	public static DeviceInfoCollector getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfoCollector(context);
		}
		return instance;
	}

	public String getDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		JsonObject jo = new JsonObject();
		// If a call throws, for example a SecurityException from TelephonyManager without
		// phone-state permission, filling stops there, but the properties added so far are still
		// returned.
		try {
			jo.addProperty("手机IMEI号：", tm.getDeviceId());
			jo.addProperty("手机IESI号：", tm.getSubscriberId());
			jo.addProperty("手机型号：", android.os.Build.MODEL);
			jo.addProperty("手机品牌", android.os.Build.BRAND);
			jo.addProperty("SDK版本:", android.os.Build.VERSION.SDK);
			jo.addProperty("系统版本:", android.os.Build.VERSION.RELEASE);
			jo.addProperty("商户端 versionName" , AppSession.getInstance().getAppVersionName());
			jo.addProperty("商户端 versionCode", AppSession.getInstance().getVersionCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

}
