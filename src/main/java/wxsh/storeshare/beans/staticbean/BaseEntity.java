/*
 * Shared response base holding counters, a money amount, and error and success status fields, each
 * with a getter and setter. DataEntity, CardAppInfoEntity and other classes in this package extend
 * it to add a payload. The field declarations come after the methods that use them, which Java
 * allows for instance fields.
 */
package wxsh.storeshare.beans.staticbean;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	private int qty;
	private int tryqty;
	private int count;
	private double money;
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getMoney() {
		return money;
	}

	/**
	 * Overload that takes an int and widens it to double when storing it. Both overloads write the
	 * same money field: a call with an int literal picks this one, and a call with 2.5 picks the
	 * double overload below.
	 */
	public void setMoney(int money) {
		this.money = money;
	}

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	/**
	 * The boolean field IsError is read through isError and written through setError, following
	 * the is-prefix getter form.
	 */
	public boolean isError() {
		return IsError;
	}

	public void setError(boolean isError) {
		IsError = isError;
	}

	public String getSuccessMessage() {
		return SuccessMessage;
	}

	public void setSuccessMessage(String successMessage) {
		SuccessMessage = successMessage;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public int getTryqty() {
		return tryqty;
	}

	public void setTryqty(int tryqty) {
		this.tryqty = tryqty;
	}

	public int getSuccessCode() {
		return SuccessCode;
	}

	public void setSuccessCode(int successCode) {
		SuccessCode = successCode;
	}

	private int ErrorCode;
	private String ErrorMessage;
	private boolean IsError;
	private String SuccessMessage;
	private int SuccessCode;

	public void setMoney(double money) {
		this.money = money;
	}

}
