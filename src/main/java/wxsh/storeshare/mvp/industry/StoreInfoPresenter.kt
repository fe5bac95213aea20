/*
 * Sends store edits and lookups to the backend and passes each result back to an attached
 * IndustryView. Most public methods first check network availability. Each then builds
 * RequestParams, posts through requestManager and handles the reply in an anonymous callback,
 * which parses the JSON with Gson and one of the private TypeToken classes below. State is shared
 * through the AppVarManager singleton: requests read the current store id from it, and successful
 * replies write the address or the default store back into it. A logo change takes two requests in
 * order: uploadLogo sends the file, then passes the server's returned file name to updateLogo.
 */
package wxsh.storeshare.mvp.industry

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import wxsh.storeshare.beans.Image
import wxsh.storeshare.beans.Store
import wxsh.storeshare.beans.StoreClassBean
import wxsh.storeshare.beans.staticbean.BaseEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.StoreImagesEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppVarManager
import wxsh.storeshare.util.StringUtils

class StoreInfoPresenter(private val view: IndustryView) : BasePresenter<IndustryView>() {
    /**
     * The view is attached during construction, so mView is set before any method runs. That
     * matters because several offline branches dereference mView with !!.
     */
    init {
        attachView(view)
    }

    /**
     * 修改店铺地址信息
     *
     * @param location_lat  纬度信息
     * @param location_lng  经度信息
     * @param province_id   省份id
     * @param city_id       城市id
     * @param district_id   地区id
     * @param address       地址信息
     */
    fun updateAddress(location_lat: String, location_lng: String, province_id: String, city_id: String, district_id: String, address: String) {
        // When offline, the method returns before any request is built, so no callback will fire
        // for this call.
        if (!isNetworkAvailable) {
            mView!!.onNetworkUnavailable()
            return
        }

        val params = RequestParams()
        params.put("location_lat", location_lat)
        params.put("location_lng", location_lng)
        params.put("province_id", province_id)
        params.put("city_id", city_id)
        params.put("district_id", district_id)
        params.put("address", address)
        //店铺ID
        params.put("store_id", AppVarManager.getInstance().getmStore().getId().toString())
        // The callback runs after the response arrives. The captured address parameter is the
        // value written to the cached store on success.
        requestManager.postForm(StoreApi.getInstance().modifyStorePosition(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String) {
                parseResponse(o as String)
            }

            override fun onFailure(o: String) {
                showFailure(o as String)
            }

            private fun parseResponse(response: String) {
                if (mView == null) {
                    return
                }
                // Success needs both the outer and the inner ErrorCode to be 0 and the data to be
                // non-null. For example, an outer 0 with an inner 1 reaches showSaveError with the
                // outer message.
                val baseEntity = Gson().fromJson<DataEntity<BaseEntity>>(response, UpdateAddressTypeToken().getType())
                if (baseEntity != null) {
                    if (baseEntity.getErrorCode() == 0 && baseEntity.getData() != null) {
                        val entity = baseEntity.getData()
                        if (entity!!.getErrorCode() == 0) {
                            // Only the address is updated locally. The latitude, longitude and
                            // region ids sent above are not copied into the cached store.
                            AppVarManager.getInstance().getmStore().setAddress(address)
                            mView!!.onSaveSuccess()
                        } else {
                            mView!!.showSaveError(baseEntity.getErrorMessage())
                        }
                    } else {
                        mView!!.showSaveError(baseEntity.getErrorMessage())
                    }
                } else {
                    // A null result from Gson, for example from an empty body, is reported as a
                    // parse failure.
                    mView!!.showSaveError("数据解析失败，请重试")
                }
            }

            // A transport failure message is shown unchanged.
            private fun showFailure(response: String) {
                if (mView == null) {
                    return
                }
                mView!!.showSaveError(response)
            }
        })
    }

    /**
     * 保存店铺所选行业类型
     */
    fun deleteStoreClass(class_id: String) {
        if (!isNetworkAvailable) {
            mView!!.onNetworkUnavailable()
            return
        }
        val params = RequestParams()
        params.put("store_id", AppVarManager.getInstance().getmStore().getId().toString())
        params.put("class_id", class_id)

        requestManager.postForm(StoreApi.getInstance().modifyStoreClass(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String) {
                parseResponse(o as String)
            }

            override fun onFailure(o: String) {
                showFailure(o as String)
            }

            // There is no early null check here. Each view call uses a safe call, so a null mView
            // silently drops the result.
            private fun parseResponse(response: String) {
                // Uses the same two-level ErrorCode check as updateAddress. On success the view is
                // told through onEmpty.
                val baseEntity = Gson().fromJson<DataEntity<BaseEntity>>(response, DeleteStoreClassTypeToken().getType())
                if (baseEntity != null) {
                    if (baseEntity.getErrorCode() == 0 && baseEntity.getData() != null) {
                        val entity = baseEntity.getData()
                        if (entity!!.getErrorCode() == 0) {
                            mView?.onEmpty()
                        } else {
                            mView?.showError(baseEntity.getErrorMessage())
                        }
                    } else {
                        mView?.showError(baseEntity.getErrorMessage())
                    }
                } else {
                    mView?.showError("数据解析失败，请重试")
                }
            }

            private fun showFailure(response: String) {
                mView?.showError(response)
            }
        })
    }

    /**
     * 重新获取选中的店铺信息
     */
    fun loadStoreInfo() {
        // This request skips the network check. It takes the store id from the current staff
        // record rather than from the cached store used by the other methods.
        requestManager.getJson(StoreApi.getInstance().getStoreInfo(AppVarManager.getInstance().getmStaff().store_id), object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String) {
                parseResponse(o as String)
            }

            override fun onFailure(o: String) {
                showFailure(o as String)
            }

            private fun parseResponse(response: String) {
                val storeInfoTypeEntity = Gson().fromJson<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>>(response, StoreInfoTypeToken().getType())
                // The reply, its data and the nested store must all be non-null. The store
                // replaces the default store in AppVarManager before onRefresh, so the view reads
                // the new values.
                if (storeInfoTypeEntity != null && storeInfoTypeEntity.getData() != null && storeInfoTypeEntity.getData()!!.store != null) {
                    AppVarManager.getInstance().setDefaultStore(storeInfoTypeEntity.getData()!!.store!!)
                    mView?.onRefresh()
                } else if (storeInfoTypeEntity == null) {
                    mView?.showSubmitError("数据解析失败，请重试")
                } else {
                    mView?.showSubmitError(storeInfoTypeEntity.getErrorMessage())
                }
            }

            private fun showFailure(response: String) {
                mView?.showSubmitError(response)
            }
        })
    }

    /**
     * 获取行业类型列表
     */
    fun loadIndustryTypes(showMore: Boolean) {
        if (!isNetworkAvailable) {
            mView?.onNetworkUnavailable()
            return
        }
        val params = RequestParams()
        params.put("store_id", AppVarManager.getInstance().getmStore().getId().toString())
        // showMore is sent as the string "true" or "false" under no_store, while is_different is
        // always sent as "false".
        params.put("no_store", showMore.toString())
        params.put("is_different", false.toString())
        requestManager.postForm(StoreApi.getInstance().getStoreClass(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String) {
                parseResponse(o as String)
            }

            override fun onFailure(o: String) {
                showFailure(o as String)
            }

            private fun parseResponse(response: String) {
                // Uses the same outer and inner ErrorCode check as the other form requests. On
                // success the bean's list is handed to the view as is.
                val industryTypeEntity = Gson().fromJson<DataEntity<StoreClassBean>>(response, IndustryTypeListTypeToken().getType())
                if (industryTypeEntity != null) {
                    if (industryTypeEntity.getErrorCode() == 0 && industryTypeEntity.getData() != null) {
                        val classBean = industryTypeEntity.getData()
                        if (classBean!!.getErrorCode() == 0) {
                            val list = classBean.list
                            mView?.showIndustries(list)
                        } else {
                            mView?.showDeleteError(industryTypeEntity.getErrorMessage())
                        }
                    } else {
                        mView?.showDeleteError(industryTypeEntity.getErrorMessage())
                    }
                } else {
                    mView?.showDeleteError("数据解析失败，请重试")
                }
            }

            private fun showFailure(response: String) {
                mView?.showDeleteError(response)
            }
        })
    }

    /**
     * 上传logo图片
     *
     * @param file  图片文件
     */
    fun uploadLogo(file: File?) {
        if (!isNetworkAvailable) {
            mView!!.onNetworkUnavailable()
            return
        }
        val params = RequestParams()

        // With a null file, or one that throws FileNotFoundException, the multipart request is
        // still sent without a shop_logo part.
        if (file != null) {
            try {
                params.putFile("shop_logo", file)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }

        requestManager.postMultipart(StoreApi.getInstance().uploadFile(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String) {
                parseResponse(o as String)
            }

            override fun onFailure(o: String) {
                showFailure(o as String)
            }

            private fun parseResponse(response: String) {
                if (mView == null) {
                    return
                }
                try {
                    // This reply is read with org.json instead of Gson, and ErrorCode is compared
                    // as the string "0".
                    val json = JSONObject(response)
                    val errorCode = json.getString("ErrorCode")

                    if ("0" == errorCode) {
                        // Data must be an array, and only the FileName of its first element is
                        // used. An empty array throws JSONException, which is caught below.
                        val jsArr = json.getJSONArray("Data")
                        val jsObj = jsArr.getJSONObject(0)
                        val imgFile = jsObj.getString("FileName")

                        if (!StringUtils.isEmpty(imgFile)) {
                            // Chains into the second request. updateLogo runs its own network
                            // check and reports its own result to the view.
                            updateLogo(imgFile)
                        }
                    } else {
                        mView!!.showWarning("数据解析失败，请重试")
                    }
                } catch (e: JSONException) {
                    // Malformed JSON or a missing key ends here with only a log entry and no view
                    // callback.
                    e.printStackTrace()
                }
            }

            private fun showFailure(response: String) {
                if (mView == null) {
                    return
                }
                mView!!.showWarning(response)
            }
        })
    }

    /**
     * 修改店铺logo
     */
    fun updateLogo(logo: String?) {
        if (!isNetworkAvailable) {
            mView?.onNetworkUnavailable()
            return
        }

        val params = RequestParams()
        // A null or empty logo leaves logo_img out, but the form is still posted.
        if (!logo.isNullOrEmpty()) {
            params.put("logo_img", logo)
        }

        requestManager.postForm(StoreApi.getInstance().modifyStoreOther(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String) {
                parseResponse(o as String)
            }

            override fun onFailure(o: String) {
                showFailure(o as String)
            }

            private fun parseResponse(response: String) {
                if (mView == null) {
                    return
                }
                // Parses into the BaseEntity from wxsh.storeshare.beans, not the staticbean
                // BaseEntity imported at the top. Success checks only the outer ErrorCode and
                // non-null data, with no inner code.
                val baseEntity = Gson().fromJson<DataEntity<wxsh.storeshare.beans.BaseEntity>>(response, UpdateLogoTypeToken().getType())
                if (baseEntity != null) {
                    if (baseEntity.getErrorCode() == 0 && baseEntity.getData() != null) {
                        mView!!.showLoadError(logo)
                    } else {
                        mView!!.showWarning(baseEntity.getErrorMessage())
                    }
                } else {
                    mView!!.showWarning("数据解析失败，请重试")
                }
            }

            private fun showFailure(response: String) {
                if (mView == null) {
                    return
                }
                mView!!.showWarning(response)
            }
        })
    }

    /**
     * Gson needs an anonymous or named TypeToken subclass to keep generic arguments at runtime.
     * Each class here fixes the exact reply shape one callback parses.
     */
    private inner class StoreInfoTypeToken : TypeToken<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>>()

    /**
     * Describes the same type as UpdateAddressTypeToken, and each is used by its own method.
     */
    private inner class DeleteStoreClassTypeToken : TypeToken<DataEntity<BaseEntity>>()

    /**
     * Fully qualified so that it refers to the beans BaseEntity, matching the parse in updateLogo.
     */
    private inner class UpdateLogoTypeToken : TypeToken<DataEntity<wxsh.storeshare.beans.BaseEntity>>()

    private inner class UpdateAddressTypeToken : TypeToken<DataEntity<BaseEntity>>()

    /**
     * 获取获取行业类型列表解析使用
     */
    private inner class IndustryTypeListTypeToken : TypeToken<DataEntity<StoreClassBean>>()
}
