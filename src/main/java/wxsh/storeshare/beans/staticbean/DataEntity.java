/*
 * Response that extends the same-package BaseEntity with one Data payload of type T.
 */
package wxsh.storeshare.beans.staticbean;

public class DataEntity<T> extends BaseEntity {
	private T Data;

	public T getData() {
		return Data;
	}

	public void setData(T data) {
		Data = data;
	}
}
