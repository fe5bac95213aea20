/*
 * Response wrapper adding a CheckBill list of MakeInventoryRecodeDetail and a ClassList of
 * ProCategoryBig to BaseEntity's error fields.
 */
package wxsh.storeshare.beans;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.inventorymodel.MakeInventoryRecodeDetail;
import wxsh.storeshare.beans.inventorymodel.ProCategoryBig;

/**
 * BaseEntity is not Serializable, so Java serialization skips its ErrorCode, ErrorMessage and
 * IsError, and they come back as 0, null and false after deserializing.
 */
public class BaseBeanEntityFormat extends BaseEntity implements Serializable {
	private List<MakeInventoryRecodeDetail> CheckBill;
	private List<ProCategoryBig> ClassList;

	public List<MakeInventoryRecodeDetail> getCheckBill() {
		return CheckBill;
	}

	public void setCheckBill(List<MakeInventoryRecodeDetail> checkBill) {
		CheckBill = checkBill;
	}

	public List<ProCategoryBig> getClassList() {
		return ClassList;
	}

	public void setClassList(List<ProCategoryBig> classList) {
		ClassList = classList;
	}
}
