/*
 * Models a food order with many amount, status and upload fields, but only 16 of them have getters
 * and setters. As a Parcelable it writes those same 16 fields (eight strings, three longs, three
 * ints, a string and a long), and CREATOR restores them through the setters in the same order. The
 * other fields, such as id, store_id, goods_amount or the upload counters, are neither written nor
 * read, so a parceled copy carries them as 0 or null. The no-argument constructor is protected, so
 * instances come from the CREATOR, from subclasses or from this package.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class BillOrderForFoodAccount  implements Parcelable {

    private int id;
    private long store_id;
    private String order_sn;
    private String diningtable_sn;
    private int vip_id;
    private String vip_name;
    private String vip_phone;
    private long goods_amount;
    private long order_amount;
    private long amount_payable;
    private long amount_payed;
    private long point_money;//抵扣金额
    private long ticket_money;
    private long redpacket_money;
    private int small_change;
    private int service_fee;
    private int use_point;
    private long return_point_money;
    private int odd_charge;
    private int discount;
    private int pay_status;
    private int status;
    private String type;
    private int source_type;
    private int is_upload;
    private String last_time;
    private String last_user;
    private String outer_bn;
    private long bdstore_id;
    private String bd_pay_id;
    private String back_order_id;
    /**
     * Declared as a long but only assigned through setAdd_time(int), so any value it holds fits in
     * int range.
     */
    private long add_time;
    private String add_user;
    private String orderpay;
    private int upload_time;
    private int upload_count;
    private int disabled;

    public String getOrderpay() {
        return orderpay;
    }

    public void setOrderpay(String orderpay) {
        this.orderpay = orderpay;
    }

    public String getVip_name() {
        return vip_name;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }

    public String getVip_phone() {
        return vip_phone;
    }

    public void setVip_phone(String vip_phone) {
        this.vip_phone = vip_phone;
    }

    public long getAdd_time() {
        return add_time;
    }

    /**
     * Takes an int and widens it into the long field. CREATOR narrows the parceled long back to
     * int before calling this setter.
     */
    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getDiningtable_sn() {
        return diningtable_sn;
    }

    public void setDiningtable_sn(String diningtable_sn) {
        this.diningtable_sn = diningtable_sn;
    }

    public long getAmount_payable() {
        return amount_payable;
    }

    public void setAmount_payable(long amount_payable) {
        this.amount_payable = amount_payable;
    }

    public long getAmount_payed() {
        return amount_payed;
    }

    public void setAmount_payed(long amount_payed) {
        this.amount_payed = amount_payed;
    }

    public long getPoint_money() {
        return point_money;
    }

    public void setPoint_money(long point_money) {
        this.point_money = point_money;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getVip_id() {
        return vip_id;
    }

    public void setVip_id(int vip_id) {
        this.vip_id = vip_id;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getLast_user() {
        return last_user;
    }

    public void setLast_user(String last_user) {
        this.last_user = last_user;
    }

    /**
     * Starts every field at 0 or null. CREATOR then fills only the 16 parceled fields.
     */
    protected BillOrderForFoodAccount() {
    }

    protected BillOrderForFoodAccount(Parcel in) {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is fixed and holds no field names. createFromParcel must read the same types
        // at the same positions, and adding a field to the parcel means adding it at matching
        // spots in both methods.
        dest.writeString(order_sn);
        dest.writeString(diningtable_sn);
        dest.writeString(add_user);
        dest.writeString(last_user);
        dest.writeString(type);
        dest.writeString(vip_name);
        dest.writeString(orderpay);
        dest.writeString(vip_phone);
        // The amounts go out as longs, so the reader uses readLong for these three.
        dest.writeLong(amount_payable);
        dest.writeLong(amount_payed);
        dest.writeLong(point_money);
        dest.writeInt(pay_status);
        dest.writeInt(status);
        dest.writeInt(vip_id);
        dest.writeString(last_time);
        // add_time goes out last, as a full long.
        dest.writeLong(add_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static final CREATOR by name to rebuild instances from a parcel and to
     * make typed arrays of them.
     */
    public static final Creator<BillOrderForFoodAccount> CREATOR = new Creator<BillOrderForFoodAccount>() {
        @Override
        public BillOrderForFoodAccount createFromParcel(Parcel source) {
           BillOrderForFoodAccount item = new BillOrderForFoodAccount();
            // reads in the same order as writeToParcel
            item.setOrder_sn(source.readString());
            item.setDiningtable_sn(source.readString());
            item.setAdd_user(source.readString());
            item.setLast_user(source.readString());
            item.setType(source.readString());
            item.setVip_name(source.readString());
            item.setOrderpay(source.readString());
            item.setVip_phone(source.readString());
            item.setAmount_payable(source.readLong());
            item.setAmount_payed(source.readLong());
            item.setPoint_money(source.readLong());
            item.setPay_status(source.readInt());
            item.setStatus(source.readInt());
            // vip_id is an int field with a long getter; the parcel carries it as an int in both
            // directions.
            item.setVip_id(source.readInt());
            item.setLast_time(source.readString());
            // readLong keeps this read the same width as the write. The cast then fits
            // setAdd_time(int). add_time can only be set through that int setter, so the parceled
            // long always lies in int range and the cast gives back the same number; for example,
            // 1500 stays 1500.
            item.setAdd_time((int) source.readLong());
            return item;
        }

        @Override
        public BillOrderForFoodAccount[] newArray(int size) {
            return new BillOrderForFoodAccount[size];
        }
    };
}
