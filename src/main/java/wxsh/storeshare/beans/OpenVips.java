/*
 * Read-only member card request: a long id, the member's name and phone, an int add time and an
 * int status; there are no setters.
 */
package wxsh.storeshare.beans;

/**
 * A member card opening request.
 */
public class OpenVips {
	private long id;
	private String member_name;
	private String member_phone;
	private int add_time;
	private int status;

	public long getId() {
		return id;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public int getAdd_time() {
		return add_time;
	}

	public int getStatus() {
		return status;
	}
}
