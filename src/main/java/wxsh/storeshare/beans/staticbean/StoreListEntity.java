/*
 * Wraps a single StoreList value of type S with plain accessors.
 */
package wxsh.storeshare.beans.staticbean;

public class StoreListEntity<S>{

	private S StoreList;
	
	public S getStoreList() {
		return StoreList;
	}

	public void setStoreList(S storeList) {
		StoreList = storeList;
	}
	
}
