/*
 * Fetches the receive-money QR code for the current staff member's store and hands it to a
 * QrcodeView. The store id comes from the AppSession staff record and the URL from StoreApi. The
 * reply is parsed by Gson into a DataEntity wrapping a QrcodeBean.
 */
package wxsh.storeshare.mvp.qrcode;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wxsh.storeshare.beans.QrcodeBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

public class QrcodePresenter extends BasePresenter<QrcodeView> {

    public QrcodePresenter(QrcodeView view) {
        attachView(view);
    }

    public void loadQrcode() {
        // Requires AppSession to already hold a staff record, since getStaff() is dereferenced
        // directly.
        String url = StoreApi.getInstance().getReceiveMoneyQr(AppSession.getInstance().getStaff().getStore_id());
        requestManager.getJson(url, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (view == null) {
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<DataEntity<QrcodeBean>>() {
                }.getType();
                DataEntity<QrcodeBean> dataEntity = gson.fromJson(response, type);
                // A null reply, a non-zero errorCode and missing data all collapse into one fixed
                // retry message.
                if (dataEntity == null || dataEntity.getErrorCode() != 0 || dataEntity.getData() == null) {
                    view.showError("获取数据失败，请重试");
                    return;
                }
                view.showQrcode(dataEntity.getData());
            }

            @Override
            public void onFailure(String failure) {
                if (view != null) {
                    // A null failure is replaced by an empty string, so showError does not receive
                    // null from this path.
                    view.showError(failure == null ? "" : failure);
                }
            }
        });
    }

}
