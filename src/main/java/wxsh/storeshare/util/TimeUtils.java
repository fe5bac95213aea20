package wxsh.storeshare.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Timestamps for the date and time pickers and the default ranges of the bill lists. Months are
 * zero-based, as the pickers give them. Unless a name says millis, every value is in seconds,
 * which is what the server stores; the day boundaries are those of the device's time zone.
 * Many names below stand for the same three values: the start of a day, its last second, and
 * a day at a given hour and minute.
 */
public class TimeUtils {

	private static final int DAY = 24 * 60 * 60;

	private static Calendar day(int year, int month, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, dayOfMonth, 0, 0, 0);
		return c;
	}

	private static Calendar todayStart() {
		Calendar c = Calendar.getInstance();
		return day(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private static int seconds(Calendar c) {
		return (int) (c.getTimeInMillis() / 1000L);
	}

	// ---- the basic values ----

	/** The first second of the day. */
	public static int getDayStartTime(int year, int month, int dayOfMonth) {
		return seconds(day(year, month, dayOfMonth));
	}

	/** The last second of the day. */
	public static int getDayEndTime(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth) + DAY - 1;
	}

	public static int getDateTime(int year, int month, int dayOfMonth, int hour, int minute) {
		Calendar c = day(year, month, dayOfMonth);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return seconds(c);
	}

	public static int now() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	/** The first second of the day that lies offset days from today. */
	public static int getDayStartTimestamp(int offset) {
		Calendar c = todayStart();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return seconds(c);
	}

	public static int getDayEndTimestamp(int offset) {
		return getDayStartTimestamp(offset) + DAY - 1;
	}

	// ---- today ----

	/** The first second of today. */
	public static int today() {
		return getDayStartTimestamp(0);
	}

	/** The default range of a list is today. */
	public static int getDefaultStartTime() {
		return getDayStartTimestamp(0);
	}

	public static int getDefaultEndTime() {
		return getDayEndTimestamp(0);
	}

	public static int getStartTime() {
		return getDayStartTimestamp(0);
	}

	public static int getEndTime() {
		return getDayEndTimestamp(0);
	}

	public static int getStartTime(int offset) {
		return getDayStartTimestamp(offset);
	}

	public static int getEndTime(int offset) {
		return getDayEndTimestamp(offset);
	}

	public static int getDayStartTimestamp() {
		return getDayStartTimestamp(0);
	}

	public static int getDayEndTimestamp() {
		return getDayEndTimestamp(0);
	}

	// ---- now, under its other names ----

	public static long getCurrentTime() {
		return now();
	}

	public static int currentSeconds() {
		return now();
	}

	public static int getCurrentSeconds() {
		return now();
	}

	public static int getNow() {
		return now();
	}

	public static int getCurrentTimestamp() {
		return now();
	}

	public static int currentTime() {
		return now();
	}

	public static long currentTimestamp() {
		return now();
	}

	// ---- weeks and months, offset from the current one ----

	/** Monday of the week offset weeks from this one, as yyyy-MM-dd. */
	public static String getWeekStartDate(int offset) {
		Calendar c = todayStart();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		int shift = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, offset * 7 - shift);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
	}

	/** Sunday of the week offset weeks from this one, as yyyy-MM-dd. */
	public static String getWeekEndDate(int offset) {
		Calendar c = todayStart();
		int shift = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, offset * 7 - shift + 6);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
	}

	public static int getMonthStartTime(int offset) {
		Calendar c = todayStart();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, offset);
		return seconds(c);
	}

	public static int getMonthEndTime(int offset) {
		return getMonthStartTime(offset + 1) - 1;
	}

	// ---- the start of a given day ----

	public static int getStartTime(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int getDayStartTimestamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int toTimestamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int toStartTimestamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int toStartOfDayTimestamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int toDayTimestamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int toDateTimestamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int startOfDayTimestamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int startOfDaySeconds(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int dayStartSeconds(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int getStartOfDay(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int startOfDay(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int startOfDayStamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int dateToTimestamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int dateStamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int dateTimestamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int getDateTimestamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static int getNextDayStartTimestamp(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth);
	}

	public static long toStartMillis(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth) * 1000L;
	}

	public static long toEndMillis(int year, int month, int dayOfMonth) {
		return getDayStartTime(year, month, dayOfMonth) * 1000L;
	}

	// ---- the last second of a given day ----

	public static int getEndTime(int year, int month, int dayOfMonth) {
		return getDayEndTime(year, month, dayOfMonth);
	}

	public static int toDayEndTimestamp(int year, int month, int dayOfMonth) {
		return getDayEndTime(year, month, dayOfMonth);
	}

	public static int endOfDayTimestamp(int year, int month, int dayOfMonth) {
		return getDayEndTime(year, month, dayOfMonth);
	}

	public static int endOfDaySeconds(int year, int month, int dayOfMonth) {
		return getDayEndTime(year, month, dayOfMonth);
	}

	public static int dayEndSeconds(int year, int month, int dayOfMonth) {
		return getDayEndTime(year, month, dayOfMonth);
	}

	public static int getEndOfDay(int year, int month, int dayOfMonth) {
		return getDayEndTime(year, month, dayOfMonth);
	}

	public static int endOfDay(int year, int month, int dayOfMonth) {
		return getDayEndTime(year, month, dayOfMonth);
	}

	public static int dateToDayEndTimestamp(int year, int month, int dayOfMonth) {
		return getDayEndTime(year, month, dayOfMonth);
	}

	// ---- a given day at an hour and minute ----

	public static int toTimestamp(int year, int month, int dayOfMonth, int hour, int minute) {
		return getDateTime(year, month, dayOfMonth, hour, minute);
	}

	public static int toSeconds(int year, int month, int dayOfMonth, int hour, int minute) {
		return getDateTime(year, month, dayOfMonth, hour, minute);
	}

	public static int toMinuteTimestamp(int year, int month, int dayOfMonth, int hour, int minute) {
		return getDateTime(year, month, dayOfMonth, hour, minute);
	}

	public static int dateTimeToTimestamp(int year, int month, int dayOfMonth, int hour, int minute) {
		return getDateTime(year, month, dayOfMonth, hour, minute);
	}

	public static int dateTimeStamp(int year, int month, int dayOfMonth, int hour, int minute) {
		return getDateTime(year, month, dayOfMonth, hour, minute);
	}

	public static int dateTimeTimestamp(int year, int month, int dayOfMonth, int hour, int minute) {
		return getDateTime(year, month, dayOfMonth, hour, minute);
	}

	public static int getTimestamp(int year, int month, int dayOfMonth, int hour, int minute) {
		return getDateTime(year, month, dayOfMonth, hour, minute);
	}

	/** A seconds timestamp as yyyy-MM-dd. */
	public static String formatDate(long time) {
		return DateUtil.format(time, "yyyy-MM-dd");
	}
}
