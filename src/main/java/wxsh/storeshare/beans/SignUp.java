/*
 * Holds one field definition of a registration form: its key, display name, input type code, data
 * and an operation-type flag. The SIDN_UP_* constants are the five codes that col_type is
 * documented to hold. Objects move between Android components as a Parcelable, and writeToParcel
 * and CREATOR handle the six fields in one shared order.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 报名
 *
 */
public class SignUp implements Parcelable {
    /**
     * 文字输入框
     */
    public static final String SIDN_UP_TEXT = "001";
    /**
     * 输入文本框
     */
    public static final String SIDN_UP_TEXTAREA = "002";
    /**
     * 单选button
     */
    public static final String SIDN_UP_RADIO = "003";
    /**
     * 多选checkbox
     */
    public static final String SIDN_UP_CHECKBOX = "004";
    /**
     * 下拉框
     */
    public static final String SIDN_UP_SELECTED = "005";

    /**
     * Record id. It is the only numeric field and is parceled first as a long.
     */
    private long mr_id;
    /**
     * 字段名 如 物业公司
     */
    private String col_name;
    /**
     * 字段中文名
     */
    private String col_name_zh;
    /**
     *  字段类型 001input框 002 input Textarea 003 单选 004 多选  005下拉列表
     */
    private String col_type;
    /**
     * 数据
     */
    private String col_data;
    /**
     * 操作类型  1、操作 即没有录入数据 0、默认 录入数据
     */
    private String op_type;
    

    /**
     * Multi-line text dump of all six fields, one "name = value" per line. StringBuffer appends a
     * null String as the text "null".
     */
    @Override
    public String toString() {
        return new StringBuffer()
                .append("mr_id         = ").append(mr_id).append("\n")
                .append("col_name         = ").append(col_name).append("\n")
                .append("col_name_zh         = ").append(col_name_zh).append("\n")
                .append("col_type         = ").append(col_type).append("\n")
                .append("col_data         = ").append(col_data).append("\n")
                .append("op_type         = ").append(op_type).append("\n")
                .toString();
    }


    public long getMr_id() {
        return mr_id;
    }

    public void setMr_id(long mrId) {
        mr_id = mrId;
    }

    public String getCol_name() {
        return col_name;
    }

    public void setCol_name(String colName) {
        col_name = colName;
    }

    public String getCol_name_zh() {
        return col_name_zh;
    }

    public void setCol_name_zh(String colNameZh) {
        col_name_zh = colNameZh;
    }

    public String getCol_type() {
        return col_type;
    }

    public void setCol_type(String colType) {
        col_type = colType;
    }

    public String getCol_data() {
        return col_data;
    }

    public void setCol_data(String colData) {
        col_data = colData;
    }


    public String getOp_type() {
        return op_type;
    }


    public void setOp_type(String opType) {
        op_type = opType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    /**
     * Writes one long and then five Strings. createFromParcel must read them in this same order,
     * and any field added here needs a matching read there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mr_id);
        dest.writeString(col_name);
        dest.writeString(col_name_zh);
        dest.writeString(col_type);
        dest.writeString(col_data);
        dest.writeString(op_type);

    }
    /**
     * Rebuilds a SignUp through the setters. Strings written as null by writeString come back as
     * null.
     */
    public static Creator<SignUp> CREATOR = new Parcelable.Creator<SignUp>(){

         @Override
         public SignUp createFromParcel(Parcel source) {
             SignUp mr = new SignUp();
             mr.setMr_id(source.readLong());
             mr.setCol_name(source.readString());
             mr.setCol_name_zh(source.readString());
             mr.setCol_type(source.readString());
             mr.setCol_data(source.readString());
             mr.setOp_type(source.readString());
             return mr;
         }

        @Override
        public SignUp[] newArray(int size) {
            // Returns an array of nulls of the given size.
            return new SignUp[size];
        }
        
    };
}
