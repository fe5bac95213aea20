package wxsh.storeshare.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.beans.MenuCommon;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.StoreImagesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * Drives the partner store page: the store and its images, the alliance relation with it, and
 * the actions on that relation (invite, accept, refuse, renew).
 */
public class AllyStorePresenter extends BasePresenter<AllyStoreView> {

    private static final String PARSE_ERROR = "数据解析失败，请重试";

    /** The last renewal asked for; submitRenewFee sends it again once a payment went through. */
    private String renewStoreGuid;
    private int renewNumber;

    public AllyStorePresenter(AllyStoreView view) {
        attachView(view);
    }

    private static long toId(String guid) {
        try {
            return Long.parseLong(guid);
        } catch (Exception e) {
            return 0;
        }
    }

    private static DataEntity<BaseEntity> parseBase(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<DataEntity<BaseEntity>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /** Both the envelope's and the data's code must be 0. */
    private static boolean isOk(DataEntity<BaseEntity> data) {
        return data != null && data.getErrorCode() == 0 && data.getData() != null
                && data.getData().getErrorCode() == 0;
    }

    private static String messageOf(DataEntity<?> data) {
        return data == null ? PARSE_ERROR : data.getErrorMessage();
    }

    private RequestParams sessionParams(String fstoreId) {
        RequestParams params = new RequestParams();
        if (AppSession.getInstance().getStaff() != null) {
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        }
        if (AppSession.getInstance().getDefaultStore() != null) {
            params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        }
        if (!StringUtils.isEmpty(fstoreId)) {
            params.put("fstore_id", fstoreId);
        }
        return params;
    }

    /** What a plain action's answer means to the page. */
    private interface Answer {
        void ok(BaseEntity data);

        void error(String message);
    }

    /**
     * The callback of a plain action: both codes 0 is ok, anything else, a failure included, is
     * an error with the server's message.
     */
    private HttpCallbacks.ResponseCallback answer(final Answer answer) {
        return new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                if (view == null) {
                    return;
                }
                DataEntity<BaseEntity> data = parseBase((String) o);
                if (isOk(data)) {
                    answer.ok(data.getData());
                } else {
                    answer.error(messageOf(data));
                }
            }

            @Override
            public void onFailure(Object o) {
                if (view != null) {
                    answer.error((String) o);
                }
            }
        };
    }

    public void loadStore(String storeGuid) {
        if (!isNetworkAvailable()) {
            view.showLoginTimeout();
            return;
        }
        requestManager.getJson(StoreApi.getInstance().getStoreInfo(toId(storeGuid)), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (view == null) {
                    return;
                }
                DataEntity<StoreImagesEntity<Store, ArrayList<Image>>> data = null;
                try {
                    data = new Gson().fromJson((String) result, new TypeToken<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null && data.getErrorCode() == 0 && data.getData() != null
                        && data.getData().getStore() != null) {
                    List<Image> images = data.getData().getImages();
                    view.showStore(data.getData().getStore(), images == null ? new ArrayList<Image>() : images);
                } else {
                    view.showMessage(messageOf(data));
                }
            }

            @Override
            public void onFailure(Object error) {
                if (view != null) {
                    view.showMessage((String) error);
                }
            }
        });
    }

    /** The alliance relation between this store and the partner, from the partner's side. */
    public void loadFriend(String storeGuid) {
        if (!isNetworkAvailable()) {
            view.showLoginTimeout();
            return;
        }
        requestManager.postForm(StoreApi.getInstance().getFriend(), sessionParams(storeGuid), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                if (view == null) {
                    return;
                }
                DataEntity<AllyFriendsBaseBean> data = null;
                try {
                    data = new Gson().fromJson((String) o, new TypeToken<DataEntity<AllyFriendsBaseBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data == null || data.getErrorCode() != 0 || data.getData() == null
                        || data.getData().getErrorCode() != 0) {
                    view.showFriendError(messageOf(data));
                } else if (data.getData().getFriend() == null) {
                    // No relation yet: the page hides the validity area and keeps the invite button.
                    view.showFailure(data.getErrorMessage());
                } else {
                    view.showFriend(data.getData().getFriend());
                }
            }

            @Override
            public void onFailure(Object o) {
                if (view != null) {
                    view.showFriendError((String) o);
                }
            }
        });
    }

    public void markMessageRead(String messageId) {
        if (!isNetworkAvailable()) {
            view.showMarkError("NetWorkError");
            return;
        }
        RequestParams params = sessionParams(null);
        if (!StringUtils.isEmpty(messageId)) {
            params.put("message_id", messageId);
        }
        requestManager.postForm(StoreApi.getInstance().readFriendMessage(), params, answer(new Answer() {
            @Override
            public void ok(BaseEntity data) {
                view.onMarkSuccess();
            }

            @Override
            public void error(String message) {
                view.showMarkError(message);
            }
        }));
    }

    /** Invites the partner store. A balance too low for the fee comes back as code 39 with the money. */
    public void loadBalance(String storeGuid) {
        if (!isNetworkAvailable()) {
            view.showMessage("NetWorkError");
            return;
        }
        requestManager.postForm(StoreApi.getInstance().inviteFriend(), sessionParams(storeGuid), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                if (view == null) {
                    return;
                }
                DataEntity<BaseEntity> data = parseBase((String) o);
                if (isOk(data)) {
                    view.showSuccess();
                } else if (data != null && data.getData() != null && data.getData().getErrorCode() == 39) {
                    view.showBalance(data.getData().getMoney());
                } else {
                    view.showMessage(messageOf(data));
                }
            }

            @Override
            public void onFailure(Object o) {
                if (view == null) {
                    return;
                }
                DataEntity<BaseEntity> data = parseBase((String) o);
                if (data != null && data.getData() != null && data.getData().getErrorCode() == 39) {
                    view.showBalance(data.getData().getMoney());
                } else {
                    view.showMessage(data == null ? (String) o : data.getErrorMessage());
                }
            }
        });
    }

    /** Accepts the partner's invitation. */
    public void applyFriendAction(String fstoreId) {
        if (!isNetworkAvailable()) {
            view.showActionError("NetWorkError");
            return;
        }
        requestManager.postForm(StoreApi.getInstance().agreeFriend(), sessionParams(fstoreId), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                if (view == null) {
                    return;
                }
                DataEntity<BaseEntity> data = parseBase((String) o);
                if (isOk(data)) {
                    view.showActionSuccess();
                } else {
                    view.showActionError(messageOf(data));
                }
            }

            @Override
            public void onFailure(Object o) {
                if (view == null) {
                    return;
                }
                // Code 39 in the data: the balance is too low; code 50 in the envelope: the
                // invitation was already handled, which the page confirms with a dialog.
                DataEntity<BaseEntity> data = parseBase((String) o);
                if (data == null) {
                    view.showActionError((String) o);
                } else if (data.getData() != null && data.getData().getErrorCode() == 39) {
                    view.showBalance(data.getData().getMoney());
                } else if (data.getErrorCode() == 50) {
                    view.showErrorCode(data.getErrorCode(), data.getErrorMessage());
                } else {
                    view.showActionError(data.getErrorMessage());
                }
            }
        });
    }

    /** Refuses the partner's invitation. */
    public void deleteFriend(String fstoreId) {
        if (!isNetworkAvailable()) {
            view.showDeleteError("NetWorkError");
            return;
        }
        requestManager.postForm(StoreApi.getInstance().refuseFriend(), sessionParams(fstoreId), answer(new Answer() {
            @Override
            public void ok(BaseEntity data) {
                view.onDeleteSuccess();
            }

            @Override
            public void error(String message) {
                view.showDeleteError(message);
            }
        }));
    }

    /** The alliance fee per partner, asked before a renewal. */
    public void loadAllianceMoney() {
        if (!isNetworkAvailable()) {
            view.showMoneyError("NetWorkError");
            return;
        }
        requestManager.postForm(StoreApi.getInstance().getFriendMoney(), new RequestParams(), answer(new Answer() {
            @Override
            public void ok(BaseEntity data) {
                view.showMoney(data.getMoney());
            }

            @Override
            public void error(String message) {
                view.showMoneyError(message);
            }
        }));
    }

    /** Renews the alliance with the partner for number periods. */
    public void payRenewFee(String storeGuid, int number) {
        renewStoreGuid = storeGuid;
        renewNumber = number;
        if (!isNetworkAvailable()) {
            view.showRenewError("NetWorkError");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("fstore_id", storeGuid);
        params.put("renewfeeqty", String.valueOf(number));
        requestManager.postForm(StoreApi.getInstance().renewFriend(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                if (view != null) {
                    view.onRenewSuccess();
                }
            }

            @Override
            public void onFailure(Object o) {
                if (view == null) {
                    return;
                }
                DataEntity<BaseEntity> data = parseBase((String) o);
                if (data != null && data.getErrorCode() == 39 && data.getData() != null) {
                    view.showBalance(data.getData().getMoney());
                } else {
                    view.showRenewError(data == null ? (String) o : data.getErrorMessage());
                }
            }
        });
    }

    /** Sends the last renewal again, after the missing money was paid. */
    public void submitRenewFee() {
        if (renewStoreGuid != null) {
            payRenewFee(renewStoreGuid, renewNumber);
        }
    }

    /** The goods entries of the page: the partner's goods and its products. */
    public List<MenuCommon> getGoodsMenus() {
        List<MenuCommon> menus = new ArrayList<>();
        menus.add(new MenuCommon("", R.drawable.ally_menu_goods));
        menus.add(new MenuCommon("", R.drawable.ally_menu_products));
        return menus;
    }

    /** The activity entries of the page. */
    public List<MenuCommon> getActivityMenus() {
        List<MenuCommon> menus = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            menus.add(new MenuCommon("", R.drawable.ally_menu_activity));
        }
        return menus;
    }
}
