/*
 * Read-only record of one deal's details on top of BaseEntity. Every field, money and add_time
 * included, is kept as a String, so callers parse amounts and times themselves.
 */
package wxsh.storeshare.beans.dealrecord;

import wxsh.storeshare.beans.BaseEntity;

import java.io.Serializable;

/**
 * The details of one deal record.
 */
public class DealRecordDetailBean extends BaseEntity implements Serializable {
    private String type;
    /**
     * money is text, so an amount like "12.50" keeps its written form, and no rounding happens
     * here.
     */
    private String money;
    private String add_num;
    private String package_name;
    private String store_name;
    private String add_time;
    private String order_id;
    private String pay_type;

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getAdd_num() {
        return add_num;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_type() {
        return pay_type;
    }
}
