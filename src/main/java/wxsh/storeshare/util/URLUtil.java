package wxsh.storeshare.util;

import android.net.Uri;

import wxsh.storeshare.config.AppConfig;

/** UrlUtil under the name the scan result screen uses, where a proper domain is the app's own. */
public class URLUtil extends UrlUtil {

	/** A web address on the host of the app's server (AppConfig's API host). */
	public static boolean isProperDomain(String text) {
		if (!isRealDomain(text)) {
			return false;
		}
		String own = Uri.parse(UrlUtil.addHttpPrefix(AppConfig.getApiHost())).getHost();
		String host = Uri.parse(UrlUtil.addHttpPrefix(text)).getHost();
		return own != null && own.equalsIgnoreCase(host);
	}
}
