/*
 * Fetches the banner list and passes it to the attached main-image view. loadBanners posts to the
 * banner URL. Error strings go to showError. A successful body is logged, parsed by Gson with
 * BannerTypeToken so the nested generic type survives, and its data.bannerList is handed to
 * showMainImages.
 */
package wxsh.storeshare.mvp.home

import android.util.Log
import com.google.gson.Gson
import wxsh.storeshare.beans.SSMainImgContainerEntity
import wxsh.storeshare.beans.SSMainImgEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.mvp.BasePresenter

class BannerPresenter(private val mView: MainImageView?) : BasePresenter<MainImageView>() {

    init {
        // Attaching in init sets the view before any load call, so the callbacks' view lookups
        // have a target.
        attachView(mView)
    }

    fun loadBanners() {
        val url = StoreApi.getInstance().bannerList
        requestManager.postText(url, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String?) {
                handleSuccess(o as String)
            }

            fun handleError(s: String) {
                view?.showError(s)
            }

            override fun onError(o: String?) {
                handleError(o as String)
            }

            fun handleSuccess(s: String) {
                Log.d("test", s)
                // A plain Class argument would lose the nested generic types to erasure, so the
                // token's captured type is passed instead.
                val dataEntity = Gson().fromJson<DataEntity<SSMainImgContainerEntity<List<SSMainImgEntity>>>>(s, BannerTypeToken().type)
                view?.showMainImages(dataEntity.data.bannerList)
            }
        })
    }
}
