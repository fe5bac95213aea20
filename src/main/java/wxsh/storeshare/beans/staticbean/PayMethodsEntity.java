/*
 * Paged wrapper that adds a Payments value of type P to the PageEntity counters.
 */
package wxsh.storeshare.beans.staticbean;

public class PayMethodsEntity<P> extends PageEntity {

	private P Payments;

	public P getPayments() {
		return Payments;
	}

	public void setPayments(P payments) {
		Payments = payments;
	}

	
}
