/*
 * Paged wrapper that adds a TypeList value of type T to the PageEntity counters.
 */
package wxsh.storeshare.beans.staticbean;

public class ProChannelEntity<T>  extends PageEntity {

	private T TypeList;

	public T getTypeList() {
		return TypeList;
	}

	public void setTypeList(T typeList) {
		TypeList = typeList;
	}
	
	

}
