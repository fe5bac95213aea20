/*
 * Paged filter response with a type list and a nearby list that share the type T. The class and
 * its accessors are final, so it cannot be subclassed and the accessors cannot be overridden.
 */
package wxsh.storeshare.beans.staticbean;

public final class CPFilterEntity<T> extends PageEntity {
	private T type_list;
	private T nearby_list;

	public final T getType_list() {
		return type_list;
	}

	public final void setType_list(T type_list) {
		this.type_list = type_list;
	}

	public final T getNearby_list() {
		return nearby_list;
	}

	public final void setNearby_list(T nearby_list) {
		this.nearby_list = nearby_list;
	}
}
