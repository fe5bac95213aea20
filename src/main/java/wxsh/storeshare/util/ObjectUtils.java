package wxsh.storeshare.util;

/**
 * Class ObjectUtils
 *
 */
public class ObjectUtils {
    /**
     * Method equalsSafe
     *
     * @return boolean
     */
    public static boolean equalsSafe(Object x1, Object x2) {
        // Two nulls are equal and null never equals a non-null. Otherwise x1.equals decides.
        return x1 == x2 || (x1 == null ? x2 == null : x1.equals(x2));
    }
}
