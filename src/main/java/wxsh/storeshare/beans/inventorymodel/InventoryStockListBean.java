/*
 * Holds one page of stock records plus an error code and an error flag, added to what PageEntity
 * provides.
 */
package wxsh.storeshare.beans.inventorymodel;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.staticbean.PageEntity;

public class InventoryStockListBean extends PageEntity implements Serializable {
    private int ErrorCode;
    private boolean IsError;

    private List<InventoryStock> StockList;


    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    /**
     * As in the detail list bean, the flag's accessors are isError and setError, so bean-style
     * naming exposes it as error, not IsError.
     */
    public boolean isError() {
        return IsError;
    }

    public void setError(boolean error) {
        IsError = error;
    }

    public List<InventoryStock> getStockList() {
        return StockList;
    }

    public void setStockList(List<InventoryStock> stockList) {
        StockList = stockList;
    }
}
