/*
 * Paged response, extending PageEntity, that carries one Exchanges payload of type E.
 */
package wxsh.storeshare.beans.staticbean;

public class ExchangesEntity<E> extends PageEntity {

	private E Exchanges;

	public E getExchanges() {
		return Exchanges;
	}

	public void setExchanges(E exchanges) {
		Exchanges = exchanges;
	}
}
