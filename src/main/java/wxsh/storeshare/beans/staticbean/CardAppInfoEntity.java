/*
 * Response that extends the same-package BaseEntity and adds one CardAppInfo payload of type C.
 */
package wxsh.storeshare.beans.staticbean;

public class CardAppInfoEntity<C> extends BaseEntity {
	private C CardAppInfo;

	public C getCardAppInfo() {
		return CardAppInfo;
	}

	public void setCardAppInfo(C cardAppInfo) {
		CardAppInfo = cardAppInfo;
	}
}
