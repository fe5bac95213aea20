package wxsh.storeshare.util;

/** CommonUtil under the name some screens use. */
public class NumberUtil extends CommonUtil {
}
