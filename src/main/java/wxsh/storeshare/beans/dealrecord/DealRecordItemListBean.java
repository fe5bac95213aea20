package wxsh.storeshare.beans.dealrecord;

import java.io.Serializable;

/**
 * One deal record: what it was (memo), when (add_time, seconds) and the amount.
 */
public class DealRecordItemListBean implements Serializable {
    private String order_id;
    private String memo;
    private long add_time;
    private String money;

    public String getOrder_id() {
        return order_id;
    }

    public String getMemo() {
        return memo;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getMoney() {
        return money;
    }
}
