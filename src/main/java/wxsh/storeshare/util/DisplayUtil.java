package wxsh.storeshare.util;

/** DensityUtils2 under the name some screens use. */
public class DisplayUtil extends DensityUtils2 {
}
