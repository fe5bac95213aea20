/*
 * Holds one shop order as it was received: payment, delivery address, shipment, pickup and its
 * product lines. The order id, phone, amount, goods count, pay time and name, and send type have
 * only getters, so they keep whatever the object was filled with. The status, address parts,
 * shipment number, courier, send and verification times and the item list can also be changed
 * later.
 */
package wxsh.storeshare.beans.smallruntine;

import java.io.Serializable;
import java.util.List;

/**
 * An order of the mini program shop.
 */
public class ResponseSROrderItemBean implements Serializable {
	private String order_id;
	private String order_status;
	private String phone;
	private double amount_payed;
	private int goods_count;
	private String pay_time;
	private String pay_name;
	/**
	 * An int that is 0 when never filled, which reads as the first of the listed kinds.
	 */
	private int send_type;// 0 快递, 1 到店自提, 2 送货上门
	private String province_name;
	private String city_name;
	private String area_name;
	private String street;
	private String send_no;
	private String logictics;
	private String send_time;
	private String verification_time;
	private List<ResponseOrderProductItemBean> OrderItems;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getPhone() {
		return phone;
	}

	public double getAmount_payed() {
		return amount_payed;
	}

	public int getGoods_count() {
		return goods_count;
	}

	public String getPay_time() {
		return pay_time;
	}

	public String getPay_name() {
		return pay_name;
	}

	public int getSend_type() {
		return send_type;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getSend_no() {
		return send_no;
	}

	public void setSend_no(String send_no) {
		this.send_no = send_no;
	}

	public String getLogictics() {
		return logictics;
	}

	public void setLogictics(String logictics) {
		this.logictics = logictics;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getVerification_time() {
		return verification_time;
	}

	public void setVerification_time(String verification_time) {
		this.verification_time = verification_time;
	}

	public List<ResponseOrderProductItemBean> getOrderItems() {
		return OrderItems;
	}

	/**
	 * Keeps the list it is given rather than a copy, so later changes the caller makes to that
	 * list show here.
	 */
	public void setOrderItems(List<ResponseOrderProductItemBean> orderItems) {
		this.OrderItems = orderItems;
	}
}
