/*
 * Generic holder for one Carditem value of any type C.
 */
package wxsh.storeshare.beans;

public class CardItemEntity <C> {
	private C Carditem;

	public C getCarditem() {
		return Carditem;
	}

	public void setCarditem(C carditem) {
		Carditem = carditem;
	} 
}
