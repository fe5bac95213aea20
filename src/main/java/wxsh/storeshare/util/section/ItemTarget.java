package wxsh.storeshare.util.section;

/** The section and the row within it that an adapter position stands for. */
public class ItemTarget {

	private final int section;
	private final int row;

	public ItemTarget(int section, int row) {
		this.section = section;
		this.row = row;
	}

	public int getSection() {
		return section;
	}

	public int getRow() {
		return row;
	}
}
