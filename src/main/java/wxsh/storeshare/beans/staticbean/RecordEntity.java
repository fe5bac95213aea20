/*
 * Wraps one value of type R in the Rcorder field and reads and writes it as it is.
 */
package wxsh.storeshare.beans.staticbean;

public class RecordEntity<R> {
	
	private R Rcorder;

	public R getRcorder() {
		return Rcorder;
	}

	public void setRcorder(R rcorder) {
		Rcorder = rcorder;
	}
}
