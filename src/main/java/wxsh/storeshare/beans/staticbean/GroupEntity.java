/*
 * Paged response, extending PageEntity, that carries one Groups payload of type G.
 */
package wxsh.storeshare.beans.staticbean;

public class GroupEntity<G> extends PageEntity {
	private G Groups;

	public G getGroups() {
		return Groups;
	}

	public void setGroups(G groups) {
		Groups = groups;
	}
}
