package wxsh.storeshare.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/** Chinese text in pinyin with Android's ICU transliterator. */
public class PinyinUtils {

	private static Transliterator transliterator;

	/** Lowercase pinyin without tones or spaces, e.g. 张三 gives zhangsan; other letters stay. */
	public static synchronized String getPinyin(String text) {
		if (StringUtils.isEmpty(text)) {
			return "";
		}
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return transliterator.transliterate(text).replace(" ", "").toLowerCase(Locale.US);
	}
}
