/*
 * Serializable BaseEntity subclass that holds three statistics for a discount: view count,
 * participant count and total amount as a float. They have the same names and types as the
 * matching fields of DiscountActive, so values move between the two classes without conversion.
 */
package wxsh.storeshare.beans.discount;

import java.io.Serializable;

import wxsh.storeshare.beans.BaseEntity;

public class DiscountAnalysisBean extends BaseEntity implements Serializable {
    private int scan_count;
    private int allorder;
    private float allmoney;

    public int getScan_count() {
        return scan_count;
    }

    public void setScan_count(int scan_count) {
        this.scan_count = scan_count;
    }

    public int getAllorder() {
        return allorder;
    }

    public void setAllorder(int allorder) {
        this.allorder = allorder;
    }

    public float getAllmoney() {
        return allmoney;
    }

    public void setAllmoney(float allmoney) {
        this.allmoney = allmoney;
    }
}
