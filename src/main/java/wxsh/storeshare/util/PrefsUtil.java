/*
 * Wraps one private SharedPreferences file with typed getters and setters. Most readers go through
 * getAll, so a value stored under another type is converted or replaced by a default instead of
 * throwing, and lists are kept as Gson JSON text. Single values are saved with apply, which
 * returns at once, while list writes and removals use commit and report whether they succeeded.
 */
package wxsh.storeshare.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the app's SharedPreferences file. Missing keys read as "", false, 0 or an
 * empty list.
 */
public class PrefsUtil {

	public static final String PREFS_NAME = "storeshare_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key) {
		// Any stored type is turned into text, so a long 5 reads as "5".
		Object value = prefs(context).getAll().get(key);
		return value == null ? "" : String.valueOf(value);
	}

	public static String get(Context context, String key) {
		return getString(context, key);
	}

	public static void put(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void put(Context context, String key, long value) {
		putLong(context, key, value);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		Object value = prefs(context).getAll().get(key);
		// Only a stored Boolean counts; the text "true" gives the default.
		return value instanceof Boolean ? (Boolean) value : defValue;
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	/** Also reads a number that was stored as text or as an int. */
	public static long getLong(Context context, String key) {
		Object value = prefs(context).getAll().get(key);
		// An int or long stored as a number is widened; text such as "42" is parsed, and any other
		// text reads as 0.
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return value == null ? 0 : Long.parseLong(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		Object value = prefs(context).getAll().get(key);
		// A stored long outside the int range is narrowed by intValue instead of falling back to
		// the default.
		return value instanceof Number ? ((Number) value).intValue() : defValue;
	}

	/** Stores the list as JSON text; returns whether it was written. */
	public static boolean putList(Context context, String key, List<String> list) {
		return prefs(context).edit().putString(key, new Gson().toJson(list)).commit();
	}

	public static List<String> getList(Context context, String key) {
		String json = prefs(context).getString(key, null);
		if (StringUtils.isEmpty(json)) {
			return new ArrayList<String>();
		}
		try {
			// The anonymous TypeToken subclass keeps the List<String> element type for Gson; JSON
			// null yields null, which becomes an empty list below, and malformed JSON is caught.
			List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {
			}.getType());
			return list == null ? new ArrayList<String>() : list;
		} catch (Exception e) {
			return new ArrayList<String>();
		}
	}

	public static boolean remove(Context context, String key) {
		return prefs(context).edit().remove(key).commit();
	}
}
