/*
 * Holds one stock record's summary: quantity, a numeric status and its name, time, type, total
 * price and id.
 */
package wxsh.storeshare.beans.inventorymodel;

import java.io.Serializable;

public class InventoryStock implements Serializable {
    private int qty;
    /**
     * status and status_name are set independently, so nothing here keeps the name in step with
     * the number.
     */
    private int status;
    /**
     * Time and type are Strings, qty is an int and total_price is a float, and no unit price is
     * derived from them here.
     */
    private String stock_time;
    private String stock_type;
    private float total_price;
    private String stock_id;
    private String status_name;

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStock_time() {
        return stock_time;
    }

    public void setStock_time(String stock_time) {
        this.stock_time = stock_time;
    }

    public String getStock_type() {
        return stock_type;
    }

    public void setStock_type(String stock_type) {
        this.stock_type = stock_type;
    }

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    public String getStock_id() {
        return stock_id;
    }

    public void setStock_id(String stock_id) {
        this.stock_id = stock_id;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }
}
