/*
 * Holds a list of GetSecondServiceUrlItemBean entries in uriList, alongside what BaseEntity
 * provides, with a plain getter and setter.
 */
package wxsh.storeshare.beans;

import java.io.Serializable;
import java.util.List;

public class GetSecondServiceUrlBean extends BaseEntity implements Serializable{

	List<GetSecondServiceUrlItemBean> uriList;

	public List<GetSecondServiceUrlItemBean> getUriList() {
		return uriList;
	}

	public void setUriList(List<GetSecondServiceUrlItemBean> uriList) {
		this.uriList = uriList;
	}
	
	
}
