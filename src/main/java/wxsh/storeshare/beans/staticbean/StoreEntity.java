/*
 * Wraps one Store value of type S; StoreImagesEntity extends it.
 */
package wxsh.storeshare.beans.staticbean;

public class StoreEntity<S>{

	private S Store;

	public S getStore() {
		return Store;
	}

	public void setStore(S store) {
		Store = store;
	}
	
	
	
}
