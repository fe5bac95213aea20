package wxsh.storeshare.beans;

/**
 * Title of a two-button dialog and the type and status it confirms.
 */
public class DialogItem {
	private String title;
	private int type;
	private int status;

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}
}
