/*
 * Carries one row of a shipping-template listing: ids, title, delivery mode, a distance range, the
 * per-kilometre and per-region pricing flags, the free-shipping switch and threshold, audit fields
 * and an enabled flag. Every member is a plain getter or setter over one field, with no checks, so
 * flags and ranges hold whatever the caller stores. It is the element type of the paged template
 * list response.
 */
package wxsh.storeshare.beans.expressmodel;

import java.io.Serializable;

public class ExpressModelList implements Serializable{
    // 模板ID
    private String id;
    // 商家id
    private String store_id;
    // 模板名称
    private String tpl_title;
    // 发送方式 0、平邮 1、快递 2、EMS
    private int send_mode;
    //计费模式
    private int wuliu_id;
    // 开始公里数
    private int start_km;
    // 结束公里数
    private int end_km;
    // 是否按公里计费 0、否 1、是
    private int is_km;
    // 是否按地区计费 0、否 1、是
    private int is_area;
    //计费方式
    private int express_price;
    //是否开启免邮功能 0不开启 1开启
    private int is_free_shiping;
    // 免邮最低金额
    private float free_delivery_fee;
    // 添加人
    private String adduser;
    // 添加时间
    private int add_time;
    // 最后更新人
    private String last_user;
    // 最后更新时间
    private String last_time;
    // 是否禁用 0 、启用 1、 禁用
    private int disabled;
    //模版类型
    private int model_type;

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

    public String getTpl_title() {
        return tpl_title;
    }

    public void setTpl_title(String tpl_title) {
        this.tpl_title = tpl_title;
    }

    public int getSend_mode() {
        return send_mode;
    }

    public void setSend_mode(int send_mode) {
        this.send_mode = send_mode;
    }

    public int getWuliu_id() {
        return wuliu_id;
    }

    public void setWuliu_id(int wuliu_id) {
        this.wuliu_id = wuliu_id;
    }

    public int getStart_km() {
        return start_km;
    }

    /**
     * Start and end are set independently, and nothing here requires start_km to be at most
     * end_km, so a range such as 10 to 5 is kept as given.
     */
    public void setStart_km(int start_km) {
        this.start_km = start_km;
    }

    public int getEnd_km() {
        return end_km;
    }

    public void setEnd_km(int end_km) {
        this.end_km = end_km;
    }

    public int getIs_km() {
        return is_km;
    }

    /**
     * is_km and is_area are separate ints, so both can be 1 at once; this class does not choose
     * between them.
     */
    public void setIs_km(int is_km) {
        this.is_km = is_km;
    }

    public int getIs_area() {
        return is_area;
    }

    public void setIs_area(int is_area) {
        this.is_area = is_area;
    }

    public int getExpress_price() {
        return express_price;
    }

    public void setExpress_price(int express_price) {
        this.express_price = express_price;
    }

    public int getIs_free_shiping() {
        return is_free_shiping;
    }

    public void setIs_free_shiping(int is_free_shiping) {
        this.is_free_shiping = is_free_shiping;
    }

    public float getFree_delivery_fee() {
        return free_delivery_fee;
    }

    /**
     * The threshold is a float, so a value such as 99.9 is held only approximately. It keeps its
     * value even when is_free_shiping is 0.
     */
    public void setFree_delivery_fee(float free_delivery_fee) {
        this.free_delivery_fee = free_delivery_fee;
    }

    public String getAdduser() {
        return adduser;
    }

    public void setAdduser(String adduser) {
        this.adduser = adduser;
    }

    public int getAdd_time() {
        return add_time;
    }

    /**
     * add_time is an int while last_time is a String, so the two timestamps need different
     * handling when compared or shown.
     */
    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public String getLast_user() {
        return last_user;
    }

    public void setLast_user(String last_user) {
        this.last_user = last_user;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public int getDisabled() {
        return disabled;
    }

    /**
     * Here 0 means enabled, the reverse of the is_ flags, where 1 means on.
     */
    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public int getModel_type() {
        return model_type;
    }

    public void setModel_type(int model_type) {
        this.model_type = model_type;
    }
}
