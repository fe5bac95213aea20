/*
 * Lets the user fill in or edit one award entry with an image, name, price, quantity and spending
 * condition, and returns it to the host activity as an activity result. initData reads an optional
 * award from the arguments, binds the views, attaches listeners and input filters, and prefills
 * the fields when editing. Tapping the picture opens a photo popup. The camera or gallery choice
 * comes back through onActivityResult, goes to cropping, and the cropped file path becomes
 * thumbUrl. Saving checks the required fields, builds a fresh TurnTableAwardEntity of type 3 and
 * sets it as the result under "award_bean" before finishing the activity.
 */
package wxsh.storeshare.ui.fragment.store.turntable

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.util.HashMap
import wxsh.storeshare.R
import wxsh.storeshare.beans.turntable.TurnTableAwardEntity
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.turntable.TurnTableHelperPresenter
import wxsh.storeshare.mvp.turntable.TurnTableHelperView
import wxsh.storeshare.util.DecimalInputFilter
import wxsh.storeshare.util.ImagePickerUtil
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.view.photoview.PhotoPopupWindow

class TurnTableProductCouponFragment : MvpFragment<TurnTableHelperPresenter>(), TurnTableHelperView {

    override fun buildPresenter(): TurnTableHelperPresenter {
        return createPresenter()
    }

    protected fun createPresenter(): TurnTableHelperPresenter = TurnTableHelperPresenter(this)

    private var thumbView: ImageView? = null
    private var addPicView: ImageView? = null
    private var nameEdit: EditText? = null
    private var priceEdit: EditText? = null
    private var qtyEdit: EditText? = null
    private var conditionEdit: EditText? = null
    private var saveButton: Button? = null
    private var photoPopup: PhotoPopupWindow? = null

    /**
     * Slot index taken from the edited award and written back unchanged into the saved bean; it is
     * 0 when creating a new award.
     */
    private var position: Int = 0
    private var award: TurnTableAwardEntity? = null
    /**
     * Holds the award's thumb when editing and is replaced by the cropped file path after request
     * 803; validateInput requires it and saving copies it into bean.thumb.
     */
    private var thumbUrl: String = ""

    override fun getLayoutId(): Int = R.layout.fragment_turn_table_product_coupon_add

    override fun initData(bundle: Bundle?) {
        // If the arguments lack this key, award stays null and the form starts empty.
        award = arguments?.getParcelable("award_bean")
        position = award?.position ?: 0

        // initViews must run before initListeners and fillFields, which reach the views only
        // through these fields.
        initViews()
        initListeners()

        if (award != null) {
            fillFields()
        }
    }

    private fun initViews() {
        // Each lookup goes through view?, so a field stays null if the view is absent, and later
        // ?. calls on it then do nothing.
        thumbView = view?.findViewById(R.id.awardPicIV)
        addPicView = view?.findViewById(R.id.awardAddPicIV)
        nameEdit = view?.findViewById(R.id.awardNameET)
        priceEdit = view?.findViewById(R.id.awardPriceET)
        qtyEdit = view?.findViewById(R.id.awardAmountET)
        conditionEdit = view?.findViewById(R.id.awardUseConditionET)
        saveButton = view?.findViewById(R.id.saveBtn)
    }

    private fun initListeners() {
        addPicView?.setOnClickListener(awardClickListener)
        saveButton?.setOnClickListener(awardClickListener)

        // Filters are built with bounds of 0 to 9999 for quantity and 0 to 10000 for price and
        // condition, replacing any filters set in the layout.
        qtyEdit?.filters = arrayOf(DecimalInputFilter(0.0, 9999.0))
        priceEdit?.filters = arrayOf(DecimalInputFilter(0.0, 10000.0))
        conditionEdit?.filters = arrayOf(DecimalInputFilter(0.0, 10000.0))
    }

    private fun fillFields() {
        // Keeping the existing thumb lets an unchanged award pass the image check without picking
        // a new photo.
        thumbUrl = award?.thumb ?: ""
        if (award?.thumb != null && award!!.thumb!!.isNotEmpty()) {
            Glide.with(context).load(award?.thumb).into(thumbView)
        }
        nameEdit?.setText(award?.name)
        // A zero value leaves its field empty. For example, condition_money 0.0 shows nothing and
        // is saved again as 0.0, but an empty price or quantity must be filled in before saving.
        if (award?.price != 0.0)
            priceEdit?.setText(award?.price.toString())
        if (award?.qty != 0)
            qtyEdit?.setText(award?.qty.toString())
        if (award?.condition_money != 0.0)
            conditionEdit?.setText(award?.condition_money.toString())
    }

