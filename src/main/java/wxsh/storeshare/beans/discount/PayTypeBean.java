/*
 * Serializable holder with one private int id and no accessors, so only reflection can read or set
 * it.
 */
package wxsh.storeshare.beans.discount;

import java.io.Serializable;

public class PayTypeBean implements Serializable {
    private int id;//ID

}
