/*
 * Pairs the same six integer renewal fees found in the backup-money entity with a payload of
 * caller-chosen type T, held in types. No getter or setter checks or converts anything.
 */
package wxsh.storeshare.beans.industry;

public class PaymentCenterTypesEntity<T> {

    /**
     * Each fee is an int that defaults to 0, so an unset fee reads as 0 rather than as missing.
     */
    private int renew_fee_bd;
    private int renew_fee_friend;
    private int renew_fee_sms;
    private int renew_fee_vip;
    private int renew_fee_staff;
    private int renew_fee_video;
    /**
     * With raw use of the class, types is seen as Object and must be cast on read.
     */
    private T types;

    public T getTypes() {
        return types;
    }

    public void setTypes(T types) {
        this.types = types;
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

    public int getRenew_fee_video() {
        return renew_fee_video;
    }

    public void setRenew_fee_video(int renew_fee_video) {
        this.renew_fee_video = renew_fee_video;
    }
}
