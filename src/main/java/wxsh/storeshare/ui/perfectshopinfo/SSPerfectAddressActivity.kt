/*
 * Collects a merchant's region and detail address, confirms them through a map screen, and returns
 * the result to the caller. Incoming extras prefill city, area codes and detail address, and a
 * choice in the AddressPopup replaces city and areaNos. Pressing the right text validates both
 * fields and starts MapActivity for a result. Only when that returns RESULT_OK does the activity
 * send back city, areaNos and the address read from the Store held by AppVarManager, then finish.
 * The keys it returns match the keys it reads on start.
 */
package wxsh.storeshare.ui.perfectshopinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.base.BaseNewActivity
import wxsh.storeshare.beans.Store
import wxsh.storeshare.ui.MapActivity
import wxsh.storeshare.util.AppVarManager
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.view.popup.AddressPopup

//地址确定
class SSPerfectAddressActivity : BaseNewActivity() {

    /**
     * The same code starts MapActivity and is matched in onActivityResult, so results from any
     * other request are ignored.
     */
    private val requestCode = 0x003

    private lateinit var titleTV: TextView
    private lateinit var backLL: LinearLayout
    private lateinit var rightTextTV: TextView
    private lateinit var areaLayout: LinearLayout
    private lateinit var detailAddressET: EditText
    private lateinit var mainAddressTV: TextView
    private var inputMethodManager: InputMethodManager? = null
    /**
     * Created on first use and then reused for later openings.
     */
    private var areaDialog: AddressPopup? = null
    private var city = ""//商户所在地区域名
    /**
     * Starts empty. The caller's list replaces it on start, and each popup choice then clears and
     * refills it.
     */
    private var areaNos: ArrayList<String> = ArrayList()//商户所在地区域码
    private var detailAddress = ""//商户详细地址


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ss_perfect_address)
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initViews()

        val extras = intent.extras
        if (extras != null) {
            // Missing keys fall back to "", so an empty city later triggers the region toast.
            detailAddress = extras.getString("detailAddress", "")
            city = extras.getString("city", "")
            areaNos = extras.getStringArrayList("mAreaNos")
            mainAddressTV.text = city
            detailAddressET.setText(detailAddress)
        }
    }

    private fun initViews() {
        titleTV = findViewById(R.id.commonbar_title)
        backLL = findViewById(R.id.commonbar_back)
        rightTextTV = findViewById(R.id.commonbar_right_text)
        areaLayout = findViewById(R.id.changeAreaLayout)
        detailAddressET = findViewById(R.id.detailAddressET)
        mainAddressTV = findViewById(R.id.mainAddressTV)

        titleTV.text = "商家地址"
        rightTextTV.visibility = View.VISIBLE
        rightTextTV.text = "完成"
        backLL.setOnClickListener(clickListener)
        rightTextTV.setOnClickListener(clickListener)
        areaLayout.setOnClickListener(clickListener)
    }

    // 地址名称选择框点击事件
    private fun displayAreaDialog() {
        // The popup is built once, and refreshWheels runs before every show.
        if (areaDialog == null) {
            areaDialog = AddressPopup(this, areaCallback)
        }
        areaDialog?.refreshWheels()
        areaDialog?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    private val clickListener = View.OnClickListener { view ->
        //若键盘打开，关闭键盘
        if (inputMethodManager != null) {
            // The keyboard is hidden before any click is handled, including back and the area
            // picker.
            inputMethodManager?.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        }
        when (view.id) {
            R.id.commonbar_back -> finish()

            R.id.commonbar_right_text -> {
                // The text field is read at the moment of pressing, so later edits count even
                // without focus changes.
                detailAddress = detailAddressET.text.toString()
                // The region is checked first. If both fields are empty, only the region toast
                // appears.
                if (StringUtils.isEmpty(city)) {
                    ToastUtil.showToast("地区信息不能为空！")
                    return@OnClickListener
                }
                if (!StringUtils.isEmpty(detailAddress)) {
                    // The map opens only when both the region and the detail address are
                    // non-empty.
                    openMap()
                } else {
                    ToastUtil.showToast("地址不能为空！")
                }
            }
            R.id.changeAreaLayout -> displayAreaDialog()
        }
    }

    private val areaCallback = object : AddressPopup.AddressSelectedListener {
        override fun onAddressSelected(address: String?, districtName: String?, districtList: List<String>) {
            // The popup must supply a non-null address here. The district name it passes is not
            // used.
            city = address!!
            // Clearing and refilling keeps the same list object, so the list returned later holds
            // only the latest selection.
            areaNos.clear()
            areaNos.addAll(districtList)
            mainAddressTV.text = city
        }
    }

    private fun openMap() {
        val intent = Intent()
        intent.setClass(this@SSPerfectAddressActivity, MapActivity::class.java)
        // MapActivity receives a "from" tag, the chosen city and the typed address.
        intent.putExtra("from", "perfectInfo")
        intent.putExtra("city", city)
        intent.putExtra("address", detailAddress)
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the map screen is cancelled or returns any other code, this screen stays open with
        // its entries kept.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            //地址设置完成
            val intent = Intent()
            val  bundle = Bundle()
            // The returned detail address comes from the Store held by AppVarManager, not from
            // detailAddressET. City and areaNos come from this screen's own state.
            val mShop: Store = AppVarManager.getInstance().getmStore()
            bundle.putString("detailAddress", mShop.address)
            bundle.putString("city", city)
            bundle.putStringArrayList("mAreaNos", areaNos)
            intent.putExtras(bundle)
            // Setting the result and then finishing hands the bundle back to the caller. Its keys
            // match those read in onCreate, so the caller can pass it back in unchanged.
            this.setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


}
