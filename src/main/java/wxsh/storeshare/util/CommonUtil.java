package wxsh.storeshare.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;

import wxsh.storeshare.beans.CardAppInfo;

public class CommonUtil {

	// ---- rounding, half up ----

	public static double roundDouble(double value, int scale) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	public static float roundFloat(float value, int scale) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
	}

	/** Two places. */
	public static float roundFloat(float value) {
		return roundFloat(value, 2);
	}

	public static float round(float value, int scale) {
		return roundFloat(value, scale);
	}

	public static double round(double value, int scale) {
		return roundDouble(value, scale);
	}

	/** The discounted price as a share of the original price, four places; 1 when there is none. */
	public static float calcRatio(double discountPrice, double originalPrice) {
		if (originalPrice == 0) {
			return 1f;
		}
		return (float) roundDouble(discountPrice / originalPrice, 4);
	}

	/** The same ratio under the name the package screens use, e.g. 15 / 20 = 0.75. */
	public static float divide(double discountPrice, double originalPrice) {
		return calcRatio(discountPrice, originalPrice);
	}

	// ---- text ----

	public static boolean isPhoneNumber(String text) {
		return StringUtils.isMobileNumber(text);
	}

	/** UTF-8 URL encoding; "" for null. */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public static String urlEncode(String text) {
		return encode(text);
	}

	/** A local image path without a file:// scheme, ready to have one put in front. */
	public static String normalizeImageName(String path) {
		if (path == null) {
			return "";
		}
		return path.startsWith("file://") ? path.substring("file://".length()) : path;
	}

	public static String toFilePath(String path) {
		return normalizeImageName(path);
	}

	// ---- context and device ----

	public static boolean isSameContextClass(Context context, Class<?> type) {
		return context != null && type != null && context.getClass().equals(type);
	}

	/** A string meta-data value of the application, or "" when it is missing. */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	@SuppressLint("HardwareIds")
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceId2(Context context) {
		return getDeviceId(context);
	}

	/** The SIM's own number where the system gives it, else "". */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getModelInfo() {
		return Build.MODEL;
	}

	public static String getDeviceInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getSystemInfo() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/** Whether the app info the server sent names a higher version than the running one. */
	public static boolean hasNewVersion() {
		CardAppInfo info = AppSession.getInstance().getCardAppInfo();
		if (info == null || StringUtils.isEmpty(info.getVersion())) {
			return false;
		}
		return compareVersions(info.getVersion(), AppSession.getInstance().getVersionName()) > 0;
	}

	/** Compares dotted versions number by number: "1.10" is above "1.9". */
	static int compareVersions(String a, String b) {
		String[] pa = a == null ? new String[0] : a.trim().split("\\.");
		String[] pb = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int na = i < pa.length ? leadingNumber(pa[i]) : 0;
			int nb = i < pb.length ? leadingNumber(pb[i]) : 0;
			if (na != nb) {
				return na < nb ? -1 : 1;
			}
		}
		return 0;
	}

	private static int leadingNumber(String part) {
		int n = 0;
		for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)) && n < 100000000; i++) {
			n = n * 10 + (part.charAt(i) - '0');
		}
		return n;
	}

	// ---- views ----

	public static void setListViewHeightWithPadding(ListView listView) {
		ListViewUtil.setListViewHeightByItems(listView);
	}
}
