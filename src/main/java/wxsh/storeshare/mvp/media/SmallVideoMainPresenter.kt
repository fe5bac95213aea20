/*
 * Drives a media upload screen through an attached MediaUploadView. Each public method builds
 * RequestParams, sends one request through requestManager, and in the callback parses the JSON
 * with Gson into a DataEntity wrapper using one of the TypeToken subclasses at the bottom. The
 * outcome is then routed to a matching success or error method on the view. Store id, login token
 * and staff come from AppSession. Callbacks read the nullable view each time, so a null view makes
 * them do nothing.
 */
package wxsh.storeshare.mvp.media

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileNotFoundException
import wxsh.storeshare.beans.BaseEntity
import wxsh.storeshare.beans.Image
import wxsh.storeshare.beans.staticbean.AliyunTokenEntity
import wxsh.storeshare.beans.staticbean.CredentialEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.ImageFilesEntity
import wxsh.storeshare.beans.staticbean.ImagesEntityV2
import wxsh.storeshare.beans.staticbean.RecommendGood
import wxsh.storeshare.beans.staticbean.SelfMediaMainEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppSession

class SmallVideoMainPresenter constructor(view: MediaUploadView) : BasePresenter<MediaUploadView>() {

    private val TAG = "SmallVideoMainPresenter"

    init {
        attachView(view)
    }


