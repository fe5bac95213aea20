/*
 * Wraps one Permissions value of type P with a plain getter and setter, and has no paging fields.
 */
package wxsh.storeshare.beans.staticbean;

public class PermisssionsEntity<P> {

	private P Permissions;

	public P getPermissions() {
		return Permissions;
	}

	public void setPermissions(P permissions) {
		Permissions = permissions;
	}

	
	
}
