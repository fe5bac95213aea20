/*
 * Mutable holder for the fields of one fee payment. Every field starts as null or zero and is
 * filled only through its setter, with no checks on the values.
 */
package wxsh.storeshare.beans.alliance;

/**
 * The alliance fee order being paid.
 */
public class AlliPayBean {
	private String goodsId;
	private int goodsCount;
	private float payMoney;
	private String payType;
	/**
	 * Two order identifiers, bdOrderId and payOrderNo, are stored side by side, and the class
	 * neither links nor compares them.
	 */
	private String bdOrderId;
	private String payOrderNo;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public float getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(float payMoney) {
		this.payMoney = payMoney;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getBdOrderId() {
		return bdOrderId;
	}

	public void setBdOrderId(String bdOrderId) {
		this.bdOrderId = bdOrderId;
	}

	public String getPayOrderNo() {
		return payOrderNo;
	}

	public void setPayOrderNo(String payOrderNo) {
		this.payOrderNo = payOrderNo;
	}
}
