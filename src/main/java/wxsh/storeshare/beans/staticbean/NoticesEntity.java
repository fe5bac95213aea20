/*
 * Wraps a single Notices value of type N and, unlike the paged wrappers, has no page fields.
 */
package wxsh.storeshare.beans.staticbean;

public class NoticesEntity<N>  {

	private N Notices;

	public N getNotices() {
		return Notices;
	}

	public void setNotices(N notices) {
		Notices = notices;
	}
	
	
}
