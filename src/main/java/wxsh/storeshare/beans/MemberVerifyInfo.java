/*
 * Holds member and store identity for a verification step (ids, member name, a print/settle result
 * flag, a real-name flag, store name, phone, serial number, consumption time and a success URL)
 * plus request fields: a Uri, a method word in Type and JSON text in JsonString. It is plain state
 * with getters and setters, is Java-Serializable, and inherits whatever BaseEntity supplies. No
 * method here validates or converts values.
 */
package wxsh.storeshare.beans;

import java.io.Serializable;

public class MemberVerifyInfo extends BaseEntity implements Serializable {


    /**
     * vip_id and store_id are ints here, while Member and Messages keep ids as longs. A value
     * above Integer.MAX_VALUE (2147483647) does not fit these fields.
     */
    private int vip_id;// vip_id
    private int store_id;// store_id
    private String vip_name;// 会员姓名
    /**
     * This is stored as a plain int. Only 0 and 1 are described, and nothing in this class rejects
     * other values.
     */
    private int print_result;// 0， 1 打印成功 结账成功
    private int member_cert;//  0没有实名认证;1实名认证
    private String store_name;
    private String vip_phone;
    private String vip_sn;
    private String current_time;// 消费时间
    private String success_url;
    private String Uri;
    private String Type;//"Put" "Post"
    private String JsonString;//json对象封装的数据


    public int getVip_id() {
        return vip_id;
    }

    public void setVip_id(int vip_id) {
        this.vip_id = vip_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getVip_name() {
        return vip_name;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }

    public int getPrint_result() {
        return print_result;
    }

    public void setPrint_result(int print_result) {
        this.print_result = print_result;
    }

    public int getMember_cert() {
        return member_cert;
    }

    public void setMember_cert(int member_cert) {
        this.member_cert = member_cert;
    }


    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getVip_phone() {
        return vip_phone;
    }

    public void setVip_phone(String vip_phone) {
        this.vip_phone = vip_phone;
    }

    public String getVip_sn() {
        return vip_sn;
    }

    public void setVip_sn(String vip_sn) {
        this.vip_sn = vip_sn;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public String getSuccess_url() {
        return success_url;
    }

    public void setSuccess_url(String success_url) {
        this.success_url = success_url;
    }

    public String getUri() {
        return Uri;
    }

    /**
     * The capitalised fields Uri, Type and JsonString differ from their setter parameters only in
     * letter case. Plain assignment therefore reaches the field without needing this.
     */
    public void setUri(String uri) {
        Uri = uri;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getJsonString() {
        return JsonString;
    }

    public void setJsonString(String jsonString) {
        JsonString = jsonString;
    }
}