    private val awardClickListener = View.OnClickListener {
        when (it.id) {
            R.id.awardAddPicIV -> {
                // 选择图片
                showPhotoPopup()
            }
            R.id.saveBtn -> {
                // 保存
                if (validateInput()) {
                    // validateInput returns true when a field is missing and has already shown its
                    // toast, so saving stops here.
                    return@OnClickListener
                }

                // A new bean is built rather than changing award, so only the values set below
                // reach the caller.
                val bean = TurnTableAwardEntity()
                bean.position = position
                bean.type = 3
                bean.thumb = thumbUrl
                bean.name = nameEdit?.text.toString()
                bean.price = priceEdit?.text.toString().toDouble()
                // Quantity is parsed as a Double and then truncated, so the text 12.5 saves 12.
                bean.qty = qtyEdit?.text.toString().toDouble().toInt()
                // The condition is optional: empty text saves 0.0, and any other text is parsed.
                bean.condition_money = if (conditionEdit?.text.toString().isEmpty())
                    0.0
                else
                    conditionEdit?.text.toString().toDouble()

                val intent = Intent()
                val bundle = Bundle()
                bundle.putParcelable("award_bean", bean)
                intent.putExtras(bundle)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }
    }

    /**
     * Every choice dismisses the popup first. The gallery branch starts a chooser under request
     * code 802.
     */
    private val popupClickListener = View.OnClickListener { v ->
        photoPopup?.dismiss()

        when (v.id) {
            R.id.view_popupwindow_photograpg_camera -> ImagePickerUtil.openCamera(this@TurnTableProductCouponFragment)

            // 本地相册
            R.id.view_popupwindow_photograpg_local -> try {
                photoPopup?.dismiss()
                val intent = Intent(Intent.ACTION_PICK, null)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                val wrapperIntent = Intent.createChooser(intent, "选择图片")
                startActivityForResult(wrapperIntent, 802)
            } catch (e: Exception) {
                // If the picker fails to start, the error is only printed and thumbUrl keeps its
                // value.
                e.printStackTrace()
            }

            R.id.view_popupwindow_photograpg_cancel -> photoPopup?.dismiss()
        }
    }

    /**
     * Checks image, name, price and quantity in that order and toasts only the first blank one.
     * The condition is never checked.
     */
    private fun validateInput(): Boolean {
        when {
            thumbUrl.isBlank() -> {
                ToastUtil.showToast("请选择图片"); return true
            }
            nameEdit?.text.toString().isBlank() -> {
                ToastUtil.showToast("请填写名称"); return true
            }
            priceEdit?.text.toString().isBlank() -> {
                ToastUtil.showToast("请填写价格"); return true
            }
            qtyEdit?.text.toString().isBlank() -> {
                ToastUtil.showToast("请填写数量"); return true
            }
        }
        return false
    }

    /**
     * The popup is built once and reused; later taps only show it again at the bottom of the
     * activity's decor view.
     */
    private fun showPhotoPopup() {
        if (photoPopup == null) {
            photoPopup = PhotoPopupWindow(activity, popupClickListener)
            photoPopup?.setCameraText("拍摄")
            photoPopup?.setLocalText("从手机相册选择")
        }
        val parent = activity?.window?.decorView
        photoPopup?.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 801 and 802 hand the chosen photo to cropping, 803 returns the cropped file path
        when (requestCode) {
            // Cancelled picks are ignored. A successful pick is passed to cropping with its own
            // request code, and the crop reports back under 803.
            801 -> if (resultCode == Activity.RESULT_OK) ImagePickerUtil.startImageCrop(this, requestCode, data, 803, 0.66f)
            802 -> if (resultCode == Activity.RESULT_OK) ImagePickerUtil.startImageCrop(this, requestCode, data, 803, 0.66f)
            803 -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
                    val extras = data.extras
                    val path = extras!!.getString("path")
                    // A blank path keeps the previous image and only shows a toast.
                    if (!StringUtils.isEmpty(path)) {
                        thumbUrl = path!!
                        Glide.with(context).load(thumbUrl).into(thumbView)
                    } else {
                        ToastUtil.showToast("图片地址不正确")
                    }
                }
            }
        }
    }

    private var viewCache: HashMap<*, *>? = null

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
