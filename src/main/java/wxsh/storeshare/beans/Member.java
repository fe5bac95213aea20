/*
 * Carries a member's account data (id, name, account, phone, login count, avatar, three int flags
 * and birthday) and moves it between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel handle the ten fields in the same positional order, which the Parcel
 * depends on because it stores no names. toString produces a multi-line "name = value" dump for
 * logging.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Member implements Parcelable{
	private long id;
	private String member_name;
	private String account ;
	private String phone ;
	private int login_num;
	private String thumb;//头像
	private int is_change;
	private int is_confirm;//是否已经输入过生日
	private int is_inputpwd;//有无设置支付密码
	private String birthday;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getLogin_num() {
		return login_num;
	}
	public void setLogin_num(int login_num) {
		this.login_num = login_num;
	}
	
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public int getIs_change() {
		return is_change;
	}
	public void setIs_change(int is_change) {
		this.is_change = is_change;
	}
	
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public int getIs_confirm() {
		return is_confirm;
	}
	public void setIs_confirm(int is_confirm) {
		this.is_confirm = is_confirm;
	}
	public int getIs_inputpwd() {
		return is_inputpwd;
	}
	public void setIs_inputpwd(int is_inputpwd) {
		this.is_inputpwd = is_inputpwd;
	}
	@Override
	public String toString() {
		// Each label is followed by its value and a newline. The padding before "=" differs per
		// label, so the lines do not line up in columns. The dump covers id through is_change.
		return new StringBuffer().append("id         = ").append(id).append("\n").
			append("member_name         = ").append(member_name).append("\n").
			append("account         = ").append(account).append("\n").
			append("phone         = ").append(phone).append("\n").
			append("login_num  = ").append(login_num).append("\n").
			append("thumb         = ").append(thumb).append("\n").
			append("is_change         = ").append(is_change).append("\n").
			
			toString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Wire order: long id, three strings, int login_num, string thumb, three ints, string
		// birthday. createFromParcel must read the same sequence.
		dest.writeLong(id);
		dest.writeString(member_name);
		dest.writeString(account);
		dest.writeString(phone);
		dest.writeInt(login_num);
		dest.writeString(thumb);
		dest.writeInt(is_change);
		dest.writeInt(is_confirm);
		dest.writeInt(is_inputpwd);
		dest.writeString(birthday);
	}
	public static Creator<Member> CREATOR = new Creator<Member>() {
		
		@Override
		public Member createFromParcel(Parcel source) {
			// Rebuilds the member through the setters in the write order. Reading is_confirm
			// before is_change would not throw, because both are ints; it would silently swap the
			// two flags.
			Member member = new Member();
			member.setId(source.readLong());
			member.setMember_name(source.readString());
			member.setAccount(source.readString());
			member.setPhone(source.readString());
			member.setLogin_num(source.readInt());
			member.setThumb(source.readString());
			member.setIs_change(source.readInt());
			member.setIs_confirm(source.readInt());
			member.setIs_inputpwd(source.readInt());
			member.setBirthday(source.readString());
			return member;
		}
		
		@Override
		public Member[] newArray(int size) {
			// Returns an array of the requested length with every element null.
			return new Member[size];
		}
	};

}
