/*
 * Holds a goods category of a store: its id, name, description, path, child nodes, sort key, add
 * time and an optional list of goods. It moves between Android components as a Parcelable.
 * writeToParcel writes the scalar fields, then the goods list, then class_sn. CREATOR reads them
 * back in that order into a new instance built through the setters. toString prints only the first
 * five fields.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Sort implements Parcelable {
    /**
     * 分类ID
     */
    private long id;

    /**
     * Owning store id, parceled right after id as a long.
     */
    private long store_id;
    /**
     * 分类名称
     */
    private String class_name;

    private String class_desc;
    /**
     * 商品分类是否允许外卖下单
     */
    private int selected;

    private String class_path;

    private String class_sn;

    private String child_nodes;

    /**
     * Kept as a String rather than a number, so comparing two values with compareTo orders "10"
     * before "9".
     */
    private String sort_num;

    private int add_time;

    /**
     * Optional goods of this category; it may be null. writeList marks a null list, and
     * readArrayList then returns null, so null survives the round trip.
     */
    private List<Goods> GoodsList;


    public long getId() {
        return id;
    }


    public void setId(long id) {
        this.id = id;
    }


    public String getClass_name() {
        return class_name;
    }


    public void setClass_name(String className) {
        class_name = className;
    }


    public String getClass_desc() {
        return class_desc;
    }


    public void setClass_desc(String classDesc) {
        class_desc = classDesc;
    }


    public int getSelected() {
        return selected;
    }


    public void setSelected(int selected) {
        this.selected = selected;
    }


    public long getStore_id() {
        return store_id;
    }


    public void setStore_id(long storeId) {
        store_id = storeId;
    }


    public String getClass_path() {
        return class_path;
    }


    public void setClass_path(String classPath) {
        class_path = classPath;
    }


    public String getChild_nodes() {
        return child_nodes;
    }


    public void setChild_nodes(String childNodes) {
        child_nodes = childNodes;
    }


    public String getSort_num() {
        return sort_num;
    }


    public void setSort_num(String sortNum) {
        sort_num = sortNum;
    }


    public int getAdd_time() {
        return add_time;
    }


    public void setAdd_time(int addTime) {
        add_time = addTime;
    }


    public String getClass_sn() {
        return class_sn;
    }


    public void setClass_sn(String classSn) {
        class_sn = classSn;
    }


    @Override
    public String toString() {
        // Only id, store_id, class_name, class_desc and selected appear. The path, child nodes,
        // sort, time, serial and goods fields are left out of the dump.
        return new StringBuffer().append("id         = ").append(id).append("\n")
                .append("store_id         = ").append(store_id).append("\n")
                .append("class_name         = ").append(class_name).append("\n")
                .append("class_desc         = ").append(class_desc).append("\n")
                .append("selected         = ").append(selected)
                .append("\n").toString();
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }


    /**
     * Writes eleven values in a fixed order. createFromParcel mirrors it exactly, including
     * class_sn coming after the list rather than next to class_path.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(store_id);
        dest.writeString(class_name);
        dest.writeString(class_desc);
        dest.writeInt(selected);
        dest.writeString(class_path);
        dest.writeString(child_nodes);
        dest.writeString(sort_num);
        dest.writeInt(add_time);
        // Each element of the list is written through Parcel.writeValue, and the list sits between
        // add_time and class_sn.
        dest.writeList(GoodsList);
        dest.writeString(class_sn);

    }

    public static Parcelable.Creator<Sort> CREATOR = new Creator<Sort>() {

        @Override
        public Sort createFromParcel(Parcel source) {
            Sort sort = new Sort();
            sort.setId(source.readLong());
            sort.setStore_id(source.readLong());
            sort.setClass_name(source.readString());
            sort.setClass_desc(source.readString());
            sort.setSelected(source.readInt());
            sort.setClass_path(source.readString());
            sort.setChild_nodes(source.readString());
            sort.setSort_num(source.readString());
            sort.setAdd_time(source.readInt());
            // readArrayList rebuilds the elements with the Goods class loader and returns an
            // ArrayList, or null when a null list was written.
            sort.setGoodsList(source.readArrayList(Goods.class.getClassLoader()));
            sort.setClass_sn(source.readString());
            return sort;
        }

        @Override
        public Sort[] newArray(int size) {
            return new Sort[size];
        }

    };


    public List<Goods> getGoodsList() {
        return GoodsList;
    }


    /**
     * Stores the given list reference as is, without copying.
     */
    public void setGoodsList(List<Goods> goodsList) {
        GoodsList = goodsList;
    }
}
