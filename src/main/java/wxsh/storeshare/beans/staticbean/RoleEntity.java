package wxsh.storeshare.beans.staticbean;

/**
 * The id of a role just created.
 */
public class RoleEntity {
	private long role_id;

	public long getRole_id() {
		return role_id;
	}
}
