/*
 * Paged wrapper that adds one Messages value of type M to the PageEntity counters.
 */
package wxsh.storeshare.beans.staticbean;

public class MessagesEntity<M>  extends PageEntity {

	private M Messages;

	public M getMessages() {
		return Messages;
	}

	public void setMessages(M messages) {
		Messages = messages;
	}
	
	
}
