/*
 * Holds one order's header values and its line items as plain fields with get/set pairs; nothing
 * is computed, validated or kept in step between fields. Money values are float, codes and counts
 * are int, identifiers are long or String, and Items carries the per-product OrderProductItem
 * entries. Because the class is Serializable and OrderProductItem is too, an order with its item
 * list can be written out whole, as long as the list implementation itself is serializable.
 */
package wxsh.storeshare.beans.order;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情单个实体
 */

public class OrderDetailBean implements Serializable {
    /**
     "amount_payable"       应付金额
     "amount_payed"         已付金额
     "other_money"          其他收入
     "total_amount"         总金额
     "other_moneyObj"       其他收入组
     "last_user"            最后操作者
     "last_time"            最后操作时间
     "send_type"            取货方式
     "send_no"              配送号
     "receive_id"           送货人
     "order_amount"         订单金额
     "ticket_face_money"    所用优惠券面值
     "member_name"          会员名字
     "member_phone"         联系方式
     "goods_names"          购物项名字（用逗号隔开）
     "is_trusttee"          是否代送
     "memo"                 订单备注
     "odd_change"           找零
     "moling"               抹零
     "vip_point"            挂账
     "order_type"           订单类型
     "ticket_money"         优惠金额+积分兑换
     "force_discount"       强制折扣
     "old_order_id"         原始订单号
     "return_money"         退款金额
     "Items"                订单商品列表
     */
    private long id;
    /**
     * order_id is a String while id is a long, so the two identifiers can't be swapped or compared
     * directly; old_order_id has the same String type as order_id.
     */
    private String order_id;
    /**
     * store_id, member_id and vip_id are long and read 0 when never set, so a 0 here can't be told
     * apart from a value that was never supplied.
     */
    private long store_id;
    private long member_id;
    private long vip_id;
    /**
     * Amounts are float, so a sum such as 0.1f + 0.2f is only approximate and may not equal 0.3f
     * exactly; compare with a tolerance or round to cents before showing or adding them up.
     */
    private float amount_payable;
    private float amount_payed;
    private float other_money;
    private float total_amount;
    /**
     * other_moneyObj is kept as one raw String; nothing here splits it into parts, so any
     * structure inside it must be read by the caller.
     */
    private String other_moneyObj;
    /**
     * type, status and disabled are bare int codes with no constants or checks, so any int is
     * accepted, and 0 is also what an unset field reads as.
     */
    private int type;
    /**
     * add_time, send_time and receive_time are int while last_time is a String, so the times come
     * in two forms and need converting before they can be compared.
     */
    private int add_time;
    private String add_user;
    private int status;
    private int disabled;
    private int receive_status;
    private long receive_id;
    private int send_time;
    private int receive_time;
    /**
     * order_amount sits beside amount_payable and total_amount with no formula linking them;
     * changing one never updates the others.
     */
    private float order_amount;
    private long vip_store_id;
    private float ticket_face_money;
    private String member_name;
    private String member_phone;
    /**
     * goods_names is a single String and is not rebuilt from Items, so after the item list changes
     * it can still hold the old names.
     */
    private String goods_names;
    private int is_trusttee;
    private int opertype;
    private String memo;
    /**
     * pay_id is an int and pay_name a String stored independently; setting one leaves the other
     * unchanged.
     */
    private int pay_id;
    private String pay_name;
    /**
     * is_vip, like is_trusttee, is an int rather than a boolean, so callers test it against
     * numbers, not true or false.
     */
    private int is_vip;
    private float odd_change;
    private float moling;
    private float vip_point;
    private int order_type;
    private float ticket_money;
    /**
     * redpacket_money and bd_discount are float like the other amounts and share the same rounding
     * limits.
     */
    private float redpacket_money;
    private int pay_status;
    private float bd_discount;
    private float force_discount;
    /**
     * point_money and use_point are int, so unlike the float money fields they hold only whole
     * numbers; a value such as 2.5 would lose its fraction when cast to int before setting.
     */
    private int point_money;
    private int use_point;
    private String source;
    private String old_order_id;
    private float return_money;
    /**
     * order_class is separate from order_type and type; the bean keeps three int classifications
     * with no rule tying them together.
     */
    private int order_class;
    /**
     * Items is null until setItems is called, so callers must check for null before iterating; a
     * null list and an empty list are distinct states here.
     */
    private List<OrderProductItem> Items;
    private String H5Detail;
    /**
     * order_status is a String while status is an int; the two are separate fields and setting one
     * never changes the other.
     */
    private String order_status;
    private String last_user;
    private String last_time;
    /**
     * send_status and send_type are int codes while send_no and send_way are Strings; none of them
     * is checked against the others.
     */
    private int send_status;
    private int send_type;
    private String send_no;
    private String send_way;
    private String store_name;

    /**
     * is_unconfirm is a boolean and reads false until setIs_unconfirm(true) is called.
     */
    private boolean is_unconfirm;

    public String getH5Detail() {
        return H5Detail;
    }

