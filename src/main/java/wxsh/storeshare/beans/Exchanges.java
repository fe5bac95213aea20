/*
 * Models a points exchange record: the member, card number, phone and nickname, the store, the
 * points used, the type, status and time, plus the list of exchanged items. Both the record and
 * its nested Item are Android Parcelables. The outer writeToParcel writes its scalar fields and
 * then the item list, and CREATOR reads them back in the same order, rebuilding each Item through
 * Item's own CREATOR. Item also renders itself as a JSON string through Gson.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.List;

public class Exchanges implements Parcelable {

    private long id;

    private String exchange_id;

    private long store_id;

    private long vip_id;

    private String store_name;

    private long member_id;

    /**
     * A double here, while Item's useintegral is an int. Nothing in this class computes the
     * record's value from its items.
     */
    private double useintegral;

    /**
     * Kept as a String, so a check for the points exchange type compares the text "0", not a
     * number.
     */
    private String type;        //0是积分兑换

    private int status;

    /**
     * add_time here and the item start_time and end_time are plain ints, passed through the parcel
     * unchanged.
     */
    private int add_time;

    private String member_phone;

    private String vip_sn;      //会员卡的编号

    private String member_name;    //昵称

    /**
     * May be null. Parcel.writeList writes a null marker, and readArrayList then returns null, so
     * callers should check before iterating.
     */
    private List<Item> Items;

    /**
     * Fields start at 0 and null, and Items stays null until it is set.
     */
    public Exchanges() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getExchange_id() {
        return exchange_id;
    }

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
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

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public double getUseintegral() {
        return useintegral;
    }

    public void setUseintegral(double useintegral) {
        this.useintegral = useintegral;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public String getMember_phone() {
        return member_phone;
    }

    public void setMember_phone(String member_phone) {
        this.member_phone = member_phone;
    }

    public String getVip_sn() {
        return vip_sn;
    }

    public void setVip_sn(String vip_sn) {
        this.vip_sn = vip_sn;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public List<Item> getItems() {
        return Items;
    }

    public void setItems(List<Item> items) {
        Items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The item list goes last, after the thirteen scalars. writeList writes each element with
     * writeValue, which records it as a Parcelable together with its class name.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeLong(this.id);
        parcel.writeString(this.exchange_id);
        parcel.writeLong(this.store_id);
        parcel.writeLong(this.vip_id);
        parcel.writeString(this.store_name);
        parcel.writeLong(this.member_id);
        parcel.writeDouble(this.useintegral);
        parcel.writeString(this.type);
        parcel.writeInt(this.status);
        parcel.writeInt(this.add_time);
        parcel.writeString(this.member_phone);
        parcel.writeString(this.vip_sn);
        parcel.writeString(this.member_name);
        parcel.writeList(this.Items);
    }

    /**
     * Mirrors the write order. The list is read with Item's class loader so the stored Item class
     * name can be resolved, and each element is rebuilt by Item.CREATOR. readArrayList returns a
     * new ArrayList, not the sender's instance.
     */
    public static Creator<Exchanges> CREATOR = new Creator<Exchanges>() {
        @Override
        public Exchanges createFromParcel(Parcel parcel) {

            Exchanges exchange = new Exchanges();
            exchange.setId(parcel.readLong());
            exchange.setExchange_id(parcel.readString());
            exchange.setStore_id(parcel.readLong());
            exchange.setVip_id(parcel.readLong());
            exchange.setStore_name(parcel.readString());
            exchange.setMember_id(parcel.readLong());
            exchange.setUseintegral(parcel.readDouble());
            exchange.setType(parcel.readString());
            exchange.setStatus(parcel.readInt());
            exchange.setAdd_time(parcel.readInt());
            exchange.setMember_phone(parcel.readString());
            exchange.setVip_sn(parcel.readString());
            exchange.setMember_name(parcel.readString());
            exchange.setItems(parcel.readArrayList(Item.class.getClassLoader()));

            return exchange;
        }

        @Override
        public Exchanges[] newArray(int size) {
            return new Exchanges[size];
        }
    };


    /**
     * One exchanged product line within an Exchanges record, parcelled on its own so it can sit
     * inside the parent's list.
     */
    public static class Item implements Parcelable {

        private long id;

        private String exchange_id;   //兑换id

        /**
         * The product id is an int here, while the id fields of the record are longs.
         */
        private int integralproduct_id;    //产品id

        private int useintegral;

        /**
         * qty and amount_points are stored separately. Nothing here multiplies one by the other or
         * checks them against useintegral.
         */
        private int qty;           //兑换数量

        private int amount_points;    //兑换积分

        private String product_name;    //商品名

        private String thumb;       //缩略图

        private int start_time;     //开始时间

        private int end_time;       //结束时间

        private String product_desc;

        public Item() {

        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getExchange_id() {
            return exchange_id;
        }

        public void setExchange_id(String exchange_id) {
            this.exchange_id = exchange_id;
        }

        public int getIntegralproduct_id() {
            return integralproduct_id;
        }

        public void setIntegralproduct_id(int integralproduct_id) {
            this.integralproduct_id = integralproduct_id;
        }

        public int getUseintegral() {
            return useintegral;
        }

        public void setUseintegral(int useintegral) {
            this.useintegral = useintegral;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public int getAmount_points() {
            return amount_points;
        }

        public void setAmount_points(int amount_points) {
            this.amount_points = amount_points;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public String getProduct_desc() {
            return product_desc;
        }

        public void setProduct_desc(String product_desc) {
            this.product_desc = product_desc;
        }

        /**
         * Builds a Gson JsonObject with one property per field. Null strings become JSON nulls,
         * and the result prints compactly, e.g. {"id":5,"exchange_id":null,...}.
         */
        @Override
        public String toString() {
            JsonObject jsonObject = new JsonObject();
            // If any addProperty fails, the catch returns the properties added before the failure,
            // so the caller gets a partial JSON string instead of an exception.
            try {
                jsonObject.addProperty("id", id);
                jsonObject.addProperty("exchange_id", exchange_id);
                jsonObject.addProperty("integralproduct_id", integralproduct_id);
                jsonObject.addProperty("useintegral", useintegral);
                jsonObject.addProperty("qty", qty);
                jsonObject.addProperty("amount_points", amount_points);
                jsonObject.addProperty("product_name", product_name);
                jsonObject.addProperty("thumb", thumb);
                jsonObject.addProperty("start_time", start_time);
                jsonObject.addProperty("end_time", end_time);
                jsonObject.addProperty("product_desc", product_desc);
            } catch (Exception e) {
                e.printStackTrace();
                return jsonObject.toString();
            }
            return jsonObject.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes a long, a string, four ints, two strings, two ints and a string. CREATOR below
         * must read the same eleven values in this order.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {

            parcel.writeLong(this.id);
            parcel.writeString(this.exchange_id);
            parcel.writeInt(this.integralproduct_id);
            parcel.writeInt(this.useintegral);
            parcel.writeInt(this.qty);
            parcel.writeInt(this.amount_points);
            parcel.writeString(this.product_name);
            parcel.writeString(this.thumb);
            parcel.writeInt(this.start_time);
            parcel.writeInt(this.end_time);
            parcel.writeString(this.product_desc);
        }

        /**
         * The parent's readArrayList calls this for each stored element, after the class loader
         * has found Item by name.
         */
        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel parcel) {

                Item item = new Item();
                item.setId(parcel.readLong());
                item.setExchange_id(parcel.readString());
                item.setIntegralproduct_id(parcel.readInt());
                item.setUseintegral(parcel.readInt());
                item.setQty(parcel.readInt());
                item.setAmount_points(parcel.readInt());
                item.setProduct_name(parcel.readString());
                item.setThumb(parcel.readString());
                item.setStart_time(parcel.readInt());
                item.setEnd_time(parcel.readInt());
                item.setProduct_desc(parcel.readString());
                return item;

            }

            // Returns a sized array of nulls for the framework when it reads Item arrays.
            @Override
            public Item[] newArray(int i) {
                return new Item[i];
            }
        };
    }
}
