/*
 * Contract for a screen that fills in store message items or reports a failed load.
 */
package wxsh.storeshare.mvp.message;

import java.util.List;

import wxsh.storeshare.beans.storemsg.StoreMsgItemBean;

public interface StoreMessageView {
    //实现数据填充
    void showMessages(List<StoreMsgItemBean> data);

    //数据加载失败
    void showError(String message);
}
