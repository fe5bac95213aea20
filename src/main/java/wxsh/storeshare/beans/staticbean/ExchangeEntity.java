/*
 * Generic holder for one Exchange value of type E, with no base class.
 */
package wxsh.storeshare.beans.staticbean;

public class ExchangeEntity<E> {
	private E Exchange;

	public E getExchange() {
		return Exchange;
	}

	public void setExchange(E exchange) {
		Exchange = exchange;
	}
}
