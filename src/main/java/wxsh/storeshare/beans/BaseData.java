/*
 * Parcelable holder of five Strings (QRCodeData, TradeCode, QRCode, code_url, status) with a Gson
 * JSON toString. writeToParcel and CREATOR.createFromParcel move the fields in one fixed order,
 * and createFromParcel fills a new instance through the setters placed after CREATOR.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class BaseData implements Parcelable {
	private String QRCodeData;
	private String TradeCode;
	private String QRCode;
	private String code_url;
	private String status;

	@Override
	public String toString() {
		// Keys match the field names, so renaming a field leaves the old key in this output unless
		// the string here changes too.
		JsonObject job = new JsonObject();
		try {
			job.addProperty("QRCodeData", QRCodeData);
			job.addProperty("TradeCode", TradeCode);
			job.addProperty("QRCode", QRCode);
			job.addProperty("code_url", code_url);
			job.addProperty("status", status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return job.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// All five values are Strings, so a reorder on only one side of the parcel passes silently
		// and puts values in the wrong fields; Parcel writes and reads null Strings without error.
		parcel.writeString(QRCodeData);
		parcel.writeString(TradeCode);
		parcel.writeString(QRCode);
		parcel.writeString(code_url);
		parcel.writeString(status);
	}

	public static final Parcelable.Creator<BaseData> CREATOR = new Parcelable.Creator<BaseData>() {

		@Override
		public BaseData[] newArray(int size) {
			return new BaseData[size];
		}

		@Override
		public BaseData createFromParcel(Parcel parcel) {
			BaseData baseData = new BaseData();
			baseData.setQRCodeData(parcel.readString());
			baseData.setTradeCode(parcel.readString());
			baseData.setQRCode(parcel.readString());
			baseData.setCode_url(parcel.readString());
			baseData.setStatus(parcel.readString());
			return baseData;
		}
	};

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setCode_url(String code_url) {
		this.code_url = code_url;
	}

	public String getCode_url() {
		return code_url;
	}

	public String getQRCode() {
		return QRCode;
	}

	public void setQRCode(String qRCode) {
		QRCode = qRCode;
	}

	public String getQRCodeData() {
		return QRCodeData;
	}

	public void setQRCodeData(String qRCodeData) {
		QRCodeData = qRCodeData;
	}

	public String getTradeCode() {
		return TradeCode;
	}

	public void setTradeCode(String tradeCode) {
		TradeCode = tradeCode;
	}

}
