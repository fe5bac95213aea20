/*
 * Groups a token, a staff object, a permission list, a store object, custom menu items, a follow
 * flag and invoice data, and moves them across Android components as a Parcelable. The protected
 * constructor reads seven values in exactly the order writeToParcel writes them. showurl,
 * end_time, end_day and messages are not in that sequence, so an instance rebuilt from a Parcel
 * has them as null or 0. Two Creator fields build instances the same way.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.alliance.AlliInvoiceBean;
import wxsh.storeshare.beans.alliance.AllyMessage;

public class LoginInfo implements Parcelable {

	private String Token;

	private String showurl;

	/**
	 * 联盟商户判断是否已经关注(0、否，1、是)
	 */
	private int isFriends;

	/**
	 * 用户到期时间
	 */
	private String end_time;

	private int end_day;

	/**
	 * 联盟发票信息
	 */
	private AlliInvoiceBean invoice;

	private List<Permissions> Permissions;

	private Staff Staff;

	private Store Store;

	private ArrayList<MainItem> CustomMenus;

	private AllyMessage messages;

	/**
	 * As the sole declared constructor it leaves the class with no no-argument constructor; nested
	 * objects are read with their own class loaders, and lists through each element type's
	 * CREATOR.
	 */
	protected LoginInfo(Parcel in) {
		Token = in.readString();
		Staff = in.readParcelable(Staff.class.getClassLoader());
		// the field shadows the type name, so the class is qualified here
		Permissions = in.createTypedArrayList(wxsh.storeshare.beans.Permissions.CREATOR);
		Store = in.readParcelable(Store.class.getClassLoader());
		// createTypedArrayList returns null when a null list was written, so an absent menu list
		// stays null rather than becoming empty.
		CustomMenus = in.createTypedArrayList(MainItem.CREATOR);
		isFriends = in.readInt();
		invoice = in.readParcelable(AlliInvoiceBean.class.getClassLoader());
	}

	public String getShowurl() {
		return showurl;
	}

	public void setShowurl(String showurl) {
		this.showurl = showurl;
	}

	public int getIsFriends() {
		return isFriends;
	}

	public void setIsFriends(int isFriends) {
		this.isFriends = isFriends;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getEnd_day() {
		return end_day;
	}

	public void setEnd_day(int end_day) {
		this.end_day = end_day;
	}

	public List<Permissions> getPermissions() {
		return Permissions;
	}

	public void setPermissions(List<Permissions> permissions) {
		Permissions = permissions;
	}

	public Staff getStaff() {
		return Staff;
	}

	public void setStaff(Staff staff) {
		Staff = staff;
	}

	public Store getStore() {
		return Store;
	}

	public void setStore(Store store) {
		Store = store;
	}

	public ArrayList<MainItem> getCustomMenus() {
		return CustomMenus;
	}

	public void setCustomMenus(ArrayList<MainItem> customMenus) {
		CustomMenus = customMenus;
	}

	public AlliInvoiceBean getInvoice() {
		return invoice;
	}

	public void setInvoice(AlliInvoiceBean invoice) {
		this.invoice = invoice;
	}

	public AllyMessage getMessages() {
		return messages;
	}

	public void setMessages(AllyMessage messages) {
		this.messages = messages;
	}

	/**
	 * Android finds this field by the name CREATOR when unparceling; it and mLoginInfo both
	 * delegate to the Parcel constructor.
	 */
	public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
		@Override
		public LoginInfo createFromParcel(Parcel in) {
			return new LoginInfo(in);
		}

		@Override
		public LoginInfo[] newArray(int size) {
			return new LoginInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must stay Token, Staff, Permissions, Store, CustomMenus, isFriends, invoice to
		// match the constructor.
		dest.writeString(Token);
		dest.writeParcelable(Staff, flags);
		dest.writeTypedList(Permissions);
		dest.writeParcelable(Store, flags);
		dest.writeTypedList(CustomMenus);
		dest.writeInt(isFriends);
		dest.writeParcelable(invoice, flags);
	}

	/**
	 * Behaves the same as CREATOR but is not found by the framework's name-based lookup, so it is
	 * reached only where code names it directly.
	 */
	public static final Creator<LoginInfo> mLoginInfo = new Creator<LoginInfo>() {

		@Override
		public LoginInfo[] newArray(int size) {
			return new LoginInfo[size];
		}

		@Override
		public LoginInfo createFromParcel(Parcel source) {
			return new LoginInfo(source);
		}
	};
}
