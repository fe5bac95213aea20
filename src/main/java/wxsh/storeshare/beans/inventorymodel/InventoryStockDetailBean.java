/*
 * Read-only goods line of a stock document; its float quantity keeps fractions such as 0.5.
 */
package wxsh.storeshare.beans.inventorymodel;

/**
 * A goods line of a stock document.
 */
public class InventoryStockDetailBean {
    private String goods_name;
    private String goods_sn;
    private float price;
    private float qty;

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public float getPrice() {
        return price;
    }

    public float getQty() {
        return qty;
    }
}
