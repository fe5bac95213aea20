/*
 * Shows the default store's logo, name, industry, phone and address, all read from AppSession, and
 * lets the user change each of them. Name and phone open their own screens. Address opens a screen
 * that returns a result. Industry and logo open bottom popups. Every server call goes through the
 * presenter, cast to StoreInfoPresenter. Its IndustryView callbacks close the progress dialog,
 * then either toast or reload the store info. The logo is changed in three steps: camera (801) or
 * gallery (802), then crop (803), then upload.
 */
package wxsh.storeshare.ui.storesetting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import java.io.File
import wxsh.storeshare.R
import wxsh.storeshare.beans.IndustryTypeBean
import wxsh.storeshare.beans.alliance.AllianceSelectBean
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.industry.IndustryView
import wxsh.storeshare.mvp.industry.StoreInfoPresenter
import wxsh.storeshare.ui.adapter.allypk.AllianceSelectAdapter
import wxsh.storeshare.ui.perfectshopinfo.SSPerfectAddressActivity
import wxsh.storeshare.util.AppSession
import wxsh.storeshare.util.ImagePickerUtil
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.popup.PhotoSelectPopup
import wxsh.storeshare.view.popup.industry.IndustryPopupWindow

/**
 * The presenter is typed as BasePresenter<*>, so each call site casts it to StoreInfoPresenter;
 * that cast only holds because createPresenter returns that type.
 */
class StoreInfoEditActivity : MvpActivity<BasePresenter<*>>(), IndustryView {
    // 顶部标题栏
    private lateinit var commonbarTitle: TextView
    private lateinit var commonbarBack: LinearLayout
    private lateinit var storeLogoLayout: LinearLayout
    private lateinit var storeNameLayout: LinearLayout
    private lateinit var storeIndustryLayout: LinearLayout
    private lateinit var storePhoneLayout: LinearLayout
    private lateinit var storeAddressLayout: LinearLayout
    private lateinit var storeLogoImage: ImageView
    private lateinit var storeNameText: TextView
    private lateinit var storeIndustryText: TextView
    private lateinit var storePhoneText: TextView
    private lateinit var storeAddressText: TextView

    // 行业选择
    private var industryPopup: IndustryPopupWindow? = null
    private var industryAdapter: AllianceSelectAdapter? = null
    // 选图
    private var photoPopup: PhotoSelectPopup? = null
    private var cachedValue = ""
    /**
     * Request code 3 marks the address screen's result in onActivityResult; it must stay distinct
     * from the image codes 801, 802 and 803.
     */
    private val REQUEST_ADDRESS = 0x03
    /**
     * city and detailAddress are filled by showStoreInfo, overwritten by the address result and
     * passed to the address screen, so it opens with the current values.
     */
    private var city = ""
    /**
     * Holds province, city and district ids in that order; updateAddress reads indexes 0, 1 and 2.
     */
    private var areaNos = ArrayList<String>()
    private var detailAddress: String = ""
    /**
     * Shared by the adapter and the industry popup; showIndustries appends to it, so both see new
     * entries without being rebuilt.
     */
    private val industryList = ArrayList<AllianceSelectBean>()

    /**
     * The label changes at once, before the server answers; the progress dialog then stays up
     * until a view callback dismisses it.
     */
    private val industryListener = object : IndustryPopupWindow.OnIndustryChosenListener {
        override fun onIndustryChosen(industryName: String, class_id: String) {
            storeIndustryText.text = industryName
            showMessageDialog()
            (presenter as StoreInfoPresenter?)?.deleteStoreClass(class_id)
        }
    }

    /**
     * One listener serves every row and tells them apart by view id.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.commonbar_back -> finish()
            R.id.storeLogoLL -> showPhotoPopup()
            // Started without a result; onResume reloads the store info when this screen returns,
            // so the new name shows up.
            R.id.storeNameLL -> startActivity(Intent(this@StoreInfoEditActivity, StoreInfoEditNameActivity::class.java))
            R.id.storeIndustryLL -> showIndustryPopup()
            R.id.storePhoneLL -> startActivity(Intent(this@StoreInfoEditActivity, StoreInfoEditPhoneActivity::class.java))
            R.id.storeAddressLL -> {
                val bundle = Bundle()
                bundle.putString("detailAddress", detailAddress)
                bundle.putString("city", city)
                // Seeds the ids from the store only while the list is empty, e.g. province 11,
                // city 1101, district 110101 gives ["11", "1101", "110101"]; after an address
                // result the returned list is used instead.
                if (areaNos.isEmpty() && AppSession.getInstance().defaultStore != null) {
                    val store = AppSession.getInstance().defaultStore
                    areaNos.add(store.province_id.toString())
                    areaNos.add(store.city_id.toString())
                    areaNos.add(store.district_id.toString())
                }
                bundle.putStringArrayList("mAreaNos", areaNos)
                val intent = Intent(this, SSPerfectAddressActivity::class.java)
                intent.putExtras(bundle)
                // The answer comes back in onActivityResult under REQUEST_ADDRESS.
                startActivityForResult(intent, REQUEST_ADDRESS)
            }
        }// 修改后退出界面时会调用onResume()来刷新数据
    }

    override fun createPresenter(): BasePresenter<*> {
        return StoreInfoPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_info_edit)
        // Views must be bound before bindListeners attaches to them.
        initViews()
        // Industry types load only once, here, while store info reloads on each onResume.
        bindListeners()
        (presenter as StoreInfoPresenter).loadIndustryTypes(false)
    }

    /**
     * onResume also runs right after onCreate, so the first store load happens here, not in
     * onCreate.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * onRefresh carries no data; it closes this dialog and redraws from the session.
     */
    private fun refreshData() {
        showMessageDialog()
        (presenter as StoreInfoPresenter).loadStoreInfo()
    }

