/*
 * Callbacks through which CheckBillPresenter reports a loaded bill's detail list or a text
 * message.
 */
package wxsh.storeshare.mvp.inventory.stock;

import java.util.List;

import wxsh.storeshare.beans.inventorymodel.MakeInventoryRecodeDetail;
import wxsh.storeshare.mvp.Cancellable;

/**
 * CheckBillView
 * view接口定义
 */
public interface CheckBillView extends Cancellable {
    void showMessage(String message);

    void showCheckBillDetails(List<MakeInventoryRecodeDetail> details);
}
