/*
 * Parses an Alipay result string once, in the constructor, into status, result and memo fields,
 * and exposes them through several getter aliases; a missing or malformed part stays empty.
 */
package wxsh.storeshare.util;

import android.text.TextUtils;

/**
 * The text an Alipay payment returns, "resultStatus={9000};memo={...};result={...}", split into
 * its three parts. 9000 means paid. Callers read the same three parts under several names.
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// A part's key must begin it; parts with any other key are ignored, and a later part with
		// the same key overwrites the earlier one.
		for (String part : rawResult.split(";")) {
			// resultStatus is tested before result because it also starts with result; swapping
			// the tests would file the status under result.
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			}
		}
	}

	/** The text between the braces after key={. */
	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		int start = part.indexOf(prefix);
		int end = part.lastIndexOf("}");
		// Example: resultStatus={9000} gives start 0, a prefix length of 14 and end 18, so the
		// value is 9000; a missing brace or key gives empty text.
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return part.substring(start + prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getTradeStatus() {
		return resultStatus;
	}

	public String getStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getResultInfo() {
		return result;
	}

	public String getInfo() {
		return result;
	}

	public String getOrderId() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	public String getResultString() {
		return memo;
	}

	public String getTime() {
		return memo;
	}

	public String getThirdOrderId() {
		return memo;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
