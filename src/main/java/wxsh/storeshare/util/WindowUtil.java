package wxsh.storeshare.util;

/** LayoutUtil under the name some screens use. */
public class WindowUtil extends LayoutUtil {
}
