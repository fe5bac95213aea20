/*
 * Holds the values of one service package: name, price, usable period, and staff and member
 * counts. All five are Strings, so the price and counts are kept as text, and nothing here parses
 * or checks them.
 */
package wxsh.storeshare.beans.industry;

public class PackageContent {

    /**
     * 套餐名
     */
    private String packageName;

    /**
     * 套餐价格
     */
    private String packagePrice;

    /**
     * 套餐周期
     */
    private String period_can_use;

    /**
     * 员工数量
     */
    private String staffNum;

    /**
     * 会员数量
     */
    private String memberNum;

    /**
     * The only constructor takes all five values in field order, so there is no no-argument form
     * and every value must be supplied up front, though each can later be replaced through its
     * setter. Because all five parameters share the String type, passing them in the wrong order
     * silently swaps fields.
     */
    public PackageContent(String packageName, String packagePrice, String period_can_use, String staffNum, String memberNum) {
        this.packageName = packageName;
        this.packagePrice = packagePrice;
        this.period_can_use = period_can_use;
        this.staffNum = staffNum;
        this.memberNum = memberNum;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    public String getPeriod_can_use() {
        return period_can_use;
    }

    public void setPeriod_can_use(String period_can_use) {
        this.period_can_use = period_can_use;
    }

    public String getStaffNum() {
        return staffNum;
    }

    public void setStaffNum(String staffNum) {
        this.staffNum = staffNum;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }
}
