/*
 * Collects the text for a recharge receipt: the member, card, order, amount, payment type, staff
 * and print time, plus the list of packages. It uses Java serialization instead of Parcel, so it
 * can be passed as a Serializable extra.
 */
package wxsh.storeshare.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes the packages list. Every element and the list itself
 * must be Serializable, or writing fails with NotSerializableException.
 */
public class RechargePrintBean implements Serializable {
	// 备注
	private String memo;
	// 会员余额
	private String memberEndMoney;
	/**
	 * May be null when no list has been set. Callers should check it before they iterate.
	 */
	private List<Packages> packages;
	// 会员名称
	private String memberName;
	// 订单ID
	private String payOrderId;
	// 会员卡号
	private String realCardNo;
	// 订单总金额
	private String totalMoney;
	// 支付类型
	private String payType;
	// 员工名称
	private String staffName;
	// 打印时间
	private String printTime;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMemberEndMoney() {
		return memberEndMoney;
	}

	public void setMemberEndMoney(String memberEndMoney) {
		this.memberEndMoney = memberEndMoney;
	}

	public List<Packages> getPackages() {
		return packages;
	}

	public void setPackages(List<Packages> packages) {
		this.packages = packages;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public String getRealCardNo() {
		return realCardNo;
	}

	public void setRealCardNo(String realCardNo) {
		this.realCardNo = realCardNo;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getPrintTime() {
		return printTime;
	}

	public void setPrintTime(String printTime) {
		this.printTime = printTime;
	}

}
