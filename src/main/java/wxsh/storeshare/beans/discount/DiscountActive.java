/*
 * Serializable record of one discount activity: its store, title, start and end times, status, VIP
 * ids, publish and close times, sharing and delivery settings, payment ways, card type name and
 * the view, participant and amount statistics. Everything is a plain getter and setter. No code
 * converts the times, parses payway or checks that the codes are in range. The three statistics
 * have the same names and types as those in DiscountAnalysisBean, but nothing here copies values
 * between the two classes.
 */
package wxsh.storeshare.beans.discount;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field makes instances that were serialized before the change unreadable.
 */
public class DiscountActive implements Serializable {
    private long id;
    private long store_id;// 3525,
    private String title;// "575",
    /**
     * The start and end times are ints, so code that turns them into milliseconds must widen
     * first: start_time * 1000L. For a sample value of 1484150400, multiplying by the int 1000
     * overflows past 2147483647 and wraps to a wrong number.
     */
    private int start_time;// 1484150400,
    private int end_time;// 1484755199,
    private int status;// 1,
    /**
     * The VIP ids are one string, not a list, and the sample value is empty. Any splitting is left
     * to callers.
     */
    private String vip_ids;// "",
    private String result;// "0",
    /**
     * Publish and close times are text while the start and end times are ints, so the two pairs
     * need different handling.
     */
    private String publish_time;// "",
    private String close_time;// "",
    private int default_vip_id;// 0,
    private int share_point;// 0,
    private String activity_sms;// "亲~购买服务，凭此链接到店~可享优惠[转自链接创建者]",
    /**
     * Only 0 and 1 are listed, but any int is accepted without a check.
     */
    private int share_createmember;// 0,   //享商家者获得=0，非享商家者获得 =1
    private int delivery;// 1,
    /**
     * Kept as raw text. The sample is a JSON array of objects with id and pay_name, and whoever
     * reads this field must parse it.
     */
    private String payway;// [{"id":"2","pay_name":"\u94f6\u884c\u8f6c\u8d26"},{"id":"3","pay_name":"\u652f\u4ed8\u680f\u6263\u6b3e"}]
    private String card_type_name;// "限时抢购"
    private int scan_count;//浏览量
    private int allorder;//参与人数
    /**
     * A float keeps about seven significant digits. For example, 123456.78 is stored as
     * 123456.78125, so totals should be rounded before display or comparison.
     */
    private float allmoney;//参与金额
    private String delivery_templete_name;//运费
    private String link_url;//链接
    /**
     * The delivery template id is text while delivery is an int, and neither is checked against
     * the other.
     */
    private String delivery_templeteid;

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getDelivery_templete_name() {
        return delivery_templete_name;
    }

    public void setDelivery_templete_name(String delivery_templete_name) {
        this.delivery_templete_name = delivery_templete_name;
    }

    public String getCard_type_name() {
        return card_type_name;
    }

    public void setCard_type_name(String card_type_name) {
        this.card_type_name = card_type_name;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStore_id() {
        return store_id;
    }

    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVip_ids() {
        return vip_ids;
    }

    public void setVip_ids(String vip_ids) {
        this.vip_ids = vip_ids;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public void setClose_time(String close_time) {
        this.close_time = close_time;
    }

    public int getDefault_vip_id() {
        return default_vip_id;
    }

    public void setDefault_vip_id(int default_vip_id) {
        this.default_vip_id = default_vip_id;
    }

    public int getShare_point() {
        return share_point;
    }

    public void setShare_point(int share_point) {
        this.share_point = share_point;
    }

    public String getActivity_sms() {
        return activity_sms;
    }

    public void setActivity_sms(String activity_sms) {
        this.activity_sms = activity_sms;
    }

    public int getShare_createmember() {
        return share_createmember;
    }

    public void setShare_createmember(int share_createmember) {
        this.share_createmember = share_createmember;
    }

    public int getDelivery() {
        return delivery;
    }

    public void setDelivery(int delivery) {
        this.delivery = delivery;
    }

    public String getPayway() {
        return payway;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public String getDelivery_templeteid() {
        return delivery_templeteid;
    }

    public void setDelivery_templeteid(String delivery_templeteid) {
        this.delivery_templeteid = delivery_templeteid;
    }

    public int getScan_count() {
        return scan_count;
    }

    public void setScan_count(int scan_count) {
        this.scan_count = scan_count;
    }

    public int getAllorder() {
        return allorder;
    }

    public void setAllorder(int allorder) {
        this.allorder = allorder;
    }

    public float getAllmoney() {
        return allmoney;
    }

    public void setAllmoney(float allmoney) {
        this.allmoney = allmoney;
    }
}
