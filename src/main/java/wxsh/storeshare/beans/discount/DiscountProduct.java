/*
 * Mutable holder for a discount product's id, name, price, stock, rule text and description. Each
 * setter stores its argument unchanged, with no range checks, so a negative price or stock is kept
 * as given.
 */
package wxsh.storeshare.beans.discount;

import java.io.Serializable;

/**
 * The product a discount activity sells.
 */
public class DiscountProduct implements Serializable {
    /**
     * id is a primitive long, so an unset id reads as 0 rather than null.
     */
    private long id;
    private String productname;
    private float price;
    /**
     * stock is an int count, and no lower bound is enforced here.
     */
    private int stock;
    private String activity_rule;
    private String product_describe;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getActivity_rule() {
        return activity_rule;
    }

    public void setActivity_rule(String activity_rule) {
        this.activity_rule = activity_rule;
    }

    public String getProduct_describe() {
        return product_describe;
    }

    public void setProduct_describe(String product_describe) {
        this.product_describe = product_describe;
    }
}