    /**
     * Posts to the assumeRole URL and hands the returned credentials to onTokenReceived. When
     * AppSession has no default store, the form is sent without ActionName.
     */
    fun loadAliyunToken() {
        val url = StoreApi.getInstance().assumeRole()
        val params = RequestParams()
        if (AppSession.getInstance().getDefaultStore() != null) {
            val store = AppSession.getInstance().getDefaultStore()!!
            params.put("ActionName", store.id.toString())
        }

        requestManager.postForm(url, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                try {

                    val entity = Gson().fromJson<DataEntity<CredentialEntity<AliyunTokenEntity>>>(
                            response, AliyunTokenTypeToken().type)
                    // A non-zero errorCode or missing data shows a fixed message. A malformed body
                    // throws inside fromJson and is reported through the catch below with the
                    // exception message.
                    if (entity == null || entity.errorCode != 0 || entity.data == null) {
                        view?.showError("服务器数据转化失败")
                    } else {
                        view?.onTokenReceived(entity.data!!.credentials)
                    }
                } catch (ex: Exception) {
                    view?.showError(ex.message)
                }

            }

            override fun onFailure(response: String) {
                view?.showError(response)
            }
        })
    }

    /**
     * Saves the store display area. The response body is not parsed, so any HTTP success counts as
     * saved. loading is passed back unchanged to onStoreAreaSaved.
     */
    fun updateStoreArea(storeShow: String?, videoId: String?, videoImg: String?,
                        imgs1: ArrayList<String>, loading: Boolean, mode: Int,
                        mAdapterData: ArrayList<RecommendGood>) {
        val url = StoreApi.getInstance().updateStoreArea()
        val params = RequestParams()
        if (!storeShow.isNullOrEmpty()) {
            params.put("store_show", storeShow!!)
        } else {
            params.put("store_show", "")
        }

        // Blank values differ by field: a null storeShow is sent as an empty string, but a null
        // videoId or videoImg is sent as a single space.
        if (!videoId.isNullOrEmpty()) {
            params.put("video_id", videoId!!)
        } else {
            params.put("video_id", " ")
        }
        if (!videoImg.isNullOrEmpty()) {
            params.put("video_img", videoImg!!)
        } else {
            params.put("video_img", " ")
        }
        // Lists are sent as JSON text; for example, imgs1 of a.jpg and b.jpg becomes
        // ["a.jpg","b.jpg"].
        params.put("imgs1", Gson().toJson(imgs1))

        // Only mode 2 adds istry. On success, that mode also shows the raw response as a warning
        // instead of reporting a save.
        if (2 == mode) {
            //试用
            params.put("istry", "true")
        }
        //推荐商品
        params.put("good", Gson().toJson(mAdapterData))


        requestManager.postForm(url, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                if (2 == mode) {
                    view?.showWarning(response)
                } else {
                    view?.onStoreAreaSaved(loading)
                }
            }

            override fun onFailure(response: String) {
                view?.showUploadError(response)
            }
        })
    }


    /**
     * Posts an empty form to the selfMedia URL. Unlike the other loaders, both errors and bad data
     * are reported through showMessage.
     */
    fun loadStoreArea() {
        val url = StoreApi.getInstance().selfMedia
        val params = RequestParams()
        requestManager.postForm(url, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                try {
                    val entity = Gson().fromJson<DataEntity<SelfMediaMainEntity<List<String>>>>(
                            response, StoreAreaTypeToken().type)
                    if (entity == null || entity.errorCode != 0 || entity.data == null) {
                        view?.showMessage("服务器数据转化失败")
                    } else {
                        view?.onMediaLoaded(entity.data!!)
                    }
                } catch (ex: Exception) {
                    view?.showMessage(ex.message)
                }

            }

            override fun onFailure(response: String) {
                view?.showMessage(response)
            }
        })
    }

    fun uploadProductPics(productPics: ArrayList<String>, position: Int, flag: Boolean) {

        // The request is skipped entirely when offline, and only onNetworkUnavailable is called.
        if (!isNetworkAvailable()) {
            view?.onNetworkUnavailable()
            return
        }

        val params = RequestParams()
        var i = 0
        // Files are keyed by their position as "0", "1" and so on. The try wraps the whole loop,
        // so a FileNotFoundException stops adding any later paths, but the request is still sent.
        // For example, paths a, missing, c send only "0"=a.
        try {
            for (imagePath in productPics) {
                params.putFile(i.toString(), File(imagePath))
                i++
            }
        } catch (ex: FileNotFoundException) {
            ex.printStackTrace()
        }

        requestManager.postMultipart(StoreApi.getInstance().uploadFile(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                // A local copy lets the rest of the callback use one non-null view without
                // repeated safe calls.
                val v = view
                v ?: return
                val entity = Gson().fromJson<DataEntity<List<ImageFilesEntity>>>(
                        response, ProductPicsTypeToken().type)
                if (entity != null) {

                    if (entity.errorCode == 0 && entity.data != null) {
                        // position and flag are echoed back untouched, so the view can tie the
                        // uploaded files to the item that started the upload.
                        v.onImagesUploaded(entity.data, position, flag)
                    } else {
                        v.showNetworkError(entity.errorMessage)
                    }

                } else {
                    v.showNetworkError("数据解析失败，请重试")
                }

            }

            override fun onFailure(response: String) {
                val v = view
                v ?: return
                v.showNetworkError(response)
            }
        })
    }

    /**
     * Uploads a single file keyed by index. A null file still sends the request, just with no file
     * part.
     */
    fun uploadImageFile(index: Int, file: File?) {

        if (!isNetworkAvailable()) {
            view?.onNetworkUnavailable()
            return
        }

        val params = RequestParams()
        file?.let {
            try {
                params.putFile(index.toString(), it)
            } catch (ex: FileNotFoundException) {
                ex.printStackTrace()
            }
        }

        requestManager.postMultipart(StoreApi.getInstance().uploadFile(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                val v = view
                v ?: return
                val entity = Gson().fromJson<DataEntity<List<ImageFilesEntity>>>(
                        response, ImageFileListTypeToken().type)
                if (entity != null) {

                    if (entity.errorCode == 0 && entity.data != null) {
                        // Only the first returned file's FileNameUrl is passed on to
                        // showSubmitError.
                        v.showSubmitError(entity.data!![0].FileNameUrl)
                    } else {
                        v.showLoadError(entity.errorMessage)
                    }

                } else {
                    v.showLoadError("数据解析失败，请重试")
                }

            }

            override fun onFailure(response: String) {
                val v = view
                v ?: return
                v.showLoadError(response)
            }
        })
    }


    /**
     * Uploads store images along with the login token and the staff store_id.
     */
    fun uploadImages(imageFiles: ArrayList<String>, position: Int, flag: Boolean) {
        val params = RequestParams()
        params.put("token", AppSession.getInstance().getLoginToken())
        val staff = AppSession.getInstance().getStaff()
        params.put("store_id", staff.store_id.toString())
        var i = 0
        // Missing files are skipped, but the counter still advances, so keys keep their list
        // positions. For example, paths a, missing, c send "0"=a and "2"=c.
        for (imagePath in imageFiles) {
            val file = File(imagePath)
            if (file.exists()) {
                params.putFile(i.toString(), file)
            }
            i++
        }
        val store = AppSession.getInstance().getDefaultStore()
        // A default store is required: if there is none, store?.id!! throws before any request is
        // made.
        requestManager.postMultipart(StoreApi.getInstance().uploadStoreImage(store?.id!!),
                params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                val entity = Gson().fromJson<DataEntity<ImagesEntityV2<List<Image>>>>(
                        response, ImagesTypeToken().type)
                if (entity != null) {
                    // Success needs both the outer errorCode and the inner data errorCode to be
                    // zero. Any other case shows the outer errorMessage.
                    if (entity.errorCode == 0 && entity.data != null && entity.data!!.errorCode == 0) {
                        view?.onItemResult(position, flag)
                        return
                    }
                    view?.showSaveError(entity.errorMessage)
                } else {
                    view?.showSaveError("数据解析失败，请重试")
                }
            }

            override fun onFailure(response: String) {
                val v = view
                v ?: return
                v.showSaveError(response)
            }
        })
    }

    /**
     * Sends a GET to the URL built by deleteStoreImage from the default store id and videoId, then
     * reports the result through the delete callbacks. Like uploadImages, it throws at once when
     * there is no default store.
     */
    fun loadVideoInfo(videoId: Long, position: Int, flag: Boolean) {
        val store = AppSession.getInstance().getDefaultStore()
        requestManager.getJson(StoreApi.getInstance().deleteStoreImage(store?.id!!, videoId),
                object : HttpCallbacks.ResponseCallback<String> {
                    override fun onSuccess(response: String) {

                        val entity = Gson().fromJson<DataEntity<BaseEntity>>(
                                response, BaseEntityTypeToken().type)
                        if (entity != null) {
                            // An inner errorCode failure and an outer one both show the outer
                            // errorMessage, so the view cannot tell them apart.
                            if (entity.errorCode == 0 && entity.data != null) {
                                if (entity.data!!.errorCode == 0) {
                                    view?.onItemDeleted(position, flag)
                                } else {
                                    view?.showDeleteError(entity.errorMessage)
                                }
                            } else {
                                view?.showDeleteError(entity.errorMessage)
                            }

                        } else {
                            view?.showDeleteError("数据解析失败，请重试")
                        }
                    }

                    override fun onFailure(response: String) {
                        view?.showDeleteError(response)
                    }
                })
    }


    /**
     * These subclasses keep the full generic types for Gson. ImageFileListTypeToken and
     * ProductPicsTypeToken describe the same type but are used by different upload methods.
     */
    class StoreAreaTypeToken : TypeToken<DataEntity<SelfMediaMainEntity<List<String>>>>()


    class AliyunTokenTypeToken : TypeToken<DataEntity<CredentialEntity<AliyunTokenEntity>>>()

    class BaseEntityTypeToken : TypeToken<DataEntity<BaseEntity>>()

    class ImageFileListTypeToken : TypeToken<DataEntity<List<ImageFilesEntity>>>()


    class ProductPicsTypeToken : TypeToken<DataEntity<List<ImageFilesEntity>>>()

    class ImagesTypeToken : TypeToken<DataEntity<ImagesEntityV2<List<Image>>>>()
}
