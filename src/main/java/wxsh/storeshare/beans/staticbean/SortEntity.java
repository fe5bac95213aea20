/*
 * Wraps one ClassList value of type C, with no paging or status fields.
 */
package wxsh.storeshare.beans.staticbean;

public class SortEntity<C>{

	private C ClassList;

	public C getClassList() {
		return ClassList;
	}

	public void setClassList(C classList) {
		ClassList = classList;
	}

	
	
}
