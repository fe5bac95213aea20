/*
 * Response that extends the same-package BaseEntity with a Data payload of type D and a
 * total_money double.
 */
package wxsh.storeshare.beans.staticbean;

import wxsh.storeshare.util.CommonUtil;

public class ItemDataEntity<D> extends BaseEntity {

	private D Data;
	private double total_money;

	public D getData() {
		return Data;
	}

	public void setData(D data) {
		Data = data;
	}

	/**
	 * The raw total is stored, and every read passes it through CommonUtil.roundDouble with 2 as
	 * the second argument.
	 */
	public double getTotal_money() {
		return CommonUtil.roundDouble(total_money, 2);
	}

	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}

}
