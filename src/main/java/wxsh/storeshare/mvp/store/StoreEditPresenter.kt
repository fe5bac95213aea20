/*
 * Saves edits to the current store and loads store classes for the industry type view. Both
 * methods first check the network and stop with onNetworkUnavailable when it is down. updateStore
 * posts the name, class, coordinates and address. On errorCode 0 it copies the name and class into
 * the global store and clears the new-store flag before calling onSuccess. loadStoreClasses posts
 * the store id with two flags and shows the class list only when both the outer and inner error
 * codes are 0.
 */
package wxsh.storeshare.mvp.store

import com.google.gson.Gson
import wxsh.storeshare.beans.StoreClassBean
import wxsh.storeshare.beans.staticbean.BaseEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppVarManager

class StoreEditPresenter(view: IndustryTypeView) : BasePresenter<IndustryTypeView>() {

    init {
        attachView(view)
    }

    fun updateStore(mStoreName: String, store_sn: String?, class_id: String, class_name: String, location_lat: String, location_lng: String, province_id: String, city_id: String, district_id: String, address: String) {
        // Returning early means no request is queued and no callback fires, so the view hears only
        // onNetworkUnavailable.
        if (!isNetworkAvailable()) {
            if (view != null) {
                view!!.onNetworkUnavailable()
            }
            return
        }
        val params = RequestParams()
        params.put("store_name", mStoreName)
        // The value sent as store_sn is the global store's id.
        params.put("store_sn", AppVarManager.getInstance().getmStore().id.toString())
        params.put("class_id", class_id)

        //添加经纬度
        params.put("location_lat", location_lat)
        params.put("location_lng", location_lng)
        //添加地址
        params.put("province_id", province_id)
        params.put("city_id", city_id)
        params.put("district_id", district_id)
        params.put("address", address)

        val url = StoreApi.getInstance().modifyStore()
        requestManager.postForm(url, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String?) {
                handleSuccess(o as String)
            }

            fun handleError(s: String) {
                view?.showMessage(s)
            }

            override fun onError(o: String?) {
                handleError(o as String)
            }

            fun handleSuccess(s: String) {
                val entityComplete = Gson().fromJson<DataEntity<BaseEntity>>(s, StoreEditTypeToken().type)
                if (entityComplete != null) {
                    if (entityComplete.errorCode == 0) {
                        // The global store changes only after the server accepts the edit, so
                        // local state follows what was saved. class_id must be numeric text here
                        // or toLong throws.
                        AppVarManager.getInstance().getmStore().store_name = mStoreName
                        AppVarManager.getInstance().getmStore().class_id = class_id.toLong()
                        AppVarManager.getInstance().getmStore().class_name = class_name
                        // When currentStore is null, the new-store flag update is skipped.
                        AppVarManager.getInstance().currentStore?.is_newstore = 0

                        view?.onSuccess()
                    } else {
                        view?.showMessage(entityComplete.errorMessage)
                    }
                } else {
                    // A null parse result is reported with a fixed retry message rather than a
                    // server error.
                    view?.showMessage("数据解析失败，请重试")
                }
            }
        })
    }

    fun loadStoreClasses(no_store: Boolean) {
        if (!isNetworkAvailable()) {
            if (view != null) {
                view!!.onNetworkUnavailable()
            }
            return
        }
        val params = RequestParams()
        // Booleans travel as the strings "true" or "false", and is_different is always "false".
        params.put("store_id", AppVarManager.getInstance().getmStore().id.toString())
        params.put("no_store", no_store.toString())
        params.put("is_different", false.toString())
        requestManager.postForm(StoreApi.getInstance().getStoreClass(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String?) {
                handleSuccess(o as String)
            }

            fun handleError(s: String) {
                view?.onError(s)
            }

            override fun onError(o: String?) {
                handleError(o as String)
            }

            fun handleSuccess(s: String) {
                val dataEntity = Gson().fromJson<DataEntity<StoreClassBean>>(s, StoreClassTypeToken().type)
                if (dataEntity != null) {
                    if (dataEntity.errorCode == 0 && dataEntity.data != null) {
                        // The data carries its own errorCode. With outer 0 and inner 2, onError
                        // still receives the outer errorMessage.
                        if (dataEntity.data.errorCode == 0) {
                            view?.showIndustryTypes(dataEntity.data.list)
                        } else {
                            view?.onError(dataEntity.errorMessage)
                        }
                    } else {
                        view?.onError(dataEntity.errorMessage)
                    }
                } else {
                    // A null parse result gets the same fixed retry message that updateStore uses.
                    view?.onError("数据解析失败，请重试")
                }
            }

        })
    }
}