    private fun initViews() {
        commonbarTitle = findViewById(R.id.commonbar_title) as TextView
        commonbarBack = findViewById(R.id.commonbar_back) as LinearLayout
        storeLogoLayout = findViewById(R.id.storeLogoLL) as LinearLayout
        storeNameLayout = findViewById(R.id.storeNameLL) as LinearLayout
        storeIndustryLayout = findViewById(R.id.storeIndustryLL) as LinearLayout
        storePhoneLayout = findViewById(R.id.storePhoneLL) as LinearLayout
        storeAddressLayout = findViewById(R.id.storeAddressLL) as LinearLayout

        storeLogoImage = findViewById(R.id.storeLogoIV) as ImageView
        storeNameText = findViewById(R.id.storeNameTV) as TextView
        storeIndustryText = findViewById(R.id.storeIndustryTV) as TextView
        storePhoneText = findViewById(R.id.storePhoneTV) as TextView
        storeAddressText = findViewById(R.id.storeAddressTV) as TextView

        commonbarTitle.text = "商家资料"
    }

    /**
     * Every value comes from AppSession's defaultStore rather than from a callback argument, so it
     * shows whatever the session holds when onRefresh runs. If no store is set, a toast is shown
     * and the fields are left unchanged.
     */
    private fun showStoreInfo() {
        if (AppSession.getInstance().defaultStore == null) {
            showToast("商家为空")
            return
        }
        // 标志
        Glide.with(this).load(AppSession.getInstance().defaultStore.logo_img).into(storeLogoImage)
        // 名称
        storeNameText.text = AppSession.getInstance().defaultStore.store_name
        // 行业
        storeIndustryText.text = AppSession.getInstance().defaultStore.class_name
        // 电话
        storePhoneText.text = AppSession.getInstance().defaultStore.tel
        // 地址
        storeAddressText.text = AppSession.getInstance().defaultStore.address
        // 地址中的地区
        city = AppSession.getInstance().defaultStore.shopDetialsArea
        // 地址中的详细地址
        detailAddress = AppSession.getInstance().defaultStore.address
    }

    private fun bindListeners() {
        commonbarBack.setOnClickListener(clickListener)
        storeLogoLayout.setOnClickListener(clickListener)
        storeNameLayout.setOnClickListener(clickListener)
        storeIndustryLayout.setOnClickListener(clickListener)
        storePhoneLayout.setOnClickListener(clickListener)
        storeAddressLayout.setOnClickListener(clickListener)
        // The adapter is built over the same industryList that the popup later receives.
        industryAdapter = AllianceSelectAdapter(this, industryList)
    }

