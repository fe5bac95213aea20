/*
 * Holds a shop's ids, name, phone, address and latitude/longitude, and moves it between Android
 * components as a Parcelable. writeToParcel writes five Strings and then two doubles. CREATOR
 * reads them back in the same order into a new instance through the setters. toString prints all
 * seven fields, one per line.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门店信息
 * 
 */
public class StoreInfo  implements Parcelable {
    /**
     * Both ids are Strings here and are parceled with writeString, so null values pass through.
     */
    private String id;
    private String store_id;
    private String shop_name;
    private String shop_tel;
    private String shop_address;
    /**
     * Unset coordinates read as 0.0. Doubles go through the parcel with writeDouble and readDouble
     * without losing precision.
     */
    private double location_lat;
    private double location_lng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_tel() {
        return shop_tel;
    }

    public void setShop_tel(String shop_tel) {
        this.shop_tel = shop_tel;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public void setLocation_lat(double location_lat) {
        this.location_lat = location_lat;

    }

    public double getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lng(double location_lng) {
        this.location_lng = location_lng;

    }

    public double getLocation_lng() {
        return location_lng;

    }

    @Override
    public String toString() {
        // Null Strings print as "null", and doubles use Java's default formatting, so 31.2 prints
        // as 31.2 and 0 prints as 0.0.
        return new StringBuffer().append("id    =").append(id).append("\n")
                .append("store_id   =").append(store_id).append("\n")
                .append("shop_name  =").append(shop_name).append("\n")
                .append("shop_tel   =").append(shop_tel).append("\n")
                .append("shop_address =").append(shop_address).append("\n")
                .append("location_lat =").append(location_lat).append("\n")
                .append("location_lng =").append(location_lng).append("\n")
                .toString();
    }

    @Override
    public int describeContents() {

        // No file descriptors are written, so 0 is returned.
        return 0;
    }
    /**
     * Reads in the exact order of writeToParcel. Swapping the lat and lng reads on one side only
     * would silently swap the coordinates.
     */
    public static Parcelable.Creator<StoreInfo> CREATOR = new Creator<StoreInfo>(){

        @Override
        public StoreInfo createFromParcel(Parcel source) {
            StoreInfo store = new StoreInfo();
            store.setId(source.readString());
            store.setStore_id(source.readString());
            store.setShop_name(source.readString());
            store.setShop_tel(source.readString());
            store.setShop_address(source.readString());
            store.setLocation_lat(source.readDouble());
            store.setLocation_lng(source.readDouble());
            return store;
        }

        @Override
        public StoreInfo[] newArray(int size) {
            // Returns an array of nulls of the given size.
            return new StoreInfo[size];
        }
        
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(store_id);
        dest.writeString(shop_name);
        dest.writeString(shop_tel);
        dest.writeString(shop_address);
        dest.writeDouble(location_lat);
        dest.writeDouble(location_lng);
    }

}
