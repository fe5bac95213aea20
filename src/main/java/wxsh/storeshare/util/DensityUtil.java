package wxsh.storeshare.util;

/** DensityUtils2 under the name some screens use. */
public class DensityUtil extends DensityUtils2 {
}
