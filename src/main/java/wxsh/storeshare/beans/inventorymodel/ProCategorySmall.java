package wxsh.storeshare.beans.inventorymodel;

import java.io.Serializable;

/**
 *商品小类别实体
 */
public class ProCategorySmall extends ProCategoryBase implements Serializable {
}
