/*
 * Extends DataEntity<T> with a staff, a store and permissions. Each has its own type parameter
 * (S1, S2, P), so the three types can differ, and the accessors pass the fields straight through.
 */
package wxsh.storeshare.beans.staticbean;

public class StaffStoreEntity<S1,S2,P,T>  extends DataEntity<T>{

	private S1 Staff;
	private S2 Store;
	private P Permissions;
	
	public S1 getStaff() {
		return Staff;
	}

	public void setStaff(S1 staff) {
		Staff = staff;
	}

	public S2 getStore() {
		return Store;
	}

	public void setStore(S2 store) {
		Store = store;
	}

	public P getPermissions() {
		return Permissions;
	}

	public void setPermissions(P permissions) {
		Permissions = permissions;
	}	

}