    public void setH5Detail(String h5Detail) {
        H5Detail = h5Detail;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    /**
     * Returns the same list object that was stored, not a copy, so adding or removing items
     * through it changes this order directly.
     */
    public List<OrderProductItem> getItems() {
        return Items;
    }

    /**
     * Stores the caller's list reference as it is, so later changes the caller makes to that list
     * show up in this order; passing null clears the items.
     */
    public void setItems(List<OrderProductItem> items) {
        Items = items;
    }


    /**
     * 以下get， set 方法
     */

    public long getId() {
        // id is a long that reads 0 on a bean that was never given one.
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public long getStore_id() {
        return store_id;
    }

    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }

    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public long getVip_id() {
        return vip_id;
    }

    public void setVip_id(long vip_id) {
        this.vip_id = vip_id;
    }

    public float getAmount_payable() {
        return amount_payable;
    }

    /**
     * Setters store the given value with no range check, so negative or zero amounts are kept
     * exactly as passed.
     */
    public void setAmount_payable(float amount_payable) {
        this.amount_payable = amount_payable;
    }

    public float getAmount_payed() {
        return amount_payed;
    }

    public void setAmount_payed(float amount_payed) {
        this.amount_payed = amount_payed;
    }

    public float getOther_money() {
        return other_money;
    }

    public void setOther_money(float other_money) {
        this.other_money = other_money;
    }

    public float getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(float total_amount) {
        this.total_amount = total_amount;
    }

    public String getOther_moneyObj() {
        return other_moneyObj;
    }

    public void setOther_moneyObj(String other_moneyObj) {
        this.other_moneyObj = other_moneyObj;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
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

    public int getSend_status() {
        return send_status;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    public int getSend_type() {
        return send_type;
    }

    public void setSend_type(int send_type) {
        this.send_type = send_type;
    }

    public String getSend_no() {
        return send_no;
    }

    public void setSend_no(String send_no) {
        this.send_no = send_no;
    }

    public String getSend_way() {
        return send_way;
    }

    public void setSend_way(String send_way) {
        this.send_way = send_way;
    }

    public int getReceive_status() {
        return receive_status;
    }

    public void setReceive_status(int receive_status) {
        this.receive_status = receive_status;
    }

    public long getReceive_id() {
        return receive_id;
    }

    public void setReceive_id(long receive_id) {
        this.receive_id = receive_id;
    }

    public int getSend_time() {
        return send_time;
    }

    public void setSend_time(int send_time) {
        this.send_time = send_time;
    }

    public int getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(int receive_time) {
        this.receive_time = receive_time;
    }

    public float getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(float order_amount) {
        this.order_amount = order_amount;
    }

    public long getVip_store_id() {
        return vip_store_id;
    }

    public void setVip_store_id(long vip_store_id) {
        this.vip_store_id = vip_store_id;
    }

    public float getTicket_face_money() {
        return ticket_face_money;
    }

    public void setTicket_face_money(float ticket_face_money) {
        this.ticket_face_money = ticket_face_money;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_phone() {
        return member_phone;
    }

    public void setMember_phone(String member_phone) {
        this.member_phone = member_phone;
    }

    public String getGoods_names() {
        return goods_names;
    }

    public void setGoods_names(String goods_names) {
        this.goods_names = goods_names;
    }

    public int getIs_trusttee() {
        return is_trusttee;
    }

    public void setIs_trusttee(int is_trusttee) {
        this.is_trusttee = is_trusttee;
    }

    public int getOpertype() {
        return opertype;
    }

    public void setOpertype(int opertype) {
        this.opertype = opertype;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getPay_id() {
        return pay_id;
    }

    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * Change is not derived here: with amount_payable 18.5 and amount_payed 20, odd_change stays 0
     * unless setOdd_change(1.5f) is called.
     */
    public float getOdd_change() {
        return odd_change;
    }

    public void setOdd_change(float odd_change) {
        this.odd_change = odd_change;
    }

    public float getMoling() {
        return moling;
    }

    public void setMoling(float moling) {
        this.moling = moling;
    }

    public float getVip_point() {
        return vip_point;
    }

    /**
     * vip_point is a float, unlike the int use_point and point_money, so it can hold fractions
     * such as 12.5.
     */
    public void setVip_point(float vip_point) {
        this.vip_point = vip_point;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public float getTicket_money() {
        return ticket_money;
    }

    public void setTicket_money(float ticket_money) {
        this.ticket_money = ticket_money;
    }

    public float getRedpacket_money() {
        return redpacket_money;
    }

    public void setRedpacket_money(float redpacket_money) {
        this.redpacket_money = redpacket_money;
    }

    /**
     * This getter is named is_unconfirm() rather than getIs_unconfirm(), so callers must use that
     * exact name.
     */
    public boolean is_unconfirm() {
        return is_unconfirm;
    }

    public void setIs_unconfirm(boolean is_unconfirm) {
        this.is_unconfirm = is_unconfirm;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public float getBd_discount() {
        return bd_discount;
    }

    public void setBd_discount(float bd_discount) {
        this.bd_discount = bd_discount;
    }

    public float getForce_discount() {
        return force_discount;
    }

    public void setForce_discount(float force_discount) {
        this.force_discount = force_discount;
    }

    public int getPoint_money() {
        return point_money;
    }

    public void setPoint_money(int point_money) {
        this.point_money = point_money;
    }

    public int getUse_point() {
        return use_point;
    }

    public void setUse_point(int use_point) {
        this.use_point = use_point;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOld_order_id() {
        return old_order_id;
    }

    public void setOld_order_id(String old_order_id) {
        this.old_order_id = old_order_id;
    }

    /**
     * return_money is stored on its own and is never subtracted from amount_payed or any other
     * amount by this class.
     */
    public float getReturn_money() {
        return return_money;
    }

    public void setReturn_money(float return_money) {
        this.return_money = return_money;
    }

    public int getOrder_class() {
        return order_class;
    }

    /**
     * Like every setter in this class, it accepts any int with no validation or normalisation of
     * the code.
     */
    public void setOrder_class(int order_class) {
        this.order_class = order_class;
    }
}
