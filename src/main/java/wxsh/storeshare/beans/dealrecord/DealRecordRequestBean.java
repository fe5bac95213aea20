/*
 * Serializable BaseEntity subclass that adds a single list of DealRecordListBean entries, which
 * starts null until it is set.
 */
package wxsh.storeshare.beans.dealrecord;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.BaseEntity;

public class DealRecordRequestBean extends BaseEntity implements Serializable {
    private List<DealRecordListBean> list;

    public List<DealRecordListBean> getList() {
        return list;
    }

    public void setList(List<DealRecordListBean> list) {
        this.list = list;
    }
}
