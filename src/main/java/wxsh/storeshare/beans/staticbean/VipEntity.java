/*
 * Holds a VIP value of type V and three string fields (a success code, a gift red packet amount
 * and a coupon indicator), each stored and returned unchanged.
 */
package wxsh.storeshare.beans.staticbean;

public class VipEntity<V>{

	private V Vip;
	private String SuccessCode;
	/**
	 * Kept as a String, so a caller must parse it before doing any arithmetic, and it is null
	 * until it is set.
	 */
	private String redPackageMoney; //赠送红包金额
	private String VipTickets;//是否存在优惠券（优惠券取决于服务器是否有）

	public V getVip() {
		return Vip;
	}

	public void setVip(V vip) {
		Vip = vip;
	}

	public String getSuccessCode() {
		return SuccessCode;
	}

	public void setSuccessCode(String successCode) {
		SuccessCode = successCode;
	}

	public void setRedPackageMoney(String redPackageMoney) {
		this.redPackageMoney = redPackageMoney;
	}

	public String getRedPackageMoney() {
		return redPackageMoney;
	}
	/**是否存在优惠券（优惠券取决于服务器是否有）*/
	public void setVipTickets(String vipTickets) {
		VipTickets = vipTickets;
	}
	/**是否存在优惠券（优惠券取决于服务器是否有）*/
	public String getVipTickets() {
		return VipTickets;
	}

}
