package wxsh.storeshare.beans;

/**
 * A common question with its answer shown in the help screen.
 */
public class NormalQuestion {
	private String title;
	private String content;
	private String thumb;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getThumb() {
		return thumb;
	}
}
