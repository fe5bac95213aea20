/*
 * Holds two values of the same type M, a shop item and a main item, each set and read on its own
 * without checks.
 */
package wxsh.storeshare.beans.staticbean;

public class MainEntity<M> {
	private M Shopitem;//店铺对象
	private M Mainitem;//主体对象

	public M getShopitem() {
		return Shopitem;
	}

	public void setShopitem(M shopitem) {
		Shopitem = shopitem;
	}

	public M getMainitem() {
		return Mainitem;
	}

	public void setMainitem(M mainitem) {
		Mainitem = mainitem;
	}

}
