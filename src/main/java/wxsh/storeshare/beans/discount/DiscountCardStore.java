package wxsh.storeshare.beans.discount;

import java.io.Serializable;

/**
 * The card store part of a discount detail. No code reads its fields.
 */
public class DiscountCardStore implements Serializable {
}
