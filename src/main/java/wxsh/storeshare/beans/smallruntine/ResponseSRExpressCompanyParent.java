/*
 * Response wrapper that adds a list of ResponseSRExpressCompany entries to the fields inherited
 * from BaseEntity.
 */
package wxsh.storeshare.beans.smallruntine;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.BaseEntity;

public class ResponseSRExpressCompanyParent extends BaseEntity implements Serializable {

	/**
	 * Declared without an access modifier, so any class in this package can read or replace the
	 * list directly without the accessors.
	 */
	List<ResponseSRExpressCompany> LogicticsList;

	public List<ResponseSRExpressCompany> getLogicticsList() {
		return LogicticsList;
	}

	public void setLogicticsList(List<ResponseSRExpressCompany> logicticsList) {
		LogicticsList = logicticsList;
	}
	

	
}
