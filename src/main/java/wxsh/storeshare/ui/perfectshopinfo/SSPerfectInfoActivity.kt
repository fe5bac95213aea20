/*
 * Collects a store's required profile (name, industry and a three-level area plus detail address)
 * and submits it through StoreEditPresenter. On creation it shows a progress dialog and asks the
 * presenter for industry classes, which showIndustryTypes appends to allianceList as unselected
 * AllianceSelectBean items. The industry popup and the adapter are both built over allianceList,
 * and validateAndSave later reads the selected bean's class_id and address_name from it. The
 * address comes back from SSPerfectAddressActivity through onActivityResult, and a successful
 * update opens SSPerfectOtherShopInfoActivity and closes this screen.
 */
package wxsh.storeshare.ui.perfectshopinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.IndustryTypeBean
import wxsh.storeshare.beans.alliance.AllianceSelectBean
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.store.IndustryTypeView
import wxsh.storeshare.mvp.store.StoreEditPresenter
import wxsh.storeshare.ui.adapter.allypk.AllianceSelectAdapter
import wxsh.storeshare.util.AppVarManager
import wxsh.storeshare.util.LayoutUtil
import wxsh.storeshare.util.StoreSnUtils
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.popup.industry.IndustryPopupWindow

/**
 * 完善信息
 */
class SSPerfectInfoActivity : MvpActivity<BasePresenter<*>>(), IndustryTypeView {

    private lateinit var titleTV: TextView
    private lateinit var backLL: LinearLayout
    private lateinit var saveBtn: Button
    private lateinit var locationLL: LinearLayout
    private lateinit var industryLL: LinearLayout
    private lateinit var storeNameLL: LinearLayout
    private lateinit var industryTV: TextView
    private lateinit var locationTV: TextView
    private lateinit var storeNameET: EditText

    private var industryPopup: IndustryPopupWindow? = null
    private var industryAdapter: AllianceSelectAdapter? = null

    /**
     * Request code for SSPerfectAddressActivity, checked again in onActivityResult.
     */
    private val requestCode = 3
    private var city = ""
    /**
     * Area codes from the address screen; validateAndSave needs at least three and sends the first
     * three, in order, as separate arguments to updateStore.
     */
    private var areaNos = ArrayList<String>()
    private var detailAddress = ""
    private val allianceList = ArrayList<AllianceSelectBean>()

