package wxsh.storeshare.util;

/** The code sent with a store's name: the name in pinyin. */
public class StoreSnUtils {

	public static String toSn(String storeName) {
		return PinyinUtils.getPinyin(storeName);
	}

	public static String createSn(String storeName) {
		return toSn(storeName);
	}
}
