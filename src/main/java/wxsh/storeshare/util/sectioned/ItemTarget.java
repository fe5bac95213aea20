package wxsh.storeshare.util.sectioned;

/** section.ItemTarget with the names of groups and children. */
public class ItemTarget extends wxsh.storeshare.util.section.ItemTarget {

	public ItemTarget(int groupPosition, int childPosition) {
		super(groupPosition, childPosition);
	}

	public int getGroupPosition() {
		return getSection();
	}

	public int getChildPosition() {
		return getRow();
	}
}
