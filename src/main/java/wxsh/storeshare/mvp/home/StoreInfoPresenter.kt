/*
 * Loads the logged-in staff member's store and sends a store logout call, reporting both to the
 * attached home view. loadStoreInfo fetches JSON for the staff store_id and parses it with
 * StoreInfoTypeToken. When a store is present, it saves that store as the global default before
 * calling onStoreInfoLoaded. checkStore only signals completion.
 */
package wxsh.storeshare.mvp.home

import com.google.gson.Gson
import wxsh.storeshare.beans.Image
import wxsh.storeshare.beans.Store
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.StoreImagesEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppVarManager
import java.util.ArrayList

class StoreInfoPresenter(private val mView: HomeView?) : BasePresenter<HomeView>() {

    init {
        attachView(mView)
    }

    fun loadStoreInfo() {
        // This needs a staff record already held by AppVarManager, because its store_id chooses
        // which store URL is fetched.
        val staff = AppVarManager.getInstance().getmStaff()
        requestManager.getJson(StoreApi.getInstance().getStoreInfo(staff.store_id), object : HttpCallbacks.ResponseCallback<String> {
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
                val imagesEntity = Gson().fromJson<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>>(s, StoreInfoTypeToken().type)
                // A missing envelope, data or store counts as failure, and the server's
                // errorMessage is shown instead of loading.
                if (imagesEntity == null || imagesEntity.data == null || imagesEntity.data.store == null) {
                    view?.showMessage(imagesEntity!!.errorMessage)
                    return
                }
                // The store is stored globally before the view is told it is loaded.
                AppVarManager.getInstance().setDefaultStore(imagesEntity.data.store)
                view?.onStoreInfoLoaded()
            }
        })
    }

    /**
     * Both callbacks end in onLogoutFinished(notify), so the response body is never read.
     */
    fun checkStore(method: String, code: String, notify: Boolean) {
        // The method and code arguments go straight into the logout URL built by StoreApi.
        requestManager.getJson(StoreApi.getInstance().logoutStore(method, code), object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String?) {
                handleSuccess(o as String)
            }

            fun handleError(s: String) {
                view?.onLogoutFinished(notify)
            }

            override fun onError(o: String?) {
                handleError(o as String)
            }

            fun handleSuccess(s: String) {
                view?.onLogoutFinished(notify)
            }

        })
    }

}
