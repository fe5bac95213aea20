/*
 * Carries one bill or account record for a member and a store: ids, money figures, member and
 * staff contact fields, a target store, and order and table numbers, all behind plain getters and
 * setters. Three getters reshape values on the way out: getMoney and getEndMoney round through
 * CommonUtil.roundDouble, and getDate inserts a line break, while the fields stay raw.
 * writeToParcel writes every one of the 36 fields, and CREATOR reads them back through the setters
 * in the same order; that order is the only thing tying each value to its field. toString builds a
 * smaller JSON view of ten fields with Gson.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.CommonUtil;

public class BillItem implements Parcelable{

    private long id;
    private long store_id;
    private long vip_id;
    private String bill_id;
    private String type;
    private String bill_type;
    private double money;
    private int add_time;
    private String member_name;
    private String member_phone;
    private String last_user_num;
    private String last_user;
    private long staff_id;
    private String memo;
    private double SignMoney;
    private double ReturnMoney;
    private double UnReturnMoney;
    private String staff_name;
    private String staff_phone;
    private String date;
    private long to_store_id;
    private String to_store_name;
    private String add_user;
    private String message;
    private String store_img;
    private int status;
    private int direction;
    private String svc_id;
    private double EndMoney;
    private String order_sn;//订单号
    private String diningtable_sn;//台签号
    /**
     * The order amounts here are longs while money and EndMoney are doubles, so the parcel writes
     * them with writeLong and the reader must use readLong at those positions.
     */
    private long amount_payable;//订单金额
    private long amount_payed;//已付金额
    private long point_money;//积分抵扣金额
    private int pay_status;//消费状态
    private int last_time;

    /**
     * This is the primitive overload. CREATOR's setMoney(source.readDouble()) resolves here rather
     * than to the Double overload, so no boxing happens when unparceling.
     */
    public void setMoney(double money) {
        this.money = money;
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

    public int getLast_time() {
        return last_time;
    }

    public void setLast_time(int last_time) {
        this.last_time = last_time;
    }

    public long getStore_id() {
        return store_id;
    }

    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }

    public long getVip_id() {
        return vip_id;
    }

    public void setVip_id(long vip_id) {
        this.vip_id = vip_id;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Rounds the raw money through CommonUtil.roundDouble with 2 and boxes the result. toString
     * and writeToParcel read the field directly, so they see the unrounded value.
     */
    public Double getMoney() {
        return CommonUtil.roundDouble(money, 2);
    }

    /**
     * This is the boxed overload. Passing null throws NullPointerException when it is unboxed into
     * the primitive double field.
     */
    public void setMoney(Double money) {
        this.money = money;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_phone() {
        return member_phone;
    }

    public void setMember_phone(String member_phone) {
        this.member_phone = member_phone;
    }


    public String getLast_user() {
        return last_user;
    }

    public void setLast_user(String last_user) {
        this.last_user = last_user;
    }

    public String getLast_user_num() {
        return last_user_num;
    }

    public void setLast_user_num(String last_user_num) {
        this.last_user_num = last_user_num;
    }

    public long getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(long staff_id) {
        this.staff_id = staff_id;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public double getSignMoney() {
        return SignMoney;
    }

    public void setSignMoney(double signMoney) {
        SignMoney = signMoney;
    }

    public double getReturnMoney() {
        return ReturnMoney;
    }

    public void setReturnMoney(double returnMoney) {
        ReturnMoney = returnMoney;
    }

    public double getUnReturnMoney() {
        return UnReturnMoney;
    }

    public void setUnReturnMoney(double unReturnMoney) {
        UnReturnMoney = unReturnMoney;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getDate() {
        // Splits a stored value longer than 10 characters into its first 10 characters, a newline
        // and the rest. For example, a 19-character value comes back as 10 characters, a line
        // break, then 9 characters. Null, empty (as judged by StringUtils.isEmpty) and values of
        // 10 characters or fewer come back unchanged.
        if (!StringUtils.isEmpty(date) && date.length() > 10) {
            return date.substring(0, 10) + "\n" + date.substring(10, date.length());
        }
        return date;
    }

    /**
     * Stores the value as given. writeToParcel writes this field rather than getDate, so the
     * inserted line break never enters the parcel and never piles up over repeated round trips.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBill_type() {
        return bill_type;
    }

    public void setBill_type(String bill_type) {
        this.bill_type = bill_type;
    }

    public long getTo_store_id() {
        return to_store_id;
    }

    public void setTo_store_id(long to_store_id) {
        this.to_store_id = to_store_id;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
    }

    public String getTo_store_name() {
        return to_store_name;
    }

    public void setTo_store_name(String to_store_name) {
        this.to_store_name = to_store_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStore_img() {
        return store_img;
    }

    public void setStore_img(String store_img) {
        this.store_img = store_img;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getSvc_id() {
        return svc_id;
    }

    public void setSvc_id(String svc_id) {
        this.svc_id = svc_id;
    }

    /**
     * Applies the same rounding as getMoney, through CommonUtil.roundDouble with 2, only when the
     * value is read; the stored EndMoney stays raw.
     */
    public double getEndMoney() {
        return CommonUtil.roundDouble(EndMoney, 2);
    }

    public void setEndMoney(double endMoney) {
        EndMoney = endMoney;
    }

    public String getStaff_phone() {
        return staff_phone;
    }

    public void setStaff_phone(String staff_phone) {
        this.staff_phone = staff_phone;
    }

    /**
     * 将对象转换为json数据。
     */
    @Override
    public String toString() {
        // Only ten fields go into the JSON, and money is added as the raw double rather than the
        // rounded getMoney value.
        JsonObject object = new JsonObject();
        try {
            object.addProperty("store_id", store_id);
            object.addProperty("vip_id", vip_id);
            object.addProperty("bill_id", bill_id);
            object.addProperty("type", type);
            object.addProperty("money", money);
            object.addProperty("add_time", add_time);
            object.addProperty("member_name", member_name);
            object.addProperty("member_phone", member_phone);
            object.addProperty("staff_id", staff_id);
            object.addProperty("memo", memo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here and the write method used for each field (writeLong, writeString,
        // writeDouble, writeInt) define the parcel layout. createFromParcel must mirror it
        // exactly, so a new field has to be added at the same position in both methods.
        dest.writeLong(id);
        dest.writeLong(store_id);
        dest.writeLong(vip_id);
        dest.writeString(bill_id);
        dest.writeString(type);
        dest.writeString(bill_type);
        dest.writeDouble(money);
        dest.writeInt(add_time);
        dest.writeString(member_name);
        dest.writeString(member_phone);
        dest.writeString(last_user_num);
        dest.writeString(last_user);
        dest.writeLong(staff_id);
        dest.writeString(memo);
        dest.writeDouble(SignMoney);
        dest.writeDouble(ReturnMoney);
        dest.writeDouble(UnReturnMoney);
        dest.writeString(staff_name);
        dest.writeString(staff_phone);
        dest.writeString(date);
        dest.writeLong(to_store_id);
        dest.writeString(to_store_name);
        dest.writeString(add_user);
        dest.writeString(message);
        dest.writeString(store_img);
        dest.writeInt(status);
        dest.writeInt(direction);
        dest.writeString(svc_id);
        dest.writeDouble(EndMoney);
        dest.writeString(order_sn);
        dest.writeString(diningtable_sn);
        dest.writeLong(amount_payable);
        dest.writeLong(amount_payed);
        dest.writeLong(point_money);
        dest.writeInt(pay_status);
        dest.writeInt(last_time);

    }

    /**
     * Android looks up this static CREATOR field by name to rebuild BillItem instances from a
     * parcel and to make typed arrays of them.
     */
    public static Creator<BillItem> CREATOR = new Creator<BillItem>() {
        @Override
        public BillItem createFromParcel(Parcel source) {
            // Fills a new item through the setters in write order. A read of the wrong type or at
            // the wrong position shifts every value after it.
            BillItem item = new BillItem();
            item.setId(source.readLong());
            item.setStore_id(source.readLong());
            item.setVip_id(source.readLong());
            item.setBill_id(source.readString());
            item.setType(source.readString());
            item.setBill_type(source.readString());
            // readDouble returns a primitive, so this call goes to setMoney(double).
            item.setMoney(source.readDouble());
            item.setAdd_time(source.readInt());
            item.setMember_name(source.readString());
            item.setMember_phone(source.readString());

            item.setLast_user_num(source.readString());
            item.setLast_user(source.readString());
            item.setStaff_id(source.readLong());
            item.setMemo(source.readString());
            item.setSignMoney(source.readDouble());
            item.setReturnMoney(source.readDouble());
            item.setUnReturnMoney(source.readDouble());
            item.setStaff_name(source.readString());
            item.setStaff_phone(source.readString());
            // Restores the raw date string; getDate adds its line break again only when the value
            // is read.
            item.setDate(source.readString());
            item.setTo_store_id(source.readLong());
            item.setTo_store_name(source.readString());
            item.setAdd_user(source.readString());
            item.setMessage(source.readString());
            item.setStore_img(source.readString());
            item.setStatus(source.readInt());
            item.setDirection(source.readInt());
            item.setSvc_id(source.readString());
            item.setEndMoney(source.readDouble());
            item.setOrder_sn(source.readString());
            item.setDiningtable_sn(source.readString());
            // These three reads use readLong to match the three writeLong calls for the amount
            // fields.
            item.setAmount_payable(source.readLong());
            item.setAmount_payed(source.readLong());
            item.setPoint_money(source.readLong());
            item.setPay_status(source.readInt());
            item.setLast_time(source.readInt());
            return item;
        }

        @Override
        public BillItem[] newArray(int size) {
            return new BillItem[size];
        }
    };
}
