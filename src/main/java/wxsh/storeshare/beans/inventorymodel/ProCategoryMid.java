/*
 * Sits between the big and small levels, adding a list of ProCategorySmall children to the base
 * values; that list is null until setSmall_class is called.
 */
package wxsh.storeshare.beans.inventorymodel;

import java.io.Serializable;
import java.util.List;

/**
 *商品中类别实体
 */
public class ProCategoryMid extends ProCategoryBase implements Serializable {
	/**
	 * small_class : []
	 */

	private List<ProCategorySmall> small_class;

	public List<ProCategorySmall> getSmall_class() {
		return small_class;
	}

	public void setSmall_class(List<ProCategorySmall> small_class) {
		this.small_class = small_class;
	}

}
