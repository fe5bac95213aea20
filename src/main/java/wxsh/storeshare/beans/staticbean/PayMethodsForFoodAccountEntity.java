/*
 * Paged wrapper whose payload of type P sits in a lowercase items field that is read and written
 * without checks.
 */
package wxsh.storeshare.beans.staticbean;

public class PayMethodsForFoodAccountEntity<P> extends PageEntity {

    private P items;

    public P getItems() {
        return items;
    }

    public void setItems(P items) {
        this.items = items;
    }
	
}
