/*
 * Generic holder for one Gift value of caller-chosen type C, with no base class.
 */
package wxsh.storeshare.beans.staticbean;

public class CaptureEntity<C> {
	private C Gift;

	public C getGift() {
		return Gift;
	}

	public void setGift(C gift) {
		Gift = gift;
	}
}
