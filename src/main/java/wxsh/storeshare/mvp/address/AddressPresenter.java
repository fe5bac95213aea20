/*
 * Loads, saves and deletes addresses against the store API, using the inherited requestManager,
 * and reports to a ParamSetter view. Load and save parse the reply with Gson into a DataEntity.
 * When errorCode is 0 and data is present, they pass the data to view.put under a key naming the
 * operation, "getAddress" or "commitAddress". Transport failures go to the same key as a string.
 * Delete reports success by posting a TextHolder carrying the deleted id on the default EventBus,
 * and uses the view only for failures.
 */
package wxsh.storeshare.mvp.address;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;

import wxsh.storeshare.events.TextHolder;
import wxsh.storeshare.beans.Address;
import wxsh.storeshare.beans.AddressResult;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.ParamSetter;

public class AddressPresenter extends BasePresenter<ParamSetter> {
    public AddressPresenter(ParamSetter view) {
        attachView(view);
    }

    /**
     * The id is handed to StoreApi to build the list URL, and nothing is sent in a body.
     */
    public void loadAddress(String id) {
        requestManager.getJson(StoreApi.getInstance().getVipAddressList(id),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (view == null) return;
                        Gson gson = new Gson();
                        Type t = new TypeToken<DataEntity<AddressResult>>() {
                        }.getType();
                        DataEntity<AddressResult> entity = gson.fromJson(response, t);
                        // Only a reply with errorCode 0 and non-null data reaches the view; any
                        // other reply produces no callback at all.
                        if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                            view.put("getAddress", entity.getData());
                        }
                    }

                    @Override
                    public void onFailure(String failure) {
                        if (view == null) return;
                        // The failure string shares the key used for the AddressResult data, so
                        // the view has to tell the two apart by the value's type.
                        view.put("getAddress", failure);
                    }
                });
    }

    /**
     * Posts a signed form built from contact. zipcode, defaultAddress and union_id are always sent
     * as empty strings, and member_id and id are sent as decimal text.
     */
    public void commitAddress(Address contact) {
        RequestParams params = new RequestParams();
        params.put("province", contact.getProvince());
        params.put("city", contact.getCity());
        params.put("area", contact.getArea());
        params.put("street", contact.getStreet());
        params.put("consignee", contact.getConsignee());
        params.put("phone", contact.getPhone());
        params.put("zipcode", "");
        params.put("defaultAddress", "");
        params.put("union_id", "");
        params.put("member_id", String.valueOf(contact.getMember_id()));
        params.put("id", String.valueOf(contact.getId()));

        requestManager.postSignedForm(StoreApi.getInstance().saveVipAddress(), params, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (view == null) return;
                Gson gson = new Gson();
                Type t = new TypeToken<DataEntity<BaseEntity>>() {
                }.getType();
                DataEntity<BaseEntity> entity = gson.fromJson(response, t);
                if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                    view.put("commitAddress", entity.getData());
                }
            }

            @Override
            public void onFailure(String failure) {
                if (view == null) return;
                view.put("commitAddress", failure);
            }
        });
    }

    /**
     * The id is final because the anonymous callback reads it later to build the TextHolder event.
     */
    public void deleteAddress(final String id) {
        requestManager.getJson(StoreApi.getInstance().deleteVipAddress(id),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // No view check is needed on this path, because success is reported
                        // through EventBus and not through the view.
                        Gson gson = new Gson();
                        Type t = new TypeToken<DataEntity<BaseEntity>>() {
                        }.getType();
                        DataEntity<BaseEntity> entity = gson.fromJson(response, t);
                        if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                            // notify listeners which address was removed
                            EventBus.getDefault().post(new TextHolder(id));
                        }
                    }

                    @Override
                    public void onFailure(String failure) {
                        if (view == null) return;
                        view.put("deleteAddress", failure);
                    }
                });
    }
}
