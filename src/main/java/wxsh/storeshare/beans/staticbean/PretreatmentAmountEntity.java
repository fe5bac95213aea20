/*
 * Parcelable holder for an amount, an error flag, an error code and a success code and message, so
 * it can travel between Android components. Instances are rebuilt through CREATOR and the
 * protected constructor, and writeToParcel writes them in the same field order.
 */
package wxsh.storeshare.beans.staticbean;

import android.os.Parcel;
import android.os.Parcelable;

public class PretreatmentAmountEntity implements Parcelable{
	private double money;
	private boolean IsError;
	private String ErrorCode;
	private String SuccessCode;
	private String SuccessMessage;
	
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them: a double, a byte, then
	 * three strings. Changing one side without the other shifts every later read.
	 */
	protected PretreatmentAmountEntity(Parcel in) {
		money = in.readDouble();
		// The flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
		// back as true.
		IsError = in.readByte() != 0;
		ErrorCode = in.readString();
		SuccessCode = in.readString();
		SuccessMessage = in.readString();
	}

	/**
	 * Static creator that Android uses to rebuild instances; newArray only allocates an array of
	 * nulls of the given size.
	 */
	public static final Creator<PretreatmentAmountEntity> CREATOR = new Creator<PretreatmentAmountEntity>() {
		@Override
		public PretreatmentAmountEntity createFromParcel(Parcel in) {
			return new PretreatmentAmountEntity(in);
		}

		@Override
		public PretreatmentAmountEntity[] newArray(int size) {
			return new PretreatmentAmountEntity[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(money);
		dest.writeByte((byte) (IsError ? 1 : 0));
		dest.writeString(ErrorCode);
		dest.writeString(SuccessCode);
		dest.writeString(SuccessMessage);
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public boolean isError() {
		return IsError;
	}

	public void setError(boolean error) {
		IsError = error;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

	public String getSuccessCode() {
		return SuccessCode;
	}

	public void setSuccessCode(String successCode) {
		SuccessCode = successCode;
	}

	public String getSuccessMessage() {
		return SuccessMessage;
	}

	public void setSuccessMessage(String successMessage) {
		SuccessMessage = successMessage;
	}
}
