/*
 * Wraps one Data value of type D with a plain getter and setter.
 */
package wxsh.storeshare.beans.staticbean;

public class UnitEntity<D> {

	private D Data;

	public D getData() {
		return Data;
	}

	public void setData(D data) {
		Data = data;
	}
	
}
