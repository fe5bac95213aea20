/*
 * Holds a staff value of type S and two money amounts whose getters round them through
 * CommonUtil.roundDouble with 2.
 */
package wxsh.storeshare.beans.staticbean;

import wxsh.storeshare.util.CommonUtil;

public class StaffEntity<S>{

	private S Staff;
	private double recharge_money;//收款
	private double order_money;//收款

	public S getStaff() {
		return Staff;
	}

	public void setStaff(S staff) {
		Staff = staff;
	}

	/**
	 * The setter keeps the raw amount and the rounding happens on every read, so the stored value
	 * is never changed by it.
	 */
	public double getRecharge_money() {
		return CommonUtil.roundDouble(recharge_money,2);
	}

	public void setRecharge_money(double recharge_money) {
		this.recharge_money = recharge_money;
	}

	public double getOrder_money() {
		return CommonUtil.roundDouble(order_money,2);
	}

	public void setOrder_money(double order_money) {
		this.order_money = order_money;
	}
	
}
