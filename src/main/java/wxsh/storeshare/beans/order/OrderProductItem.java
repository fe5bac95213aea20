/*
 * Holds one product line of an order, with ids, prices, quantities and a few codes, as plain
 * fields with get/set pairs. No price is computed from another, so total_price is whatever was
 * set, not price times qty. Every field is a primitive or a String, so Java serialization can
 * write an instance out with no extra setup.
 */
package wxsh.storeshare.beans.order;

import java.io.Serializable;

/**
 * 订单详情 商品 实体
 */
public class OrderProductItem implements Serializable {
    private long id;
    private int disabled;
    /**
     * discount, price, origin_price, real_price and total_price are float, so they have the same
     * rounding limits as the order amounts; 0.1f cannot be held exactly.
     */
    private float discount;
    /**
     * good_id and recharge_id are int while id is a long, so mixing them needs a widening or
     * narrowing cast.
     */
    private int good_id;
    private String last_time;
    private float origin_price;
    private float price;
    /**
     * qty, return_qty and ship_qty are separate ints with no check that return_qty or ship_qty
     * stay at or below qty; any int, including a negative one, is accepted.
     */
    private int qty;
    private float real_price;
    private int recharge_id;
    private int return_qty;
    private String sale_user;
    private int ship_qty;
    private float total_price;
    private int tag;

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getGood_id() {
        return good_id;
    }

    public void setGood_id(int good_id) {
        this.good_id = good_id;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public float getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(float origin_price) {
        this.origin_price = origin_price;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public float getReal_price() {
        return real_price;
    }

    public void setReal_price(float real_price) {
        this.real_price = real_price;
    }

    public int getRecharge_id() {
        return recharge_id;
    }

    public void setRecharge_id(int recharge_id) {
        this.recharge_id = recharge_id;
    }

    public int getReturn_qty() {
        return return_qty;
    }

    public void setReturn_qty(int return_qty) {
        this.return_qty = return_qty;
    }

    public String getSale_user() {
        return sale_user;
    }

    public void setSale_user(String sale_user) {
        this.sale_user = sale_user;
    }

    public int getShip_qty() {
        return ship_qty;
    }

    public void setShip_qty(int ship_qty) {
        this.ship_qty = ship_qty;
    }

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }
}
