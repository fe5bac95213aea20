/*
 * Order-list response that adds a float money total, an int count and a list of
 * ResponseSROrderItemBean entries to the fields inherited from BaseEntity.
 */
package wxsh.storeshare.beans.smallruntine;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.BaseEntity;

public class ResponseSROrderBean extends BaseEntity implements Serializable{
	
	 /**
	  * A float keeps about seven significant digits, so a large sum may not keep exact cents.
	  */
	 private float amount_money;
	 private int total_amount;
	 
	 /**
	  * Package-private, so code in the same package can read or replace the list without the
	  * accessors.
	  */
	 List<ResponseSROrderItemBean> WinWeixinOrders;
	 
	 
	public float getAmount_money() {
		return amount_money;
	}
	public void setAmount_money(float amount_money) {
		this.amount_money = amount_money;
	}
	public int getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(int total_amount) {
		this.total_amount = total_amount;
	}
	public List<ResponseSROrderItemBean> getWinWeixinOrders() {
		return WinWeixinOrders;
	}
	public void setWinWeixinOrders(List<ResponseSROrderItemBean> winWeixinOrders) {
		WinWeixinOrders = winWeixinOrders;
	}
	 
	 

}
