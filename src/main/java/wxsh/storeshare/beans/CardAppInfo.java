/*
 * Holds the app information record: an id, appname, type, version, three link strings, three
 * generic field strings and two int flags, is_force and LoginSms. toString dumps the first eight
 * fields as text lines. writeToParcel and CREATOR.createFromParcel carry all twelve fields as a
 * Parcelable in one fixed order. The two parcel methods have to change together, or reads land in
 * the wrong fields.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CardAppInfo implements Parcelable {
	private long id; 
	private String appname; 
	private String type;	
	private String version;
	private String site_link;
	private String service_link;
	private String field1; 
	/**
	 * is_force is the only int inside the run of strings in the parcel, so its position is easy to
	 * break when adding fields.
	 */
	private int is_force; 
	private String about_link; 
	private String field2; 
	private String field3; 
	/**
	 * LoginSms is the last value in the parcel, written with writeInt after field3.
	 */
	private int LoginSms;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSite_link() {
		return site_link;
	}

	public void setSite_link(String site_link) {
		this.site_link = site_link;
	}

	public String getService_link() {
		return service_link;
	}

	public void setService_link(String service_link) {
		this.service_link = service_link;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public int getIs_force() {
		return is_force;
	}

	public void setIs_force(int is_force) {
		this.is_force = is_force;
	}

	public String getAbout_link() {
		return about_link;
	}

	public void setAbout_link(String about_link) {
		this.about_link = about_link;
	}

	public String getField2() {
		return field2;
	}

	public void setField2(String field2) {
		this.field2 = field2;
	}

	public String getField3() {
		return field3;
	}

	public void setField3(String field3) {
		this.field3 = field3;
	}

	public int getLoginSms() {
		return LoginSms;
	}

	public void setLoginSms(int loginSms) {
		LoginSms = loginSms;
	}

	
	/**
	 * Output stops after is_force, so about_link, field2, field3 and LoginSms never appear in this
	 * text.
	 */
	@Override
	public String toString() {
		return new StringBuffer()
				.append("id         = ")
				.append(id)
				.append("\n")
				.append("appname         = ")
				.append(appname)
				.append("\n")
				.append("type         = ")
				.append(type)
				.append("\n")
				.append("version         = ")
				.append(version)
				.append("\n")
				.append("site_link       = ")
				.append(site_link)
				.append("\n")
				.append("service_link       = ")
				.append(service_link)
				.append("\n")
				.append("field1       = ")
				.append(field1)
				.append("\n")
				.append("is_force       = ")
				.append(is_force)
				.append("\n")
			
				.toString();
	}

	public static Creator<CardAppInfo> CREATOR = new Creator<CardAppInfo>() {
		
		@Override
		public CardAppInfo[] newArray(int size) {
			return new CardAppInfo[size];
		}

		@Override
		public CardAppInfo createFromParcel(Parcel source) {
			// The order of reads is a long id, six strings, the int is_force, three strings and
			// the int LoginSms. This is the same sequence writeToParcel writes.
			CardAppInfo cai = new CardAppInfo();
			cai.setId(source.readLong());
			cai.setAppname(source.readString());
			cai.setType(source.readString());
			cai.setVersion(source.readString());
			cai.setSite_link(source.readString());
			cai.setService_link(source.readString());
			cai.setField1(source.readString());
			cai.setIs_force(source.readInt());
			cai.setAbout_link(source.readString());
			cai.setField2(source.readString());
			cai.setField3(source.readString());
			cai.setLoginSms(source.readInt());
			return cai;
		}
	};
	
	/**
	 * Returns 0 because the parcel carries only primitives and strings, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A field inserted before is_force in only one of the two methods would make readInt consume
	 * string data, and every later field would be read wrongly too.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(appname);
		dest.writeString(type);
		dest.writeString(version);
		dest.writeString(site_link);
		dest.writeString(service_link);
		dest.writeString(field1);
		dest.writeInt(is_force);
		dest.writeString(about_link);
		dest.writeString(field2);
		dest.writeString(field3);
		dest.writeInt(LoginSms);
	}

}
