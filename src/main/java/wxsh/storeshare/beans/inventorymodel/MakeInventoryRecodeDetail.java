/*
 * Holds one goods line of a stocktaking record: its name, goods id and four integer counts.
 */
package wxsh.storeshare.beans.inventorymodel;

public class MakeInventoryRecodeDetail {
    private String ProChName;
    /**
     * The four counts are stored independently. Nothing here computes adj_qty or end_qty from qty
     * and qty_check, so any relation among them is up to whoever fills the object.
     */
    private int adj_qty;
    private int end_qty;
    private String goods_id;
    private int qty;
    private int qty_check;

    public int getQty_check() {
        return qty_check;
    }

    public void setQty_check(int qty_check) {
        this.qty_check = qty_check;
    }

    public String getProChName() {
        return ProChName;
    }

    public void setProChName(String proChName) {
        ProChName = proChName;
    }

    public int getAdj_qty() {
        return adj_qty;
    }

    public void setAdj_qty(int adj_qty) {
        this.adj_qty = adj_qty;
    }

    public int getEnd_qty() {
        return end_qty;
    }

    public void setEnd_qty(int end_qty) {
        this.end_qty = end_qty;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

}
