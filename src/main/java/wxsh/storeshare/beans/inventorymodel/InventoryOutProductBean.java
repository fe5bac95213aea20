/*
 * Holder for one goods line of an outgoing stock record, with six setters and no getters, so
 * nothing in this class reads the values back.
 */
package wxsh.storeshare.beans.inventorymodel;

/**
 * A goods line sent when stock goes out.
 */
public class InventoryOutProductBean {
    private String goods_id;
    private String sku_id;
    private String goods_name;
    private String barcode;
    /**
     * qty and price are floats, so fractional quantities such as 1.5 are allowed.
     */
    private float qty;
    private float price;

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setQty(float qty) {
        this.qty = qty;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
