/*
 * Adds one integer permission flag to what BaseEntity provides. It reads 0 until set, and no
 * method here interprets it.
 */
package wxsh.storeshare.beans.inventorymodel;

import java.io.Serializable;

import wxsh.storeshare.beans.BaseEntity;

public class InventoryPermissionBean extends BaseEntity implements Serializable {

    private int is_permission;

    public int getIs_permission() {
        return is_permission;
    }

    public void setIs_permission(int is_permission) {
        this.is_permission = is_permission;
    }
}
