package wxsh.storeshare.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import wxsh.storeshare.view.qrcode.camera.CameraManager;

/**
 * Text checks and the number formats shown in the app. Every format rounds half up and uses a
 * dot as the decimal mark without grouping, so its result can be parsed back with
 * Double.valueOf. Money keeps two places ("16.00"); prices, discounts and other numbers drop
 * trailing zeros ("10", "8.5"); points and counts are whole numbers.
 */
public class StringUtils {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern DIGITS = Pattern.compile("^\\d+$");

	private static String format(String pattern, double value) {
		DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		df.setRoundingMode(RoundingMode.HALF_UP);
		df.setGroupingUsed(false);
		// Through BigDecimal's text form, so 2.675 rounds to 2.68 and not to the binary 2.67.
		return df.format(new BigDecimal(String.valueOf(value)));
	}

	private static double parse(String value) {
		try {
			return isEmpty(value) ? 0 : Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- checks ----

	/** True for null, "" and text of spaces only. */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}

	public static boolean isEmptyString(String text) {
		return isEmpty(text);
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	public static boolean isBlank(String text) {
		return isEmpty(text);
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEquals(String a, String b) {
		return isEqual(a, b);
	}

	public static boolean equals(String a, String b) {
		return isEqual(a, b);
	}

	public static boolean isSameType(String a, String b) {
		return isEqual(a, b);
	}

	/** Only the digits 0-9, at least one. */
	public static boolean isNumeric(String text) {
		return text != null && DIGITS.matcher(text).matches();
	}

	public static boolean isInteger(CharSequence text) {
		if (isEmpty(text)) {
			return false;
		}
		try {
			Integer.parseInt(text.toString().trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isMobileNumber(String text) {
		return text != null && MOBILE.matcher(text.trim()).matches();
	}

	public static boolean isMobile(String text) {
		return isMobileNumber(text);
	}

	public static boolean isPhoneNumber(String text) {
		return isMobileNumber(text);
	}

	/** 6 to 20 characters, without spaces. */
	public static boolean isValidPassword(String text) {
		return text != null && text.length() >= 6 && text.length() <= 20 && !text.contains(" ");
	}

	// ---- money, two places ----

	public static String formatMoney(double value) {
		return format("0.00", value);
	}

	public static String formatMoney(String value) {
		return formatMoney(parse(value));
	}

	public static String formatMoneyText(double value) {
		return formatMoney(value);
	}

	public static String roundMoney(double value) {
		return formatMoney(value);
	}

	public static String formatAmount(double value) {
		return formatMoney(value);
	}

	public static String formatDecimal(double value) {
		return formatMoney(value);
	}

	// ---- numbers without trailing zeros ----

	public static String formatPrice(double value) {
		return format("0.##", value);
	}

	public static String formatNumber(double value) {
		return format("0.##", value);
	}

	public static String formatDiscount(double value) {
		return format("0.##", value);
	}

	/** One decimal place, e.g. a discount ratio shown as "9.5". */
	public static String decimalOne(float value) {
		return format("0.0", value);
	}

	public static String formatFloat(float value) {
		return formatNumber(value);
	}

	public static String formatDiscountParam(double value) {
		return formatNumber(value);
	}

	public static String roundDiscount(double value) {
		return formatNumber(value);
	}

	public static String formatDiscountValue(double value) {
		return formatNumber(value);
	}

	/** All the places the value has, without trailing zeros or an exponent. */
	public static String formatDouble(double value) {
		return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
	}

	/** Six places, the precision sent for a latitude or longitude. */
	public static String formatLatAndLng(double value) {
		return format("0.000000", value);
	}

	// ---- whole numbers ----

	public static String formatIntegral(double value) {
		return format("0", value);
	}

	public static String formatPoint(double value) {
		return format("0", value);
	}

	public static String formatPoints(double value) {
		return format("0", value);
	}

	public static String formatQuantity(double value) {
		return format("0", value);
	}

	public static String formatInt(double value) {
		return format("0", value);
	}

	public static String formatInteger(double value) {
		return format("0", value);
	}

	public static String valueOf(int value) {
		return String.valueOf(value);
	}

	public static String valueOf(double value) {
		return String.valueOf(value);
	}

	// ---- text ----

	/** String.format with the given arguments; with none the template is returned as it is. */
	public static String formatText(String template, Object... args) {
		if (template == null || args == null || args.length == 0) {
			return template;
		}
		return String.format(template, args);
	}

	public static String format(String template, Object... args) {
		return formatText(template, args);
	}

	/** An 11-digit mobile number with the middle four digits hidden: 138****5678. */
	public static String formatPhone(String phone) {
		if (!isMobileNumber(phone)) {
			return phone == null ? "" : phone;
		}
		String p = phone.trim();
		return p.substring(0, 3) + "****" + p.substring(7);
	}

	public static Bitmap decodeBitmap(String path) {
		return isEmpty(path) ? null : BitmapFactory.decodeFile(path);
	}

	// ---- the scanner's flash ----

	public static void turnOnFlashlight() {
		CameraManager.get().setTorch(true);
	}

	public static void turnOffFlashlight() {
		CameraManager.get().setTorch(false);
	}
}
