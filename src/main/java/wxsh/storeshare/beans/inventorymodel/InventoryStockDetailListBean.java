/*
 * Wraps a list of stock detail rows with an error code and an error flag, all stored as given.
 */
package wxsh.storeshare.beans.inventorymodel;

import java.io.Serializable;
import java.util.List;

public class InventoryStockDetailListBean implements Serializable{
    private int ErrorCode;

    private boolean IsError;

    private List<InventoryStockDetailBean> StockDetailList;

    public List<InventoryStockDetailBean> getStockDetailList() {
        return StockDetailList;
    }

    public void setStockDetailList(List<InventoryStockDetailBean> stockDetailList) {
        StockDetailList = stockDetailList;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    /**
     * The flag's accessors are named isError and setError although the field is IsError, so
     * JavaBeans-style introspection sees a property named error.
     */
    public boolean isError() {
        return IsError;
    }

    public void setError(boolean error) {
        IsError = error;
    }
}
