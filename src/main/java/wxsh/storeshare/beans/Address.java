/*
 * Serializable record of a member's delivery address: the consignee, their phone, and the address
 * split into province, city, area and street.
 */
package wxsh.storeshare.beans;

import java.io.Serializable;

/**
 * A member's delivery address.
 */
public class Address implements Serializable {
	/**
	 * Has a getter but no setter here, so callers can read the id but not change it through this
	 * class.
	 */
	private long id;
	/**
	 * Links the address to its owning member and can be reassigned through setMember_id.
	 */
	private long member_id;
	private String consignee;
	private String phone;
	private String province;
	private String city;
	private String area;
	private String street;

	public long getId() {
		return id;
	}

	public long getMember_id() {
		return member_id;
	}

	public void setMember_id(long member_id) {
		this.member_id = member_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}
}
