package wxsh.storeshare.util;

/** StringUtils under the name some screens use. */
public class StringHelper extends StringUtils {
}
