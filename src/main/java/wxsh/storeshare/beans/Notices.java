/*
 * Read-only announcement: title, body and add time, all strings, with getters only.
 */
package wxsh.storeshare.beans;

/**
 * A store announcement.
 */
public class Notices {
	private String title;
	private String content;
	private String add_time;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}
}
