package wxsh.storeshare.util;

import java.util.HashMap;
import java.util.Map;

/** The headers that authenticate the app's requests and web views. */
public class RequestHeaders {

	/** The login token under "token"; empty when nobody is logged in. */
	public static Map<String, String> tokenHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		String token = AppSession.getInstance().getLoginToken();
		if (!StringUtils.isEmpty(token)) {
			headers.put("token", token);
		}
		return headers;
	}

	/** The login token as an Authorization: Bearer header. */
	public static Map<String, String> bearerHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		String token = AppSession.getInstance().getLoginToken();
		if (!StringUtils.isEmpty(token)) {
			headers.put("Authorization", "Bearer " + token);
		}
		return headers;
	}

	/** The member code a web page of the member card reads, beside the token. */
	public static Map<String, String> bdCodeHeaders(String bdCode) {
		Map<String, String> headers = tokenHeaders();
		headers.put("bdcode", bdCode == null ? "" : bdCode);
		return headers;
	}
}
