/*
 * Holds a record of three long ids (id, member_id, store_id) and two strings (par1, store_name),
 * and lets Android pass it between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must walk the fields in the same order, which is not the order the
 * fields are declared in.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class StorePars implements Parcelable {

    private long id;
    private long member_id;
    private long store_id;
    private String par1;
    private String store_name;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public long getMember_id() {
        return member_id;
    }
    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }
    public long getStore_id() {
        return store_id;
    }
    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }
    public String getPar1() {
        return par1;
    }
    public void setPar1(String par1) {
        this.par1 = par1;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: id, then store_id before member_id, then par1 and
        // store_name; swapping the two store/member longs here alone would silently exchange them
        // on read.
        dest.writeLong(id);
        dest.writeLong(store_id);
        dest.writeLong(member_id);
        dest.writeString(par1);
        dest.writeString(store_name);
    }

    public static Creator<StorePars> CREATOR = new Creator<StorePars>() {

        @Override
        public StorePars[] newArray(int size) {
            return new StorePars[size] ;
        }

        @Override
        public StorePars createFromParcel(Parcel source) {
            // Reads back in exactly the writeToParcel sequence through the setters.
            StorePars par = new StorePars();
            par.setId(source.readLong());
            par.setStore_id(source.readLong());
            par.setMember_id(source.readLong());
            par.setPar1(source.readString());
            par.setStore_name(source.readString());
            return par;
        }
    };
}
