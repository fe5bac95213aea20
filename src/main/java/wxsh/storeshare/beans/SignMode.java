package wxsh.storeshare.beans;

/**
 * A sign-up mode of an activity.
 */
public class SignMode {
	private String name;

	public String getName() {
		return name;
	}
}
