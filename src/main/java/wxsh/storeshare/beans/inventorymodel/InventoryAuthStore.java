package wxsh.storeshare.beans.inventorymodel;

import java.io.Serializable;

/**
 * A store whose stock this staff may manage.
 */
public class InventoryAuthStore implements Serializable {
    private long id;
    private String store_name;

    public long getId() {
        return id;
    }

    public String getStore_name() {
        return store_name;
    }
}
