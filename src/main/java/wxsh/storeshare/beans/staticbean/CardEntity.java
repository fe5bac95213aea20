/*
 * Holder for card types and a group, both typed by the single parameter C, plus an int
 * is_vipupdate that starts at 0 and is stored as given.
 */
package wxsh.storeshare.beans.staticbean;

public class CardEntity<C> {
	private C CardTypes;
	private C group;
	private int is_vipupdate;
	
	public void setGroup(C group) {
		this.group = group;
	}

	public C getGroup() {
		return group;
	}

	public C getCardTypes() {
		return CardTypes;
	}

	public void setCardTypes(C cardTypes) {
		CardTypes = cardTypes;
	}

	public int getIs_vipupdate() {
		return is_vipupdate;
	}

	public void setIs_vipupdate(int is_vipupdate) {
		this.is_vipupdate = is_vipupdate;
	}
}
