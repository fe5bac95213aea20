/*
 * Asks the server whether the logged-in staff member may manage inventory, and which stores they
 * may manage it for, and reports each answer to an InventoryPermissionView. Both methods read
 * their IDs from AppSession, so a staff member must be in the session before either is called, and
 * loadAuthStore also needs a default store. Each posts a form and parses the JSON reply with Gson
 * into a DataEntity wrapper. The view attached in the constructor receives the outcome when the
 * reply returns.
 */
package wxsh.storeshare.mvp.inventory.stock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.inventorymodel.InventoryAuthStoreBean;
import wxsh.storeshare.beans.inventorymodel.InventoryPermissionBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * InventoryPermissionPresenter
 * 库存管理,查询库存管理权限、查询门店信息
 */
public class InventoryPermissionPresenter extends BasePresenter<InventoryPermissionView> {

    public InventoryPermissionPresenter(InventoryPermissionView view) {
        attachView(view);
    }

    /**
     * 查询员工库存权限管理信息
     */
    public void checkPermission() {

        // With no network, the view gets onNetworkUnavailable and no request is sent.
        // TransferPresenter, by contrast, still sends its request in that case.
        if (!isNetworkAvailable() ) {
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        // The permission and staff IDs come from the session. getStaff() must not be null, or
        // building the request throws before anything is sent.
        params.put("permission_id", AppSession.getInstance().getPermissionId());
        params.put("staff_id", String.valueOf( AppSession.getInstance().getStaff().getId()));

        requestManager.postForm(
        StoreApi.getInstance().checkPermission(),
        params,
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

                        if (view == null) {
                            return;
                        }

                        Gson gson = new Gson();
                        // No try surrounds this parse, so malformed JSON makes Gson throw out of
                        // this callback.
                        DataEntity<InventoryPermissionBean> dataEntity = gson.fromJson(r,
                                new TypeToken<DataEntity<InventoryPermissionBean>>() {
                                }.getType());

                        // A null wrapper, a non-zero outer error code or missing data all lead to
                        // the same fixed retry message, so server error text is not shown on this
                        // path.
                        if (dataEntity != null &&
                                dataEntity.getErrorCode() == 0 &&
                                dataEntity.getData() != null) {

                            InventoryPermissionBean mInventoryPermissionBean =
                                    dataEntity.getData();

                            // Only the exact value 1 grants permission; 0, 2 or any other value
                            // gives false.
                            if (mInventoryPermissionBean.getIs_permission() == 1) {
                                //有权限
                                view.onPermissionChecked(true);
                            } else {
                                // 无权限
                                view.onPermissionChecked(false);
                            }
                        } else {
                            view.showMessage("网络连接失败请重试，请重试");
                        }

                    }

                    public void handleFailure(String r) {

                        if (view == null) {
                            return;
                        }
                        // The failure text is passed on unchanged, unlike in loadAuthStore, which
                        // replaces it with a fixed message.
                        view.showMessage(r);

                    }
                });
    }

    /**
     * 查询拥有库存管理权限门店信息
     */
    public void loadAuthStore() {

        if (!isNetworkAvailable() ) {
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        // The default store ID goes in bdstore_id, Store_id is sent as an empty string, and the
        // staff ID is added as decimal text.
        params.put("bdstore_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        params.put("Store_id", "");
        params.put("Staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));

        requestManager.postForm(
                StoreApi.getInstance().getShopListByStaff(),
                params,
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

                        if (view == null) {
                            return;
                        }
                        Gson gson = new Gson();
                        DataEntity<InventoryAuthStoreBean> dataEntity = gson.fromJson(r,
                                new TypeToken<DataEntity<InventoryAuthStoreBean>>() {
                                }.getType());

                        // There are three outcomes. Usable data goes to showAuthStore. Otherwise a
                        // non-empty server error message goes to showError. Anything else,
                        // including a body that parses to null, gets the fixed retry message.
                        if (dataEntity != null &&
                                dataEntity.getErrorCode() == 0 &&
                                dataEntity.getData() != null) {

                            view.showAuthStore(dataEntity.getData());

                        } else if (dataEntity != null &&
                                !StringUtils.isEmpty(dataEntity.getErrorMessage())) {
                            view.showError(dataEntity.getErrorMessage());
                        } else {
                            view.showMessage("网络连接失败请重试，请重试");
                        }

                    }

                    public void handleFailure(String r) {

                        if (view == null) {
                            return;
                        }
                        // The failure text r is not used here; the view gets the fixed retry
                        // message whatever the failure was.
                        view.showMessage("网络连接失败请重试，请重试");

                    }
                });
    }




}
