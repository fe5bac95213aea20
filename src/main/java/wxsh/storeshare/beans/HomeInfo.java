/*
 * Carries nine integer counters plus an image string, quota strings, an end time and a final
 * counter, and moves them between Android components as a Parcelable. writeToParcel emits the 14
 * fields in one order, and CREATOR rebuilds an instance through its setters in the same order, so
 * a new field must be added at the same position in both. SmsQty, VipQty and StaffQty are kept as
 * strings and are never parsed here.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeInfo implements Parcelable {
	private String IndexImage;
	private int AdminCount;
	private int VipCount;
	private int RechargeCount;
	private int PayCount;
	private int TradePhotoCount;
	private int AdminConfirmCount;
	private int MessageCount;
	private int ExchangeCount;
	/**
	 * 短信总量
	 */
	private String SmsQty;
	private String VipQty;
	/**
	 * 服务到期日期
	 */
	private String EndTime;
	/**
	 * 账号占比
	 */
	private String StaffQty;
	/**
	 * Declared and parceled after the string fields, which makes it the last value in the parcel
	 * sequence.
	 */
	private int OpenVipCount;

	/**
	 * Starts from the implicit no-argument constructor, so each counter begins at 0 and each
	 * string at null until the setters overwrite them from the parcel.
	 */
	public static Creator<HomeInfo> CREATOR = new Creator<HomeInfo>() {

		@Override
		public HomeInfo[] newArray(int size) {
			return new HomeInfo[size];
		}

		@Override
		public HomeInfo createFromParcel(Parcel source) {
			HomeInfo info = new HomeInfo();
			// One string is read, then eight ints, matching writeToParcel; OpenVipCount is read
			// last, after the four strings, not together with the other counts.
			info.setIndexImage(source.readString());
			info.setAdminCount(source.readInt());
			info.setVipCount(source.readInt());
			info.setRechargeCount(source.readInt());
			info.setPayCount(source.readInt());
			info.setTradePhotoCount(source.readInt());
			info.setAdminConfirmCount(source.readInt());
			info.setMessageCount(source.readInt());
			info.setExchangeCount(source.readInt());
			info.setSmsQty(source.readString());
			info.setVipQty(source.readString());
			info.setEndTime(source.readString());
			info.setStaffQty(source.readString());
			info.setOpenVipCount(source.readInt());
			return info;
		}
	};

	public String getIndexImage() {
		return IndexImage;
	}

	public void setIndexImage(String indexImage) {
		IndexImage = indexImage;
	}

	public int getAdminCount() {
		return AdminCount;
	}

	public void setAdminCount(int adminCount) {
		AdminCount = adminCount;
	}

	public int getVipCount() {
		return VipCount;
	}

	public void setVipCount(int vipCount) {
		VipCount = vipCount;
	}

	public int getRechargeCount() {
		return RechargeCount;
	}

	public void setRechargeCount(int rechargeCount) {
		RechargeCount = rechargeCount;
	}

	public int getPayCount() {
		return PayCount;
	}

	public void setPayCount(int payCount) {
		PayCount = payCount;
	}

	public int getTradePhotoCount() {
		return TradePhotoCount;
	}

	public void setTradePhotoCount(int tradePhotoCount) {
		TradePhotoCount = tradePhotoCount;
	}

	public int getAdminConfirmCount() {
		return AdminConfirmCount;
	}

	public void setAdminConfirmCount(int adminConfirmCount) {
		AdminConfirmCount = adminConfirmCount;
	}

	public int getMessageCount() {
		return MessageCount;
	}

	public void setMessageCount(int messageCount) {
		MessageCount = messageCount;
	}

	public int getExchangeCount() {
		return ExchangeCount;
	}

	public void setExchangeCount(int exchangeCount) {
		ExchangeCount = exchangeCount;
	}

	public String getSmsQty() {
		return SmsQty;
	}

	public void setSmsQty(String smsQty) {
		SmsQty = smsQty;
	}

	public String getVipQty() {
		return VipQty;
	}

	public void setVipQty(String vipQty) {
		VipQty = vipQty;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getStaffQty() {
		return StaffQty;
	}

	public void setStaffQty(String staffQty) {
		StaffQty = staffQty;
	}

	public int getOpenVipCount() {
		return OpenVipCount;
	}

	public void setOpenVipCount(int openVipCount) {
		OpenVipCount = openVipCount;
	}

	@Override
	public String toString() {
		// Prints all 14 fields, one per line as name = value; a null string shows as the text null
		// through concatenation.
		StringBuffer buffer = new StringBuffer();
		buffer.append("IndexImage         = " + IndexImage + "\n")
				.append("AdminCount         = " + AdminCount + "\n")
				.append("VipCount         = " + VipCount + "\n")
				.append("RechargeCount         = " + RechargeCount + "\n")
				.append("PayCount       = " + PayCount + "\n")
				.append("TradePhotoCount  = " + TradePhotoCount + "\n")
				.append("AdminConfirmCount         = " + AdminConfirmCount + "\n")
				.append("MessageCount       = " + MessageCount + "\n")
				.append("ExchangeCount       = " + ExchangeCount + "\n")
				.append("SmsQty       = " + SmsQty + "\n")
				.append("VipQty       = " + VipQty + "\n")
				.append("EndTime       = " + EndTime + "\n")
				.append("StaffQty       = " + StaffQty + "\n")
				.append("OpenVipCount       = " + OpenVipCount + "\n");

		return buffer.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Sequence is IndexImage, eight int counts, SmsQty, VipQty, EndTime, StaffQty, then
		// OpenVipCount; flags is unused since nothing nested is written.
		dest.writeString(IndexImage);
		dest.writeInt(AdminCount);
		dest.writeInt(VipCount);
		dest.writeInt(RechargeCount);
		dest.writeInt(PayCount);
		dest.writeInt(TradePhotoCount);
		dest.writeInt(AdminConfirmCount);
		dest.writeInt(MessageCount);
		dest.writeInt(ExchangeCount);
		dest.writeString(SmsQty);
		dest.writeString(VipQty);
		dest.writeString(EndTime);
		dest.writeString(StaffQty);
		dest.writeInt(OpenVipCount);
	}

}
