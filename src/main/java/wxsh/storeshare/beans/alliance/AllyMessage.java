package wxsh.storeshare.beans.alliance;

import java.io.Serializable;

/**
 * A message of the alliance.
 */
public class AllyMessage implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}
}
