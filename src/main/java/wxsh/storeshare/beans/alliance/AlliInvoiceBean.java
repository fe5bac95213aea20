/*
 * Holds one invoice record as strings: area, address, look_up, money, the shipping name, phone and
 * price, the store and tax ids, and a status. It moves between Android components through Parcel.
 * The protected constructor reads the fields from a Parcel, CREATOR delegates to that constructor,
 * and writeToParcel writes the same eleven fields in the same order. Amounts such as money and
 * shipping_price are strings, so any arithmetic needs parsing by the caller.
 */
package wxsh.storeshare.beans.alliance;

import android.os.Parcel;
import android.os.Parcelable;

public class AlliInvoiceBean implements Parcelable{



    /**
     * area : 1
     * address : 1
     * id : 12
     * look_up : 1
     * money : 1
     * ship_name : 1
     * ship_phone : 1
     * shipping_price : 1
     * store_id : 1
     * tax_id : 1
     */

    private String area;
    private String address;
    private String id;
    private String look_up;
    /**
     * Stored as a string. Nothing here parses it or checks whether it is numeric.
     */
    private String money;
    private String ship_name;
    private String ship_phone;
    private String shipping_price;
    private String store_id;
    private String tax_id;
    /**
     * status does not appear in the sample block above, but it is parceled like the others and
     * always comes last.
     */
    private String status;

    /**
     * Reads eleven strings in the exact order writeToParcel writes them, area first and status last.
     * Changing one side means changing the other.
     */
    protected AlliInvoiceBean(Parcel in) {
        area = in.readString();
        address = in.readString();
        id = in.readString();
        look_up = in.readString();
        money = in.readString();
        ship_name = in.readString();
        ship_phone = in.readString();
        shipping_price = in.readString();
        store_id = in.readString();
        tax_id = in.readString();
        status = in.readString();
    }

    /**
     * createFromParcel hands the whole Parcel to the protected constructor, so the read order is
     * defined only there.
     */
    public static final Creator<AlliInvoiceBean> CREATOR = new Creator<AlliInvoiceBean>() {
        @Override
        public AlliInvoiceBean createFromParcel(Parcel in) {
            return new AlliInvoiceBean(in);
        }

        @Override
        public AlliInvoiceBean[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new AlliInvoiceBean[size];
        }
    };

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLook_up() {
        return look_up;
    }

    public void setLook_up(String look_up) {
        this.look_up = look_up;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getShip_name() {
        return ship_name;
    }

    public void setShip_name(String ship_name) {
        this.ship_name = ship_name;
    }

    public String getShip_phone() {
        return ship_phone;
    }

    public void setShip_phone(String ship_phone) {
        this.ship_phone = ship_phone;
    }

    public String getShipping_price() {
        return shipping_price;
    }

    public void setShipping_price(String shipping_price) {
        this.shipping_price = shipping_price;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(area);
        dest.writeString(address);
        dest.writeString(id);
        dest.writeString(look_up);
        dest.writeString(money);
        dest.writeString(ship_name);
        dest.writeString(ship_phone);
        dest.writeString(shipping_price);
        dest.writeString(store_id);
        dest.writeString(tax_id);
        dest.writeString(status);
    }
}