    /**
     * The popup is built once, on first use, and reused; because it holds industryList, types
     * loaded later still appear in it.
     */
    private fun showIndustryPopup() {
        if (industryPopup == null) {
            industryPopup = IndustryPopupWindow(this, industryList, industryListener)
        }
        industryPopup?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Each callback below dismisses the progress dialog first, so no failure path leaves it on
     * screen.
     */
    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this)
    }

    override fun showSubmitError(response: String) {
        dismissMessageDialog()
        ToastUtil.showToast(response)
    }

    /**
     * Treated as a success: it toasts the success text and reloads the store info.
     */
    override fun onEmpty() {
        dismissMessageDialog()
        ToastUtil.showToast("修改成功")
        refreshData()
    }

    /**
     * Behaves exactly like onSaveSuccess: it toasts the success text and calls refreshData.
     */
    override fun showLoadError(message: String?) {
        dismissMessageDialog()
        ToastUtil.showToast("修改成功")
        refreshData()
    }

    override fun showSaveError(response: String) {
        dismissMessageDialog()
        ToastUtil.showToast(response)
    }

    /**
     * Ends the refreshData round trip by drawing the session's store.
     */
    override fun onRefresh() {
        dismissMessageDialog()
        showStoreInfo()
    }

    override fun showError(message: String) {
        dismissMessageDialog()
        ToastUtil.showToast(message)
    }

    override fun onSaveSuccess() {
        dismissMessageDialog()
        ToastUtil.showToast("修改成功")
        refreshData()
    }

    /**
     * Each IndustryTypeBean becomes an unselected AllianceSelectBean that keeps its name and id.
     * Items are appended and the list is not cleared here.
     */
    override fun showIndustries(list: List<IndustryTypeBean>) {
        dismissMessageDialog()
        for (old in list) {
            val bean = AllianceSelectBean(old.class_name, false, old.id)
            industryList.add(bean)
        }
        industryAdapter?.notifyDataSetChanged()
    }

    override fun showWarning(message: String?) {
        dismissMessageDialog()
        ToastUtil.showToast(message)
    }

    override fun showDeleteError(message: String?) {
        dismissMessageDialog()
        ToastUtil.showToast(message)
    }

    /**
     * Three branches: the address result, the raw image results (801, 802) and everything else, of
     * which only the crop result (803) is acted on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                val bundle = data?.extras
                if (bundle == null) {
                    ToastUtil.showToast("界面传值错误")
                    return
                }
                // Missing keys fall back to "" rather than null.
                detailAddress = bundle.getString("detailAddress", "")
                city = bundle.getString("city", "")
                // Replaces the seeded ids with whatever the address screen chose.
                areaNos = bundle.getStringArrayList("mAreaNos")
                // Latitude and longitude come from the stored store, not from the address result,
                // and are formatted by StringUtils.formatLatAndLng before sending.
                val store = AppSession.getInstance().defaultStore
                val lat = store.location_lat
                val lng = store.location_lng

                // With fewer than three ids the request is not sent and no dialog is shown, so
                // nothing is left to dismiss.
                if (areaNos.size < 3) {
                    showToast("地址信息有误，请重新填写")
                    return
                }
                showMessageDialog()
                (presenter as StoreInfoPresenter).updateAddress(StringUtils.formatLatAndLng(lat), StringUtils.formatLatAndLng(lng), areaNos[0], areaNos[1],
                        areaNos[2], detailAddress)
            }
        } else if (requestCode == 801 || requestCode == 802) {
            // 拍照或选图返回后进入裁剪
            if (resultCode == Activity.RESULT_OK) ImagePickerUtil.startImageCrop(this, requestCode, data, 803)
        } else {
            try {
                // The crop result carries the file path under "path"; an empty path sends nothing.
                // Any exception is only printed, and the dialog is not shown.
                if (requestCode == 803 && data != null && data.extras != null) {
                    val bundle = data.extras
                    val path = bundle.getString("path")
                    if (!StringUtils.isEmpty(path)) {
                        val file = File(path)
                        // 开始提交
                        showMessageDialog("正在设置头像")
                        (presenter as StoreInfoPresenter).uploadLogo(file)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The popup and its listener are created once, on the first tap, and reused after that.
     */
    private fun showPhotoPopup() {
        if (photoPopup == null) {
            photoPopup = PhotoSelectPopup(this)
            photoPopup?.setListener(object : PhotoSelectPopup.PhotoSelectPopupListener {
                // If the camera permission is missing, it shows the rationale dialog or requests
                // the permission, then opens the camera with code 801 either way.
                override fun onTakeCamera() {
                    try {
                        val permissionChecked = ContextCompat.checkSelfPermission(this@StoreInfoEditActivity, Manifest.permission.CAMERA)
                        if (permissionChecked != PackageManager.PERMISSION_GRANTED) {
                            val shouldShowPermission = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                            if (shouldShowPermission) {
                                DialogUtils.showPermissionDialog(this@StoreInfoEditActivity)
                            } else {
                                requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
                            }
                        }
                        ImagePickerUtil.openCameraForResult(this@StoreInfoEditActivity, 801)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // Same check for storage permission, followed by openGallery, whose result arrives
                // as 802.
                override fun onChooseLocal() {
                    try {
                        val permissionChecked = ContextCompat.checkSelfPermission(this@StoreInfoEditActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        if (permissionChecked != PackageManager.PERMISSION_GRANTED) {
                            val shouldShowPermission = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            if (shouldShowPermission) {
                                DialogUtils.showPermissionDialog(this@StoreInfoEditActivity)
                            } else {
                                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE_PERMISSION)
                            }
                        }
                        openGallery()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
        }
        photoPopup?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Request codes passed to requestPermissions for camera and storage.
     */
    private val REQUEST_CAMERA_PERMISSION = 0xc9

    private val REQUEST_STORAGE_PERMISSION = 0xca

    /**
     * ACTION_PICK on external images, wrapped in a chooser; code 802 sends the result to the crop
     * branch.
     */
    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 802)
    }

}
