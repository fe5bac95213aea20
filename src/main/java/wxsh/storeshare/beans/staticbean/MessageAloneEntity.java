/*
 * Wraps a single Message value of type M with a plain getter and setter.
 */
package wxsh.storeshare.beans.staticbean;

public class MessageAloneEntity<M> {

	private M Message;

	public M getMessage() {
		return Message;
	}

	public void setMessage(M message) {
		Message = message;
	}

	
}
