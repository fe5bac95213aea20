/*
 * Adds one list of stores to what BaseEntity provides, stored and returned by reference.
 */
package wxsh.storeshare.beans.inventorymodel;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.BaseEntity;

/**
 * 类描述：盘点权限店铺管理
 */
public class InventoryAuthStoreBean extends BaseEntity implements Serializable{
    /**
     * Package-private, so classes in the same package can reach the list without the accessors.
     */
    List<InventoryAuthStore> Shoplist;

    public List<InventoryAuthStore> getShoplist() {
        return Shoplist;
    }

    public void setShoplist(List<InventoryAuthStore> shoplist) {
        Shoplist = shoplist;
    }
}
