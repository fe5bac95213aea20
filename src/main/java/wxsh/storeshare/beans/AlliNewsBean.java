package wxsh.storeshare.beans;

/**
 * A line of alliance news.
 */
public class AlliNewsBean {
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
