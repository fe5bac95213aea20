/*
 * Holds the full detail of one discount: the card store, the activity, the product, and lists of
 * detail images, ADT images and ADT prices. It uses the same element types as DiscountCreateBean
 * but different field names, for example activity_discount against acticity_discount_json. Data
 * moving between the two classes therefore needs one explicit getter and setter call per field,
 * not a name-based copy.
 */
package wxsh.storeshare.beans.discount;

import java.io.Serializable;
import java.util.List;

public class DiscountDetailBean implements Serializable {
    /**
     * The card store appears only in this detail shape and has no counterpart in
     * DiscountCreateBean.
     */
    private DiscountCardStore card_store;
    private DiscountActive activity_discount;
    private DiscountProduct activity_product;
    /**
     * Each list starts null and is stored by reference. Changes a caller makes after setting a
     * list show through the getter.
     */
    private List<DiscountDetailImage> activity_discount_product_details_img;
    private List<DiscountADTImage> activity_discount_product_img;
    private List<DiscountADTPrice> activity_discount_product_price;

    public DiscountActive getActivity_discount() {
        return activity_discount;
    }

    public void setActivity_discount(DiscountActive activity_discount) {
        this.activity_discount = activity_discount;
    }

    public DiscountProduct getActivity_product() {
        return activity_product;
    }

    public void setActivity_product(DiscountProduct activity_product) {
        this.activity_product = activity_product;
    }

    public List<DiscountDetailImage> getActivity_discount_product_details_img() {
        return activity_discount_product_details_img;
    }

    public void setActivity_discount_product_details_img(List<DiscountDetailImage> activity_discount_product_details_img) {
        this.activity_discount_product_details_img = activity_discount_product_details_img;
    }

    public List<DiscountADTImage> getActivity_discount_product_img() {
        return activity_discount_product_img;
    }

    public void setActivity_discount_product_img(List<DiscountADTImage> activity_discount_product_img) {
        this.activity_discount_product_img = activity_discount_product_img;
    }

    public List<DiscountADTPrice> getActivity_discount_product_price() {
        return activity_discount_product_price;
    }

    public void setActivity_discount_product_price(List<DiscountADTPrice> activity_discount_product_price) {
        this.activity_discount_product_price = activity_discount_product_price;
    }

    public DiscountCardStore getCard_store() {
        return card_store;
    }

    public void setCard_store(DiscountCardStore card_store) {
        this.card_store = card_store;
    }
}
