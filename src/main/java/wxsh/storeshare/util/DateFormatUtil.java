package wxsh.storeshare.util;

/** DateUtil under the name some screens use. */
public class DateFormatUtil extends DateUtil {
}
