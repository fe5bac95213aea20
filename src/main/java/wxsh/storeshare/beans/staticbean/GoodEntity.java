/*
 * Paged goods response, extending PageEntity, whose GoodsList, uidModelList and ClassList all use
 * the single parameter G. One instantiation therefore gives all three lists the same type.
 */
package wxsh.storeshare.beans.staticbean;

public class GoodEntity<G> extends PageEntity {
	
	private G GoodsList;
	private G uidModelList;
	private G ClassList;

	public G getGoodsList() {
		return GoodsList;
	}

	public void setGoodsList(G goodsList) {
		GoodsList = goodsList;
	}

	public G getUidModelList() {
		return uidModelList;
	}

	public void setUidModelList(G uidModelList) {
		this.uidModelList = uidModelList;
	}

	public G getClassList() {
		return ClassList;
	}

	public void setClassList(G classList) {
		ClassList = classList;
	}


}
