package wxsh.storeshare.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses dates. The server sends times as seconds since 1970; a value of 10^11 or
 * more is taken as milliseconds, so either unit formats to the same date. Parsing uses the
 * device's time zone.
 */
public class DateUtil {

	/** Patterns tried, in this order, when a date text comes without a known pattern. */
	private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy.MM.dd", "HH:mm:ss", "HH:mm"};

	private static long toMillis(long time) {
		return time < 100000000000L ? time * 1000L : time;
	}

	private static boolean isDigits(String text) {
		return text != null && text.trim().matches("\\d+");
	}

	private static Date parse(String text, String pattern) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		sdf.setLenient(false);
		try {
			return sdf.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** A timestamp in digits, or a date in one of the known patterns; null otherwise. */
	private static Date parseAny(String text) {
		if (isDigits(text)) {
			return new Date(toMillis(Long.parseLong(text.trim())));
		}
		for (String pattern : DATE_PATTERNS) {
			Date date = parse(text, pattern);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	// ---- timestamp to text ----

	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(time)));
	}

	public static String format(int time, String pattern) {
		return format((long) time, pattern);
	}

	public static String formatTimestampWithPattern(int time, String pattern) {
		return format((long) time, pattern);
	}

	public static String formatTimestamp(int time, String pattern) {
		return format((long) time, pattern);
	}

	public static String parseToTimestamp(int time, String pattern) {
		return format((long) time, pattern);
	}

	public static String formatTimestampWithPattern(long time, String pattern) {
		return format(time, pattern);
	}

	/** A timestamp sent as text, as formatSecondsString. */
	public static String formatTimestampWithPattern(String time, String pattern) {
		return formatSecondsString(time, pattern);
	}

	public static String formatTimestamp(long time, String pattern) {
		return format(time, pattern);
	}

	public static String formatTime(long time, String pattern) {
		return format(time, pattern);
	}

	public static String formatDate(long time, String pattern) {
		return format(time, pattern);
	}

	/** A timestamp or a date text, shown in the pattern; other text comes back unchanged. */
	public static String formatDate(String text, String pattern) {
		return normalizeDate(text, pattern);
	}

	public static String parseToTimestamp(long time, String pattern) {
		return format(time, pattern);
	}

	public static String formatSecondsString(String time, String pattern) {
		if (!isDigits(time)) {
			return time == null ? "" : time;
		}
		return format(Long.parseLong(time.trim()), pattern);
	}

	public static String formatTimestampAsDate(long time) {
		return format(time, "yyyy-MM-dd");
	}

	/** For example 2019-03-05 12:00:00 becomes 2019年03月05日. */
	public static String formatToChineseDate(String text) {
		Date date = parseAny(text);
		return date == null ? (text == null ? "" : text)
				: new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(date);
	}

	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/** Now, in seconds. */
	public static int getCurrentTimestamp() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	// ---- text to timestamp ----

	/** The date text read in the pattern, in seconds; 0 when it does not parse. */
	public static long parseToTimestamp(String text, String pattern) {
		Date date = parse(text, pattern);
		return date == null ? 0 : date.getTime() / 1000L;
	}

	/** The start of the day in the text, in seconds; 0 when it does not parse. */
	private static long parseToStartOfDayTimestamp(String text, String pattern) {
		Date date = parse(text, pattern);
		if (date == null) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000L;
	}

	/** The last second of the day in the text, in seconds; 0 when it does not parse. */
	public static long parseToEndOfDayTimestamp(String text, String pattern) {
		long start = parseToStartOfDayTimestamp(text, pattern);
		return start == 0 ? 0 : start + 24 * 60 * 60 - 1;
	}

	// ---- text to text ----

	/** Reformats text from one pattern to another; text that does not parse comes back as is. */
	public static String reformatDateOrDefault(String text, String fromPattern, String toPattern) {
		Date date = parse(text, fromPattern);
		return date == null ? text : new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
	}

	/** A timestamp or a date text, shown in the pattern; other text comes back unchanged. */
	public static String normalizeDate(String text, String pattern) {
		Date date = parseAny(text);
		return date == null ? text : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** A positive timestamp or a date in a known pattern. */
	public static boolean isDateValid(String text) {
		if (isDigits(text)) {
			return Long.parseLong(text.trim()) > 0;
		}
		return parseAny(text) != null;
	}

	public static boolean isNotEmpty(String text) {
		return !StringUtils.isEmpty(text);
	}

	/** Whether the first time or date lies after the second; false when either does not parse. */
	public static boolean isAfter(String first, String second) {
		Date a = parseAny(first);
		Date b = parseAny(second);
		return a != null && b != null && a.after(b);
	}
}
