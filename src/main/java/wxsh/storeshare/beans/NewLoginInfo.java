/*
 * Holds what a login returns as a plain Serializable bean: a token, a Member, a list of Store
 * entries and a staff flag. Each field is read and written only through its getter and setter,
 * with nothing checked or defaulted beyond Java's null and false.
 */
package wxsh.storeshare.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Function:登录返回信息
 * 
 */

public class NewLoginInfo implements Serializable{
	private List<Store> StoreList;
	
	private String Token;
	private Member Member;
	private boolean is_staff;
	
	public List<Store> getStoreList(){
		return StoreList;
	}

	public void setStoreList(List<Store> storeList) {
		StoreList = storeList;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}
	public Member getMember() {
		return Member;
	}

	public void setMember(Member member) {
		Member = member;
	}

	public boolean isIs_staff() {
		return is_staff;
	}

	public void setIs_staff(boolean is_staff) {
		this.is_staff = is_staff;
	}
	
	
}