    override fun createPresenter(): StoreEditPresenter {
        return StoreEditPresenter(this)
    }

    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this@SSPerfectInfoActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ss_perfect_info)
        initViews()
        initListeners()
        // This dialog is closed by showIndustryTypes, onError or onNetworkUnavailable once loading
        // ends.
        showMessageDialog()
        (presenter as StoreEditPresenter).loadStoreClasses(false)
    }

    /**
     * The casts throw if a layout id points at a view of a different type.
     */
    private fun initViews() {
        titleTV = findViewById<View>(R.id.commonbar_title) as TextView
        backLL = findViewById<View>(R.id.commonbar_back) as LinearLayout
        saveBtn = findViewById<View>(R.id.saveBtn) as Button
        locationLL = findViewById<View>(R.id.locationLL) as LinearLayout
        industryLL = findViewById<View>(R.id.industryLL) as LinearLayout
        storeNameLL = findViewById<View>(R.id.storeNameLL) as LinearLayout
        industryTV = findViewById<View>(R.id.industryTV) as TextView
        locationTV = findViewById<View>(R.id.locationTV) as TextView
        storeNameET = findViewById<View>(R.id.storeNameET) as EditText
        titleTV.text = "\u5fc5\u586b\u4fe1\u606f"
        // The back row is hidden, and onKeyDown also swallows the hardware back key, so this
        // screen offers no way back.
        backLL.visibility = View.GONE
    }

    private fun initListeners() {
        backLL.setOnClickListener(clickListener)
        saveBtn.setOnClickListener(clickListener)
        locationLL.setOnClickListener(clickListener)
        industryLL.setOnClickListener(clickListener)
        // allianceList is still empty here and is filled in place by showIndustryTypes, which then
        // notifies this adapter.
        industryAdapter = AllianceSelectAdapter(this, allianceList)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Property initializers run when the activity object is constructed, before onCreate, so this
     * listener already exists when initListeners attaches it.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.commonbar_back -> {
                finish()
            }

            R.id.saveBtn -> {
                validateAndSave()
            }

            R.id.industryLL -> {
                showIndustryPicker()
            }

            R.id.locationLL -> {
                // The same three keys are read back in onActivityResult, so both sides must stay
                // in step.
                val extras = Bundle()
                extras.putString("detailAddress", detailAddress)
                extras.putString("city", city)
                extras.putStringArrayList("mAreaNos", areaNos)
                val intent = Intent(this@SSPerfectInfoActivity, SSPerfectAddressActivity::class.java)
                intent.putExtras(extras)
                startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * 保存
     */
    private fun validateAndSave() {
        val name = storeNameET.text.toString()
        var classId = ""
        var industry1 = ""
        // The loop does not stop at the first match, so if several beans are selected, the last
        // one in list order supplies classId and industry1.
        for (bean in allianceList) {
            if (bean.isSelect) {
                classId = bean.class_id
                industry1 = bean.address_name
            }
        }
        // Coordinates come from the global store in AppVarManager, not from anything entered on
        // this screen.
        val lat = StringUtils.formatDouble(AppVarManager.getInstance().getmStore().location_lat)
        val lng = StringUtils.formatDouble(AppVarManager.getInstance().getmStore().location_lng)

        // Checks run in order and only the first failure shows a toast; for example, an empty name
        // with no industry reports only the name.
        if (name.isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u540d\u79f0\u4fe1\u606f")
        } else if (classId.isEmpty() || industry1.isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u884c\u4e1a\u4fe1\u606f")
        } else if (areaNos.size < 3) {
            showToast("\u8bf7\u586b\u5199\u5730\u5740\u4fe1\u606f")
        } else {
            // The dialog stays up until onSuccess, showMessage, onError or onNetworkUnavailable
            // dismisses it.
            showMessageDialog()
            (presenter as StoreEditPresenter).updateStore(name, StoreSnUtils.toSn(name), classId, industry1, lat, lng, areaNos[0], areaNos[1], areaNos[2], detailAddress)
        }
    }

    private fun showIndustryPicker() {
        // The popup is created once and then reused, so later clicks show the same instance over
        // the same allianceList.
        if (industryPopup == null) {
            industryPopup = IndustryPopupWindow(this, allianceList, industryListener)
        }
        industryPopup?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        LayoutUtil.setWindowAlpha(this@SSPerfectInfoActivity, 0.6f)
    }

    private val industryListener = object : IndustryPopupWindow.OnIndustryChosenListener {
        // Only the label changes here; classId is not kept, and validateAndSave takes the industry
        // from each bean's isSelect flag instead.
        override fun onIndustryChosen(industryName: String, classId: String) {
            industryTV.text = industryName
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The parameter hides the field of the same name, so this.requestCode is needed to compare
        // against the field.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val extras = data?.extras
            if (extras == null) {
                ToastUtil.showToast("界面传值错误")
            } else {
                detailAddress = extras.getString("detailAddress", "")
                city = extras.getString("city", "")
                // This replaces the whole list, so the size check in validateAndSave applies to
                // whatever the address screen returned.
                areaNos = extras.getStringArrayList("mAreaNos")
                locationTV.text = detailAddress
            }
        }
    }


    override fun onSuccess() {
        dismissMessageDialog()
        showToast("\u4fdd\u5b58\u6210\u529f")
        // finish() after startActivity takes this screen off the back stack, so the user cannot
        // return to it after saving.
        val intentP = Intent(this@SSPerfectInfoActivity, SSPerfectOtherShopInfoActivity::class.java)
        startActivity(intentP)
        finish()
    }

    override fun showMessage(message: String) {
        dismissMessageDialog()
        showToast(message)
    }

    override fun onError(response: String) {
        dismissMessageDialog()
        showToast(response)
    }

    override fun showIndustryTypes(list: List<IndustryTypeBean>) {
        dismissMessageDialog()
        // Items are appended without clearing, so a second delivery would add each class twice.
        for (bean in list) {
            allianceList.add(AllianceSelectBean(bean.class_name, false, bean.id))
        }
        industryAdapter?.notifyDataSetChanged()
    }
}
