package wxsh.storeshare.util;

import android.net.Uri;
import android.util.Patterns;

import java.util.HashMap;
import java.util.Map;

import wxsh.storeshare.config.AppConfig;

/** Building the links opened in the app's web views. */
public class UrlUtil {

	/** "http://" in front of a link that has no scheme. */
	public static String addHttpPrefix(String url) {
		if (url == null) {
			return "";
		}
		String trimmed = url.trim();
		if (trimmed.startsWith("http://") || trimmed.startsWith("https://") || trimmed.startsWith("file://")) {
			return trimmed;
		}
		return "http://" + trimmed;
	}

	public static String normalizeUrl(String url) {
		return addHttpPrefix(url);
	}

	public static String formatUrl(String url) {
		return addHttpPrefix(url);
	}

	/** The link followed by "?" or, when it already has a query, "&", ready for more parameters. */
	public static String appendQueryConnector(String url) {
		if (url == null) {
			return "?";
		}
		if (url.endsWith("?") || url.endsWith("&")) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?");
	}

	public static String appendQuerySeparator(String url) {
		return appendQueryConnector(url);
	}

	/** The link with the store and where it was opened from, e.g. ...?store_id=5&source_from=other. */
	public static String appendParams(String url, long storeId, String from) {
		return appendQueryConnector(url) + "store_id=" + storeId + "&source_from=" + CommonUtil.encode(from);
	}

	public static String appendParamsWithMember(String url, long storeId, long vipId, String from, long memberId) {
		return appendParams(url, storeId, from) + "&vip_id=" + vipId + "&member_id=" + memberId;
	}

	/** The query parameters of a link; a later repeat of a name wins. */
	public static Map<String, String> parseQueryParams(String url) {
		Map<String, String> params = new HashMap<String, String>();
		if (url == null) {
			return params;
		}
		Uri uri = Uri.parse(url);
		for (String name : uri.getQueryParameterNames()) {
			params.put(name, uri.getQueryParameter(name));
		}
		return params;
	}

	/**
	 * Whether the link is one of the app's own pages: same scheme, host and port as the app's
	 * server (AppConfig's API host). Only such a page gets the app's JavaScript bridge.
	 */
	public static boolean isAppPage(String url) {
		Uri own = Uri.parse(AppConfig.getApiHost());
		Uri page = Uri.parse(addHttpPrefix(url));
		return own.getHost() != null && own.getHost().equalsIgnoreCase(page.getHost())
				&& own.getScheme().equalsIgnoreCase(page.getScheme()) && own.getPort() == page.getPort();
	}

	/** Whether the text is a web address (with or without a scheme) rather than HTML or words. */
	public static boolean isProperDomain(String text) {
		return isRealDomain(text);
	}

	/** Any web address, e.g. a scanned link to open in the browser. */
	public static boolean isRealDomain(String text) {
		return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
	}
}
