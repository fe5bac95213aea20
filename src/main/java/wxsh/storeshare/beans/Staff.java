/*
 * Holds a store staff member: name, account, password, phone, role, avatar, flags such as cashier
 * selection, super-admin and enabled state, and string and external ids. It moves between Android
 * components as a Parcelable. writeToParcel and CREATOR share one order of seventeen values, which
 * differs from the field declaration order. Two methods interpret values rather than return them
 * as stored: getStore_id maps values at or below zero to 0, and superAdmin turns is_superadmin
 * into a boolean. toString dumps most fields as text.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Staff implements Parcelable {
    
    private long id;
    private long store_id;
    /**
     * 用户姓名
     */
    private String staff_name;
    /**
     * 用户账号
     */
    private String account;
    /**
     * 用户密码
     */
    private String pwd;
    /**
     * 用户手机号
     */
    private String phone;
    
    /**
     * Role id, parceled as a long right after phone, with role_name following it rather than
     * thumb.
     */
    private long role_id;
    /**
     * 头像
     */
    private String thumb;
    /**
     * 是否是门店
     */
    private long is_trustee;
    
    private String role_name;
    /**
     *  是否称为收银员
     */
    private int selected;

    /**
     * Separate from selected. getIs_Selected and setIs_Selected reach this one, and it is parceled
     * near the end, after openid.
     */
    private int is_selected;
    /**
     * 是不是超级管理员
     */
    private int is_superadmin;
    
    private int is_change;
    /**
     * 员工索引
     */
    private String staff_str_id;
    /**
     * openid
     */
    private String openid;
    /**
     * 启用状态 0不启用 1启用(默认)
     */
    private int use_status;
    
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    /**
     * Returns 0 for any store id at or below zero: a stored -1 reads as 0, while 42 reads as 42.
     * writeToParcel writes the raw field, so a negative id survives parceling even though this
     * getter hides it.
     */
    public long getStore_id() {
        return store_id > 0 ? store_id : 0;
    }
    
    /**
     * Stores the value unchanged; the clamping happens only on read.
     */
    public void setStore_id(long storeId) {
        store_id = storeId;
    }
    
    public String getStaff_name() {
        return staff_name;
    }
    
    public void setStaff_name(String staffName) {
        staff_name = staffName;
    }
    
    public String getAccount() {
        return account;
    }
    
    public void setAccount(String account) {
        this.account = account;
    }
    
    public String getPwd() {
        return pwd;
    }
    
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public long getRole_id() {
        return role_id;
    }
    
    public void setRole_id(long roleId) {
        role_id = roleId;
    }
    
    public String getThumb() {
        return thumb;
    }
    
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
    
    public long getIs_trustee() {
        return is_trustee;
    }
    
    public void setIs_trustee(long isTrustee) {
        is_trustee = isTrustee;
    }
    public String getRole_name() {
        return role_name;
    }
    public void setRole_name(String roleName) {
        role_name = roleName;
    }
    
    public int getSelected() {
        return selected;
    }
    
    public void setSelected(int selected) {
        this.selected = selected;
    }
    
    /**
     * Reads is_selected. It is distinct from getSelected, which reads the selected field.
     */
    public int getIs_Selected() {
        return is_selected;
    }
    
    public void setIs_Selected(int isSelected) {
        is_selected = isSelected;
    }
    
    public int getIs_superadmin() {
        return is_superadmin;
    }
    
    public void setIs_superadmin(int isSuperAdmin) {
        is_superadmin = isSuperAdmin;
    }
    
    public int getIs_change() {
        return is_change;
    }
    
    public void setIs_change(int is_change) {
        this.is_change = is_change;
    }
    
    public String getStaff_str_id() {
        return staff_str_id;
    }
    
    public void setStaff_str_id(String staff_str_id) {
        this.staff_str_id = staff_str_id;
    }
    
    public String getOpenid() {
        return openid;
    }
    
    public void setOpenid(String openid) {
        this.openid = openid;
    }
    
    public int getUse_status() {
        return use_status;
    }
    
    public void setUse_status(int useStatus) {
        use_status = useStatus;
    }
    
    /**
     * True only when is_superadmin is exactly 1. A value of 0, 2 or any other number yields false.
     */
    public boolean superAdmin(){
        return is_superadmin == 1;
    }
    
    @Override
    public String toString() {
        // Leaves out selected, is_change, staff_str_id, openid and use_status. store_id is printed
        // raw, so a negative value shows here even though getStore_id returns 0.
        return new StringBuffer().append("id         = ").append(id).append("\n")
                .append("store_id         = ").append(store_id).append("\n")
                .append("staff_name         = ").append(staff_name).append("\n")
                .append("account         = ").append(account).append("\n")
                .append("pwd       = ").append(pwd).append("\n")
                .append("phone  = ").append(phone).append("\n")
                .append("role_id         = ").append(role_id)
                .append("\n").append("thumb    = ").append(thumb)
                .append("\n").append("is_trustee     = ")
                .append(is_trustee).append("\n").append("role_name     = ")
                .append(role_name).append("\n")
                .append("is_superadmin     = ").append(is_superadmin)
                .append("\n")
                .append("is_selected     = ").append(is_selected).append("\n").toString();
    }
    
    public static Parcelable.Creator<Staff> CREATOR = new Creator<Staff>() {
        
        @Override
        public Staff createFromParcel(Parcel source) {
            
            // Built empty and filled through the setters. setStore_id keeps the raw value, so it
            // matches what was written.
            Staff staff = new Staff();
            
            // This read order is the wire format and must match writeToParcel value for value. For
            // example, role_name is read right after role_id and before thumb, which is not the
            // field declaration order.
            staff.setId(source.readLong());
            staff.setStore_id(source.readLong());
            staff.setStaff_name(source.readString());
            staff.setAccount(source.readString());
            staff.setPwd(source.readString());
            staff.setPhone(source.readString());
            staff.setRole_id(source.readLong());
            staff.setRole_name(source.readString());
            staff.setThumb(source.readString());
            staff.setIs_trustee(source.readLong());
            staff.setSelected(source.readInt());
            staff.setIs_superadmin(source.readInt());
            staff.setIs_change(source.readInt());
            staff.setStaff_str_id(source.readString());
            staff.setOpenid(source.readString());
            // is_selected is read after openid, far from selected, matching its position in
            // writeToParcel.
            staff.setIs_Selected(source.readInt());
            staff.setUse_status(source.readInt());
            
            return staff;
        }
        
        @Override
        public Staff[] newArray(int size) {
            return new Staff[size];
        }
        
    };
    
    @Override
    public int describeContents() {
        
        // No file descriptors are written, so 0 is returned.
        return 0;
    }
    
    /**
     * Writes seventeen values: longs for id, store_id, role_id and is_trustee, ints for the five
     * flags and use_status, and Strings for the other eight.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(store_id);
        dest.writeString(staff_name);
        dest.writeString(account);
        dest.writeString(pwd);
        dest.writeString(phone);
        dest.writeLong(role_id);
        dest.writeString(role_name);
        dest.writeString(thumb);
        dest.writeLong(is_trustee);
        dest.writeInt(selected);
        dest.writeInt(is_superadmin);
        dest.writeInt(is_change);
        dest.writeString(staff_str_id);
        dest.writeString(openid);
        dest.writeInt(is_selected);
        dest.writeInt(use_status);
    }
    
}
