/*
 * Paged store list, extending PageEntity, with a Stores payload of type S, two money figures and a
 * GroupStore verification record.
 */
package wxsh.storeshare.beans.staticbean;

import wxsh.storeshare.beans.GroupStore;
import wxsh.storeshare.util.CommonUtil;

public class GroupStoreEntity<S> extends PageEntity {

	private S Stores;
	private double LoanMoney;
	private double BorrowMoney;
	private GroupStore Verification;

	public S getStores() {
		return Stores;
	}

	public void setStores(S stores) {
		Stores = stores;
	}

	/**
	 * The setter keeps the raw value, and each read passes it through CommonUtil.roundDouble with
	 * 2 as the second argument, so reading never changes the stored figure.
	 */
	public double getLoanMoney() {
		return CommonUtil.roundDouble(LoanMoney, 2);
	}

	public void setLoanMoney(double loanMoney) {
		LoanMoney = loanMoney;
	}

	/**
	 * Same read-time handling as the loan figure: the raw value is kept and each read passes it
	 * through CommonUtil.roundDouble with 2.
	 */
	public double getBorrowMoney() {
		return CommonUtil.roundDouble(BorrowMoney, 2);
	}

	public void setBorrowMoney(double borrowMoney) {
		BorrowMoney = borrowMoney;
	}

	public GroupStore getVerification() {
		return Verification;
	}

	public void setVerification(GroupStore verification) {
		Verification = verification;
	}

}
