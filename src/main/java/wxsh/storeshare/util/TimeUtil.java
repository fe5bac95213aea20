package wxsh.storeshare.util;

/** TimeUtils under the name some screens use. */
public class TimeUtil extends TimeUtils {
}
