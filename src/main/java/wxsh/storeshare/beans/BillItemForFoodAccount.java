/*
 * Holds one food-order bill line: order and table numbers, member and staff names and phones,
 * payment amounts and a discount as floats, status codes, and who added or last changed it, all
 * behind getters and setters. It travels between Android components as a Parcelable. writeToParcel
 * writes all 19 fields in a fixed order: eight strings, four floats, three ints, then a string, an
 * int and two strings. CREATOR reads them back through the setters in that same order. The
 * no-argument constructor is protected, so instances come from the CREATOR, from subclasses or
 * from this package.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class BillItemForFoodAccount implements Parcelable {

    private String order_sn;
    private String diningtable_sn;
    private float amount_payable;
    private float amount_payed;
    private float point_money;
    private int pay_status;
    private int status;
    private String type;
    private int vip_id;
    private String last_time;
    private String last_user;
    private String vip_name;
    private String vip_phone;
    private String orderpay;
    private String staff_name;
    private String staff_phone;
    private float discount;
    private int add_time;
    private String add_user;

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getOrderpay() {
        return orderpay;
    }

    public void setOrderpay(String orderpay) {
        this.orderpay = orderpay;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getStaff_phone() {
        return staff_phone;
    }

    public void setStaff_phone(String staff_phone) {
        this.staff_phone = staff_phone;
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

    public int getAdd_time() {
        return add_time;
    }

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

    public float getAmount_payable() {
        return amount_payable;
    }

    public void setAmount_payable(float amount_payable) {
        this.amount_payable = amount_payable;
    }

    public float getAmount_payed() {
        return amount_payed;
    }

    public void setAmount_payed(float amount_payed) {
        this.amount_payed = amount_payed;
    }

    public float getPoint_money() {
        return point_money;
    }

    public void setPoint_money(float point_money) {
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

    public float getVip_id() {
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
     * Lets CREATOR start from an empty object. Every field starts at 0 or null until the setters
     * run.
     */
    protected BillItemForFoodAccount() {
    }

    protected BillItemForFoodAccount(Parcel in) {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds no field names, so this order is the format. createFromParcel must read
        // the same types at the same positions, and a new field must be added to both methods at
        // matching spots.
        dest.writeString(order_sn);
        dest.writeString(diningtable_sn);
        dest.writeString(add_user);
        dest.writeString(last_user);
        dest.writeString(type);
        dest.writeString(vip_name);
        dest.writeString(orderpay);
        dest.writeString(vip_phone);
        dest.writeFloat(amount_payable);
        dest.writeFloat(amount_payed);
        // discount is written between amount_payed and point_money, not next to where it is
        // declared, and the reader follows this position.
        dest.writeFloat(discount);
        dest.writeFloat(point_money);
        dest.writeInt(pay_status);
        dest.writeInt(status);
        // vip_id is stored as an int and written with writeInt, which matches setVip_id(int) on
        // the read side.
        dest.writeInt(vip_id);
        dest.writeString(last_time);
        dest.writeInt(add_time);
        dest.writeString(staff_name);
        dest.writeString(staff_phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static final CREATOR by name to rebuild instances; newArray supplies
     * typed arrays when an array of these objects is unparceled.
     */
    public static final Creator<BillItemForFoodAccount> CREATOR = new Creator<BillItemForFoodAccount>() {
        @Override
        public BillItemForFoodAccount createFromParcel(Parcel source) {
           // Builds the object through the no-argument constructor and then the setters, so each
           // parceled value passes through the same setter a caller would use.
           BillItemForFoodAccount item = new BillItemForFoodAccount();
            // reads in the same order as writeToParcel
            item.setOrder_sn(source.readString());
            item.setDiningtable_sn(source.readString());
            item.setAdd_user(source.readString());
            item.setLast_user(source.readString());
            item.setType(source.readString());
            item.setVip_name(source.readString());
            item.setOrderpay(source.readString());
            item.setVip_phone(source.readString());
            item.setAmount_payable(source.readFloat());
            item.setAmount_payed(source.readFloat());
            item.setDiscount(source.readFloat());
            item.setPoint_money(source.readFloat());
            item.setPay_status(source.readInt());
            item.setStatus(source.readInt());
            // This readInt pairs with writeInt(vip_id), so the next read, last_time, lands on its
            // string.
            item.setVip_id(source.readInt());
            item.setLast_time(source.readString());
            item.setAdd_time(source.readInt());
            item.setStaff_name(source.readString());
            item.setStaff_phone(source.readString());
            return item;
        }

        @Override
        public BillItemForFoodAccount[] newArray(int size) {
            return new BillItemForFoodAccount[size];
        }
    };
}
