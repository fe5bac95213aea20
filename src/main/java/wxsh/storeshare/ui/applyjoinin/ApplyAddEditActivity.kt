/*
 * Builds the screen for creating a sign-up entry: it binds the form views, shows the title, and
 * wires the back bar and the background image. Tapping the image opens a reusable photo popup that
 * offers camera or gallery. Results with request codes 801 and 802 are passed to an image crop
 * step under request code 803. The crop result's path is then read from the returned extras and
 * decoded into a bitmap.
 */
package wxsh.storeshare.ui.applyjoinin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.apply.ApplyPresenter
import wxsh.storeshare.mvp.apply.ApplyView
import wxsh.storeshare.util.ImagePickerUtil
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.view.ApplyItemView
import wxsh.storeshare.view.photoview.PhotoPopupWindow

class ApplyAddEditActivity: MvpActivity<ApplyPresenter>(), ApplyView {

  private lateinit var titleView: TextView
  private lateinit var backView: TextView
  private lateinit var bgImageView: ImageView
  private lateinit var titleEditText: EditText
  private lateinit var itemsRecyclerView: RecyclerView
  private lateinit var contactsRecyclerView: RecyclerView
  private lateinit var contentLayout: LinearLayout
  private lateinit var addMoreView: ImageView

  private lateinit var startTimeView: TextView
  private lateinit var endTimeView: TextView

  private lateinit var deadlineView: TextView

  /**最多参加人数*/
  private lateinit var peopleLimitEditText: EditText

  /**费用*/
  private lateinit var priceEditText: EditText

  private lateinit var cityView: TextView
  private lateinit var streetEditText: EditText


  override fun createPresenter() = ApplyPresenter(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_apply_add_edit)

    initViews()
  }

  /**
   * Must run after setContentView, because every lookup reads the inflated layout and each
   * lateinit field is assigned here before any other use.
   */
  private fun initViews() {
    titleView = findViewById(R.id.commonbar_title)
    backView = findViewById(R.id.commonbar_back)
    bgImageView = findViewById(R.id.applyBgMainIV)
    titleEditText = findViewById(R.id.applyTitleET)
    itemsRecyclerView = findViewById(R.id.applyItemRV)
    contactsRecyclerView = findViewById(R.id.contactsRV)
    contentLayout = findViewById(R.id.contentLL)
    addMoreView = findViewById(R.id.applyAddMoreIV)
    startTimeView = findViewById(R.id.startTimeTV)
    endTimeView = findViewById(R.id.endTimeTV)
    deadlineView = findViewById(R.id.deadLineTimeTV)
    peopleLimitEditText = findViewById(R.id.applyPeopleLimitET)
    priceEditText = findViewById(R.id.applyPriceET)
    cityView = findViewById(R.id.provinceCityTV)
    streetEditText = findViewById(R.id.streetInfoET)

    titleView.text = "创建报名"

    // One listener serves both the back bar and the background image and dispatches on the clicked
    // view's id.
    val backListener = View.OnClickListener { v->
      when (v.id) {
        R.id.commonbar_back -> finish()
        R.id.applyBgMainIV -> showPhotoPopup()
      }

    }

    backView.setOnClickListener(backListener)
    bgImageView.setOnClickListener(backListener)
  }

  private var photoPopup: PhotoPopupWindow? = null


  /**
   * The popup is built on the first call and kept, so later taps only show the same window again
   * at the bottom of the decor view.
   */
  private fun showPhotoPopup() {
    if (photoPopup == null) {
      photoPopup = PhotoPopupWindow(this, popupClickListener).apply {
        setCameraText("拍摄")
        setLocalText("从手机相册选择")
      }
    }

    photoPopup?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
  }


  /**
   * This property is initialised when the activity is constructed, before any click can reach
   * showPhotoPopup. The popup is closed first, whichever option was tapped.
   */
  private val popupClickListener = View.OnClickListener { v ->
    photoPopup?.dismiss()
    when (v.id) {
      R.id.view_popupwindow_photograpg_camera -> { //打开相机
        ImagePickerUtil.openCamera(this)
      }

      R.id.view_popupwindow_photograpg_local -> { //从相册中选取
        // Request code 802 marks a gallery result so onActivityResult sends it on to cropping.
        ImagePickerUtil.openGallery(this, 802)
      }

      R.id.view_popupwindow_photograpg_cancel -> { //取消
        photoPopup?.dismiss()
      }

    }
  }


  private val itemViews: ArrayList<ApplyItemView>? = ArrayList()

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      // A successful camera (801) or gallery (802) result is forwarded to cropping, with 803 as
      // the crop's own request code. A cancelled pick does nothing.
      801, 802 -> if (resultCode == Activity.RESULT_OK) ImagePickerUtil.startImageCrop(this, requestCode, data, 803)

      803 -> {
        // Any exception while reading the extras or decoding the file is printed and swallowed, so
        // a bad crop result does not crash the screen.
        try {
          if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.extras != null) {
              val cropPath = data.extras!!.getString("path")
              val cropBitmap = StringUtils.decodeBitmap(cropPath)
            }
          }

        } catch (e: Exception) {
          e.printStackTrace()
        }

      }

    }

  }

}
