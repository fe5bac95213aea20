/*
 * Adds a list of ProCategoryMid children to the base category values; the list is null until set,
 * and the getter returns the stored list itself, not a copy.
 */
package wxsh.storeshare.beans.inventorymodel;

import java.io.Serializable;
import java.util.List;

/**
 *商品大类别实体
 */
public class ProCategoryBig extends ProCategoryBase implements Serializable {
	/**
	 * middle_class : []
	 */
	private List<ProCategoryMid> middle_class;

	public List<ProCategoryMid> getMiddle_class() {
		return middle_class;
	}

	public void setMiddle_class(List<ProCategoryMid> middle_class) {
		this.middle_class = middle_class;
	}

}
