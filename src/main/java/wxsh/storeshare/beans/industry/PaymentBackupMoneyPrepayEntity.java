/*
 * Holds a store's balance summary for prepaying renewals: store name, shared commission balance,
 * frozen funds, total usable funds and six integer renewal fees, each named for a separate
 * service. Each field has one plain getter and setter with no derived values. allmoney is not
 * computed from endmoney or freezemoney here, so any relation between them is kept by whoever
 * fills the object.
 */
package wxsh.storeshare.beans.industry;

public class PaymentBackupMoneyPrepayEntity {
    //店铺名
    private String store_name;
    //公共返佣余额
    private double endmoney;
    /**
     * The renew_fee_ fields are ints, so fees are whole numbers and an unset fee reads as 0. They
     * mirror the same six fields in PaymentCenterTypesEntity.
     */
    private int renew_fee_bd;
    private int renew_fee_friend;
    private int renew_fee_sms;
    private int renew_fee_vip;
    private int renew_fee_staff;
    // 冻结资金
    private double freezemoney;
    // 总可用资金
    private double allmoney;
    /**
     * Declared apart from the other five fee fields, but it works the same way.
     */
    private int renew_fee_video;

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    /**
     * The balances are doubles, so sums of them can carry rounding error and may not match to the
     * cent.
     */
    public double getEndmoney() {
        return endmoney;
    }

    public void setEndmoney(double endmoney) {
        this.endmoney = endmoney;
    }

    public int getRenew_fee_bd() {
        return renew_fee_bd;
    }

    public void setRenew_fee_bd(int renew_fee_bd) {
        this.renew_fee_bd = renew_fee_bd;
    }

    public int getRenew_fee_friend() {
        return renew_fee_friend;
    }

    public void setRenew_fee_friend(int renew_fee_friend) {
        this.renew_fee_friend = renew_fee_friend;
    }

    public int getRenew_fee_sms() {
        return renew_fee_sms;
    }

    public void setRenew_fee_sms(int renew_fee_sms) {
        this.renew_fee_sms = renew_fee_sms;
    }

    public int getRenew_fee_vip() {
        return renew_fee_vip;
    }

    public void setRenew_fee_vip(int renew_fee_vip) {
        this.renew_fee_vip = renew_fee_vip;
    }

    public int getRenew_fee_staff() {
        return renew_fee_staff;
    }

    public void setRenew_fee_staff(int renew_fee_staff) {
        this.renew_fee_staff = renew_fee_staff;
    }

    public double getFreezemoney() {
        return freezemoney;
    }

    public void setFreezemoney(double freezemoney) {
        this.freezemoney = freezemoney;
    }

    public double getAllmoney() {
        return allmoney;
    }

    public void setAllmoney(double allmoney) {
        this.allmoney = allmoney;
    }

    public int getRenew_fee_video() {
        return renew_fee_video;
    }

    public void setRenew_fee_video(int renew_fee_video) {
        this.renew_fee_video = renew_fee_video;
    }
}
