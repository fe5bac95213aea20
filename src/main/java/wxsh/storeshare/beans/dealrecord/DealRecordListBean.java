/*
 * Groups the deal records of one year; getList returns the stored list itself, so changes to it
 * show in this object.
 */
package wxsh.storeshare.beans.dealrecord;

import java.io.Serializable;
import java.util.List;

/**
 * The deal records of one year.
 */
public class DealRecordListBean implements Serializable {
    private int year;
    private List<DealRecordItemListBean> list;

    public int getYear() {
        return year;
    }

    public List<DealRecordItemListBean> getList() {
        return list;
    }
}
