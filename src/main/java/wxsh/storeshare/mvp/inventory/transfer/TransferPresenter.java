/*
 * Sends two GET requests whose URLs StoreApi builds from the caller's arguments, and tells the
 * attached TransferView only whether each request succeeded or failed; the response body is never
 * parsed. Both methods return at once, sending nothing, when no view is attached.
 */
package wxsh.storeshare.mvp.inventory.transfer;

import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.BasePresenter;

/**
 * The view field, the network check and requestManager all come from BasePresenter.
 */
public class TransferPresenter extends BasePresenter<TransferView> {

    public TransferPresenter(TransferView view) {
        attachView(view);
    }

    /**
     * startTime and endTime go into the URL through StoreApi; their format is not checked here.
     */
    public void loadTransferList(String startTime, String endTime) {
        if (view == null)
            return;
        // 无网络时只通知view，请求仍继续发出
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
        }

        // getJson is used instead of postForm, so no form parameters are built and everything
        // travels in the URL.
        requestManager.getJson(
                StoreApi.getInstance().retrievePassword(startTime, endTime),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object t) {
                        handleFailure((String) t);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((String) t);
                    }

                    // The body r is not read; any successful response counts as success.
                    public void handleSuccess(String r) {
                        if (view != null) {
                            view.onSuccess();
                        }
                    }

                    public void handleFailure(String r) {
                        if (view != null) {
                            view.showError(r);
                        }
                    }
                });
    }

    /**
     * The three arguments are passed to StoreApi to build the URL, with no checks here.
     */
    public void submitTransfer(String oldPwd, String newPwd, String rePassword) {
        if (view == null)
            return;
        // 无网络时只通知view，请求仍继续发出
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
        }

        requestManager.getJson(
                StoreApi.getInstance().updatePassword(oldPwd, newPwd, rePassword),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object t) {
                        handleFailure((String) t);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((String) t);
                    }

                    public void handleSuccess(String r) {
                        if (view != null) {
                            view.onFailure();
                        }
                    }

                    public void handleFailure(String r) {
                        if (view != null) {
                            view.showResult(r);
                        }
                    }
                });
    }


}
