package wxsh.storeshare.beans.staticbean;

/**
 * Wraps a Result payload of type R.
 */
public class ResultEntity<R> {
	private R Result;

	public R getResult() {
		return Result;
	}
}
