/*
 * Paged response, extending PageEntity, that carries one Items payload of caller-chosen type I.
 */
package wxsh.storeshare.beans.staticbean;

public class BaseItemEntity<I> extends PageEntity{
	private I Items;

	public I getItems() {
		return Items;
	}

	public void setItems(I items) {
		Items = items;
	}
}
