/*
 * Mutable holder for one payable product plus a selected flag; price is a double stored as given,
 * and selected starts false until setSelected is called.
 */
package wxsh.storeshare.beans.industry;

/**
 * A product offered for payment (SMS, staff, member ... counts or money).
 */
public class PaymentProductGoodEntity {
    /**
     * id has a getter only, so it cannot be set through this class.
     */
    private String id;
    private String goods_name;
    private String goods_desc;
    private double price;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
