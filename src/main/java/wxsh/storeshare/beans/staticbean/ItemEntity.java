/*
 * Holds a generic Items payload and three totals on top of the paging fields inherited from
 * PageEntity. Every accessor stores or returns its field directly, except the money getter.
 */
package wxsh.storeshare.beans.staticbean;

import wxsh.storeshare.util.CommonUtil;

public class ItemEntity<I>  extends PageEntity {

	private I Items;
	private double total_money;//总消费
	private int total_openvip;//市场开卡总数
	private double total_point;//总积分

	public I getItems() {
		return Items;
	}
	public void setItems(I items) {
		Items = items;
	}
	
	/**
	 * Returns total_money passed through CommonUtil.roundDouble with 2, while the setter keeps the
	 * raw value, so a value read back need not equal the one set. total_point is returned
	 * unrounded.
	 */
	public double getTotal_money() {
		return CommonUtil.roundDouble(total_money,2);
	}
	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}
	
	public int getTotal_openvip() {
		return total_openvip;
	}
	public void setTotal_openvip(int total_openvip) {
		this.total_openvip = total_openvip;
	}
	
	public double getTotal_point() {
		return total_point;
	}
	public void setTotal_point(double total_point) {
		this.total_point = total_point;
	}
	
	
}
