/*
 * Tracks one SKU across the stock screens. isSameProduct matches two beans by goods_id and sku_id,
 * and the counted, adjusted, entered-count and price fields are then updated through their
 * setters. No setter derives one field from another, so adj_qty stays whatever the caller last
 * stored.
 */
package wxsh.storeshare.beans.inventorymodel;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A goods item (SKU) of the stock screens: its stock qty, the counted qty_check and the difference
 * adj_qty when taking stock, and the count and price entered when stock goes in or out.
 */
public class ProductBean implements Serializable {
    private String goods_id;
    private String sku_id;
    private String goods_name;
    private String barcode;
    /**
     * qty, qty_check and adj_qty are ints, so fractional stock cannot be held here, unlike the
     * float quantities of the inventory goods lines.
     */
    private int qty;
    private int qty_check;
    private int adj_qty;
    private int count;
    private float price;
    private float cost_price;
    private int is_stockIn;

    /**
     * The same goods and SKU.
     */
    public static boolean isSameProduct(ProductBean a, ProductBean b) {
        // A null on either side gives false, even when both are null, so a null bean never matches
        // anything.
        if (a == null || b == null) {
            return false;
        }
        // TextUtils.equals treats two null ids as equal. For example, goods "7" with sku null
        // matches goods "7" with sku null, but goods "7" with sku "1" does not match goods "7"
        // with sku "2".
        return TextUtils.equals(a.goods_id, b.goods_id) && TextUtils.equals(a.sku_id, b.sku_id);
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getQty() {
        return qty;
    }

    public int getQty_check() {
        return qty_check;
    }

    public void setQty_check(int qty_check) {
        this.qty_check = qty_check;
    }

    public int getAdj_qty() {
        return adj_qty;
    }

    /**
     * setAdj_qty stores the value given; it is not computed from qty and qty_check here.
     */
    public void setAdj_qty(int adj_qty) {
        this.adj_qty = adj_qty;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getCost_price() {
        return cost_price;
    }

    public int getIs_stockIn() {
        return is_stockIn;
    }
}
