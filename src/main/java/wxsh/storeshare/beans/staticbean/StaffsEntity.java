/*
 * Holds Staffs and store_shop values that share type S, plus an int has_apply that is 0 until set.
 */
package wxsh.storeshare.beans.staticbean;

public class StaffsEntity<S> {

	private S Staffs;
	private int has_apply;
	private S store_shop;
	
	public int getHas_apply() {
		return has_apply;
	}

	public void setHas_apply(int has_apply) {
		this.has_apply = has_apply;
	}

	public S getStaffs() {
		return Staffs;
	}

	public void setStaffs(S staffs) {
		Staffs = staffs;
	}

	/**
	 * The parameter is named mstore_shop, and the setter simply replaces store_shop with it.
	 */
	public void setStore_shop(S mstore_shop){
		store_shop = mstore_shop;
	}
	public S getStore_shop(){
		return store_shop;
	}
	
}
