/*
 * Bundles the parts of a discount to be created: the activity, its product, the detail images, the
 * ADT images and the ADT prices. Each part is a separate field with its own getter and setter, and
 * nothing checks that the parts belong to the same activity or that any part was set. The field
 * names are kept as they stand, because a reflection-based mapper reads them as the property
 * names.
 */
package wxsh.storeshare.beans.discount;

import java.io.Serializable;
import java.util.List;

public class DiscountCreateBean implements Serializable {
    private DiscountActive acticity_discount_json;
    private DiscountProduct activity_product_json;
    /**
     * The three lists start null, so a reader must check for null before iterating. They are
     * stored by reference, not copied.
     */
    private List<DiscountDetailImage> card_adt_details_img_json;
    private List<DiscountADTImage> card_adt_img_json;
    private List<DiscountADTPrice> card_store_adt_price_json;

    public DiscountActive getActicity_discount_json() {
        return acticity_discount_json;
    }

    public void setActicity_discount_json(DiscountActive acticity_discount_json) {
        this.acticity_discount_json = acticity_discount_json;
    }

    public DiscountProduct getActivity_product_json() {
        return activity_product_json;
    }

    public void setActivity_product_json(DiscountProduct activity_product_json) {
        this.activity_product_json = activity_product_json;
    }

    public List<DiscountDetailImage> getCard_adt_details_img_json() {
        return card_adt_details_img_json;
    }

    public void setCard_adt_details_img_json(List<DiscountDetailImage> card_adt_details_img_json) {
        this.card_adt_details_img_json = card_adt_details_img_json;
    }

    public List<DiscountADTImage> getCard_adt_img_json() {
        return card_adt_img_json;
    }

    public void setCard_adt_img_json(List<DiscountADTImage> card_adt_img_json) {
        this.card_adt_img_json = card_adt_img_json;
    }

    public List<DiscountADTPrice> getCard_store_adt_price_json() {
        return card_store_adt_price_json;
    }

    public void setCard_store_adt_price_json(List<DiscountADTPrice> card_store_adt_price_json) {
        this.card_store_adt_price_json = card_store_adt_price_json;
    }
}
