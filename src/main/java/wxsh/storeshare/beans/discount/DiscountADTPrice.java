package wxsh.storeshare.beans.discount;

import java.io.Serializable;

/**
 * A quantity price step of a discount product: acount pieces at discount (0..10) cost discount_price each.
 */
public class DiscountADTPrice implements Serializable {
    private int acount;
    private float discount;
    private float discount_price;

    public int getAcount() {
        return acount;
    }

    public void setAcount(int acount) {
        this.acount = acount;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(float discount_price) {
        this.discount_price = discount_price;
    }
}
