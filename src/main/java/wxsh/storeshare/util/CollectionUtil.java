package wxsh.storeshare.util;

/** ListViewUtil under the name some screens use. */
public class CollectionUtil extends ListViewUtil {
}
