/*
 * Generic holder for one CardTemplates value of type C, with no base class.
 */
package wxsh.storeshare.beans.staticbean;

public class CardTemplateEntity<C> {
	private C CardTemplates;

	public C getCardTemplates() {
		return CardTemplates;
	}

	public void setCardTemplates(C cardTemplates) {
		CardTemplates = cardTemplates;
	}
}
