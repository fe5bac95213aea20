/*
 * One selectable filter entry: name, type and id are fixed by the constructor and have no setters,
 * while the selected flag alone can be toggled.
 */
package wxsh.storeshare.beans;

/**
 * An entry of the alliance achievement filters (store or coupon).
 */
public class AlliTypeSelectBean {
	private String name;
	private String type;
	private boolean selected;
	private String id;

	public AlliTypeSelectBean(String name, String type, boolean selected, String id) {
		this.name = name;
		this.type = type;
		this.selected = selected;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getId() {
		return id;
	}
}
