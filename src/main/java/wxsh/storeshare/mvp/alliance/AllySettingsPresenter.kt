/*
 * Loads and saves store-area (商圈) settings for an AllySettingView, using requestManager inherited
 * from BasePresenter. Each public method sends one request, and its callbacks route to a private
 * handler. The handlers parse the JSON with Gson through the two TypeToken classes and then report
 * to the view. A load reports through showSetting or showError, and a save reports through
 * onSuccess or onFailure. Every view call goes through ?., so results are dropped when no view is
 * attached.
 */
package wxsh.storeshare.mvp.alliance

import android.util.Log
import com.google.gson.Gson
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.beans.staticbean.AllySettingEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.TicketEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter

/**
 * 商圈设置的的Presenter
 */

class AllySettingsPresenter(settingView: AllySettingView) : BasePresenter<AllySettingView>() {
    /**
     * Used only as the Log tag.
     */
    private val tag = "AllySettingsPresenter"

    /**
     * Attaching in init means the view is already set before any load or save response can arrive.
     */
    init {
        attachView(settingView)
    }

    /**
     * 获取商圈设置的数据
     */
    fun loadAllySettings() {
        val storeArea = StoreApi.getInstance().getStoreArea()
        requestManager.getJson(storeArea, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String?) {
                handleAllySettingsResponse(o as String?)
            }

            override fun onFailure(o: String?) {
                handleAllySettingsError(o as String?)
            }
        })
    }

    /**
     * 保存商圈设置的数据
     */
    fun saveAllySettings(itemName: String, itemValue: Int, extraName: String?, extraValue: String?) {
        // Sends the value as decimal text. For example, ("x", 1, null, null) sends only x=1. The
        // extra pair is added only when extraName is neither null nor empty, and extraValue itself
        // may be null.
        val ajax = RequestParams().apply {
            put(itemName, itemValue.toString())
            if (!extraName.isNullOrEmpty()) {
                put(extraName, extraValue)
            }
        }
        val storeArea = StoreApi.getInstance().installStoreArea()
        // Logs the built form parameters before the POST is sent.
        Log.d(tag, "ajax = $ajax")
        requestManager.postForm(storeArea, ajax, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String?) {
                handleSaveResponse(o as String?)
            }

            override fun onFailure(o: String?) {
                handleSaveError(o as String?)
            }
        })
    }


    /********************************************private methods****************************************************/

    private fun handleAllySettingsResponse(response: String?) {
        try {
            // The TypeToken keeps the generic type, so data is parsed as AllySettingEntity. A null
            // response makes Gson return null, which leads to showError(null).
            val dataEntity = Gson().fromJson<DataEntity<AllySettingEntity?>>(response, AllySettingTypeToken().type)
            // A non-zero errorCode or null data goes to showError.
            if (dataEntity != null && dataEntity.errorCode == 0 && dataEntity.data != null) {
                // The !! relies on the null check on data in the same condition.
                view?.showSetting(dataEntity.data!!)
            } else {
                view?.showError(dataEntity?.errorMessage)
            }
        } catch (e: Exception) {
            // Parse exceptions, such as malformed JSON, reach the view as their message.
            view?.showError(e.message)
        }
    }

    private fun handleAllySettingsError(error: String?) {
        // A network-level failure is passed to the view as its raw text.
        view?.showError(error)
    }

    private fun handleSaveResponse(response: String?) {
        try {
            // Parsed as a ticket list, but only errorCode and the presence of data decide the
            // result; the tickets themselves are never read.
            val dataEntity = Gson().fromJson<DataEntity<TicketEntity<List<Ticket>?>?>?>(response, TicketListTypeToken().type)
            if (dataEntity != null && dataEntity.errorCode == 0 && dataEntity.data != null) {
                view?.onSuccess()
            } else {
                view?.onFailure(dataEntity?.errorMessage)
            }
        } catch (e: Exception) {
            // A parse failure on save is reported through onFailure, the same as a server error.
            view?.onFailure(e.message)
        }
    }

    private fun handleSaveError(error: String?) {
        view?.onFailure(error)
    }

}
