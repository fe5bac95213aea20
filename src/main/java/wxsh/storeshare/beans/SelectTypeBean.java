package wxsh.storeshare.beans;

/**
 * One choice of a type list (pay way, card type ...) with its selection state.
 */
public class SelectTypeBean {
	private String typeId;
	private String name;
	private String desc;
	private boolean select;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
