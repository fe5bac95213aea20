/*
 * Drives a store's media editing screen: a video with its cover, a picture strip drawn over the
 * player, a second picture strip, an optional store description and a list of product rows. On the
 * first resume the presenter fetches temporary credentials, and their arrival triggers loading the
 * store area. onMediaLoaded fills both the live fields and a parallel set of original snapshots,
 * which hasUnsavedChanges compares against. Saving runs validateAndSubmit, submitPicChanges,
 * uploadNewProducts and submitStore in turn, with presenter callbacks resuming the chain after
 * each asynchronous step. Videos are recorded or picked, checked for duration, and uploaded
 * together with a cover frame.
 */
package wxsh.storeshare.ui.smallvideo

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo
import com.aliyun.demo.recorder.AliyunVideoRecorder
import com.aliyun.struct.common.ScaleMode
import com.aliyun.struct.common.VideoQuality
import com.aliyun.struct.recorder.CameraType
import com.aliyun.struct.recorder.FlashType
import com.aliyun.struct.snap.AliyunSnapVideoParam
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.aliyun.vodplayer.media.AliyunVidSts
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView
import com.bumptech.glide.Glide

import java.io.File

import wxsh.storeshare.R
import wxsh.storeshare.beans.Store
import wxsh.storeshare.beans.staticbean.AliyunTokenEntity
import wxsh.storeshare.beans.staticbean.ImageFilesEntity
import wxsh.storeshare.beans.staticbean.RecommendGood
import wxsh.storeshare.beans.staticbean.SelfMediaImg
import wxsh.storeshare.beans.staticbean.SelfMediaMainEntity
import wxsh.storeshare.config.AppConfig
import wxsh.storeshare.mvp.media.MediaUploadView
import wxsh.storeshare.mvp.media.SmallVideoMainPresenter
import wxsh.storeshare.ui.BaseActivity
import wxsh.storeshare.ui.MainActivity
import wxsh.storeshare.ui.WebViewNewActivity
import wxsh.storeshare.ui.adapter.selfmedia.SelfMediaImageAdapter
import wxsh.storeshare.ui.adapter.selfmedia.SelfMediaProductAdapter
import wxsh.storeshare.ui.msg.StoreMsgMainActivity
import wxsh.storeshare.ui.storesetting.MainSettingActivity
import wxsh.storeshare.util.ActivityStack
import wxsh.storeshare.util.AppVarManager
import wxsh.storeshare.util.BitmapUtil
import wxsh.storeshare.util.ImagePickerUtil
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.CustomDialog
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.CustomNestedScrollView
import wxsh.storeshare.view.photoview.PhotoPopupWindow
import wxsh.storeshare.view.popup.TextListPopupWindow
import wxsh.storeshare.view.popup.VideoPopupWindow
import wxsh.storeshare.view.switchbutton.SwitchButton

/**
 * Implements MediaUploadView, so the presenter created below reports every result through the
 * override methods. Those overrides are where an interrupted save continues, shows an error or
 * closes the loading dialog.
 */
class SelfMediaActivity : BaseActivity(), MediaUploadView {
    /**
     * Raised in onCreate and cleared by onResume, so credentials are fetched on the first resume
     * after creation and not on every return to the screen. showWarning also keeps it false.
     */
    private var resumeRefresh: Boolean = false
    /**
     * Raised by the player error listener for error code 2. The next tap reloads the video by id,
     * and the prepared listener then starts playback and clears the flag.
     */
    private var autoPlay = false
    /**
     * Created in uploadVideo on first use. It is released and nulled after a successful upload or
     * in onDestroy, so null means no client is currently held.
     */
    private var uploadClient: VODSVideoUploadClientImpl? = null
    private lateinit var playerView: AliyunVodPlayerView
    private lateinit var dataAdapter: SelfMediaProductAdapter
    /**
     * The swipe manager's wrapper around dataAdapter, which is the adapter the product
     * RecyclerView actually shows. Changes to productList are announced through this wrapper.
     */
    private var wrappedAdapter: RecyclerView.Adapter<*>? = null
    private var swipeManager: com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager? = null
    private var dragManager: com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager? = null

    /**
     * Built with this activity as its view, so the override callbacks below receive the
     * presenter's replies.
     */
    private val presenter = SmallVideoMainPresenter(this)
    private lateinit var title: TextView
    private lateinit var rightTextView: TextView
    private lateinit var previewTV: TextView
    private lateinit var backLinear: LinearLayout
    private var photoPopup: PhotoPopupWindow? = null
    private var videoPopup: VideoPopupWindow? = null
    private var pickerPopup: TextListPopupWindow? = null
    /**
     * Set to 1 while the description switch is on and the store's own description is shown
     * read-only, and to 0 while the user types one. It is compared with originalDescFlag to detect
     * edits.
     */
    private var storeDescFlag = 0
    private var isUpdate = false
    /**
     * Current video cover URL and video id, where empty or null means no video. A successful
     * upload replaces both, and the delete dialog clears both.
     */
    private var coverUrl: String? = ""
    private var videoId: String? = ""
    private var storeInfo: String? = ""
    private var storeName: String? = ""
    /**
     * Pictures in the strip served by picAdapter. When there is no video, the first entry is drawn
     * over the player as the cover. Its URLs are sent in this order by submitStore.
     */
    private var picList: ArrayList<SelfMediaImg> = arrayListOf()
    /**
     * Pictures in the strip served by pics2Adapter. The add button refuses a sixth entry.
     * Differences from originalNewPicList decide which pictures are deleted or uploaded on save.
     */
    private var newPicList: ArrayList<SelfMediaImg> = arrayListOf()
    /**
     * Rows shown by dataAdapter. Deleting the last row, or loading no goods, inserts an empty
     * placeholder marked newAdd. Every save step treats a lone empty row as no products.
     */
    private val productList: ArrayList<RecommendGood> = arrayListOf()
    /**
     * Snapshot fields are filled in onMediaLoaded. hasUnsavedChanges compares each live field with
     * its original here, returning at the first field that differs.
     */
    private var originalDescFlag = 0
    private var originalVideoImg: String? = ""
    private var originalVideoId: String? = ""
    private var originalStoreShow: String? = ""
    private var originalStoreName: String? = ""
    private var originalPicList: ArrayList<SelfMediaImg> = arrayListOf()
    private var originalNewPicList: ArrayList<SelfMediaImg> = arrayListOf()
    /**
     * Filled with good.clone() results, while productList receives the goods themselves. Edits
     * made to productList rows therefore go to separate objects from the ones this list holds.
     */
    private val originalProductList: ArrayList<RecommendGood> = arrayListOf()

    private var picAdapter: SelfMediaImageAdapter? = null
    private var pics2Adapter: SelfMediaImageAdapter? = null
    /**
     * Holds the last cropped file that was written into a product thumbnail by the picAction 0
     * branch of onActivityResult.
     */
    private var imageFile: File? = null
    /**
     * The row whose pin was tapped. When the crop returns, its path is written into productList at
     * this index, so the row must still exist at that point.
     */
    private var editPosition: Int = 0
    private var newProductCount: Int = 0
    private var picChangeCount: Int = 0
    private var allowSave: Boolean = true
    /**
     * Cleared for one second by delayPublish after a video upload. While it is false, the publish
     * button and both top-bar text buttons ignore taps.
     */
    private var publishAllowed: Boolean = true
    /**
     * Routes the next cropped image (result 803). With 0 it becomes the thumbnail of row
     * editPosition. With 1 it is uploaded for picList. With 2 it is appended to newPicList. Every
     * control that opens the photo popup sets this value first.
     */
    private var picAction: Int = 1
    /**
     * True whenever no gallery picture is drawn over the player. Taps on smallVideoCamera then go
     * to handleVideoClick for playback or the video picker. While false, those taps are only logged.
     */
    private var videoEmpty = true
    /**
     * The tab id that navigateTo remembers when the user chooses to save before leaving.
     * onStoreAreaSaved navigates to it when it is nonzero.
     */
    private var pendingPublishType: Int = 0
    private var waitingUpload: Boolean = true
    /**
     * One listener shared by almost every control, which dispatches on the view id. Before
     * dispatching, it hides the video delete badge and leaves picAdapter edit mode, so any tap
     * routed here cancels a pending long-press delete state.
     */
    private var clickListener3: View.OnClickListener = View.OnClickListener { view ->
        findViewById<ImageView>(R.id.addVideoDelIV).visibility = View.GONE
        picAdapter?.setEditMode(false)
        when (view.id) {
            R.id.addPicture2IB -> {
                // The strip is capped at five. Once the fifth picture is appended in
                // onActivityResult, picAdapterListener hides this button.
                if (newPicList.size < 5) {
                    picAction = 2
                    showPhotoPopup()
                } else {
                    showToast("最多选择5张图片")
                }
            }
            R.id.addPictureIB -> {
                picAction = 1
                showPhotoPopup()
            }
            // Confirming the dialog pauses any running playback, clears videoId and coverUrl, and
            // blacks out the player cover. The large add-video placeholder returns only when
            // picList is empty. Otherwise the first picture becomes the cover again.
            R.id.addVideoDelIV -> {
                val builder: CustomDialog.Builder = CustomDialog.Builder(this@SelfMediaActivity)
                builder.setTitle(resources.getString(R.string.dialog_title_prompt))
                builder.setMessage(resources.getString(R.string.dialog_title_del_video))
                builder.addButton(resources.getString(R.string.dialog_text_define), DialogInterface.OnClickListener { dialogInterface, _ ->
                    findViewById<ImageButton>(R.id.addVideoIB).setImageResource(R.drawable.icon_self_media_add_small_video)
                    findViewById<ImageView>(R.id.addVideoDelIV).visibility = View.GONE
                    findViewById<ImageView>(R.id.addVideoPlayIV).visibility = View.GONE
                    if (playerView.playerState == IAliyunVodPlayer.PlayerState.Started) {
                        playerView.pause()
                        findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.VISIBLE
                    }
                    videoId = ""
                    coverUrl = ""
                    playerView.hideTipAll()
                    playerView.setCoverResource(R.color.black, true)
                    when {
                        picList.isEmpty() -> {
                            findViewById<ImageView>(R.id.smallVideoCamera).setImageResource(R.drawable.icon_self_media_add_small_video_big)
                            findViewById<ImageButton>(R.id.addVideoIB).visibility = View.GONE
                            findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.GONE
                        }
                        else -> {
                            showCoverImage(false, picList[0].url)
                        }
                    }
                    dialogInterface.dismiss()
                })
                builder.addButton(resources.getString(R.string.dialog_text_cancel), DialogInterface.OnClickListener { dialogInterface, _ ->
                    dialogInterface.dismiss()
                })
                val alert = builder.create()
                alert.fitWidth().show()
            }
            // Without a video this opens the video chooser. With a video it clears the picture
            // drawn over the player and sets videoEmpty, so the player underneath shows again and
            // taps on the camera image reach handleVideoClick.
            R.id.addVideoIB -> {
                findViewById<ImageView>(R.id.addVideoDelIV).visibility = View.GONE
                if (videoId.isNullOrEmpty()) {
                    showVideoPopup()
                } else {
                    findViewById<ImageView>(R.id.smallVideoCamera).scaleType = ImageView.ScaleType.CENTER
                    findViewById<ImageView>(R.id.smallVideoCamera).setImageResource(R.color.transparent)
                    videoEmpty = true
                    picAdapter?.setEditMode(false)
                }
            }
            R.id.commonbar_right_btn -> {
                startActivity(Intent(this@SelfMediaActivity, SelfMediaSettingActivity::class.java))
            }
            // The two top-bar text buttons send target 1 and target 2. Both pass isSimpleSave
            // false, so after a successful save onStoreAreaSaved reloads the store area instead of
            // navigating.
            R.id.commonbar_right_text -> {
                if (!publishAllowed) {
                    return@OnClickListener
                }
                validateAndSubmit(1, false)
            }
            R.id.commonbar_right_text_two -> {
                if (!publishAllowed) {
                    return@OnClickListener
                }
                validateAndSubmit(2, false)
            }
            // Opens a chooser with a single entry, which chooseListener handles by adding an empty
            // product row. The popup is created once and reused.
            R.id.constraintLayout2, R.id.smallVideoAddRedIcon -> {
                if (pickerPopup == null) {
                    pickerPopup = TextListPopupWindow(this@SelfMediaActivity, chooseListener)
                }
                pickerPopup?.setData(listOf("新建商品"))
                pickerPopup?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
            }
            R.id.self_media_publish_btn -> {
                if (!publishAllowed) {
                    return@OnClickListener
                }
                validateAndSubmit(1, false)
            }
            // A save with target 0 is sent only when hasUnsavedChanges finds a difference. When
            // nothing has changed, the tap does nothing.
            R.id.self_media_save_btn -> {
                if (!hasUnsavedChanges()) {
                } else {
                    validateAndSubmit(0, false)
                }
            }
            // The label performs a click on the switch, so its checked listener applies the same
            // flag and text changes as a direct toggle.
            R.id.smBriefSwitchTV -> findViewById<SwitchButton>(R.id.smBriefSwitch).performClick()
            R.id.smallVideoCamera -> {
                when {
                    videoEmpty -> {
                        handleVideoClick()
                    }
                    else -> Log.d(TAG, "视频不在顶层布局")
                }
            }
            R.id.smallVideoEdit -> {
                showVideoPopup()
            }
            R.id.smallVideoView -> handleVideoClick()
            else -> {
            }
        }
    }

    /**
     * Attached to picAdapter, which serves picList. Edit mode shows the video delete badge only
     * while a video exists. An item tap first pauses any running playback, then either opens the
     * photo popup or draws that picture over the player.
     */
    private val productAdapterListener = object : SelfMediaImageAdapter.SelfMediaListener {
        override fun onEditModeChanged(isEditing: Boolean) {
            if (!videoId.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.addVideoDelIV).visibility = if (isEditing) View.VISIBLE else View.GONE
            }
        }

        override fun onItemClick(view: View, position: Int, isAdd: Boolean) {
            if (playerView.playerState == IAliyunVodPlayer.PlayerState.Started) {
                playerView.pause()
                findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.VISIBLE
            }
            when {
                isAdd -> {
                    // Adding from this strip is refused once picList already holds five pictures.
                    if (picList.size >= 5) {
                        ToastUtil.showWarning("最多选择5张图片")
                        return
                    }
                    picAction = 1
                    showPhotoPopup()
                }
                else -> {
                    // showCoverImage is called with false, so the player is disabled while this
                    // picture covers it.
                    showCoverImage(false, picList[position].url)
                    videoEmpty = false
                }
            }
        }

        override fun onDelete(position: Int) {
            // 0 is treated as no pictures left. showSubmitError calls this with picList.size, so any
            // other value redraws the cover from picList[0] when there is no video.
            if (position == 0) {
                videoEmpty = true
                if (videoId.isNullOrEmpty()) {
                    findViewById<ImageButton>(R.id.addVideoIB).visibility = View.GONE
                    findViewById<ImageView>(R.id.smallVideoCamera).scaleType = ImageView.ScaleType.CENTER
                    findViewById<ImageView>(R.id.smallVideoCamera).setImageResource(R.drawable.icon_self_media_add_small_video_big)
                } else {
                    findViewById<ImageView>(R.id.smallVideoCamera).setImageResource(R.color.transparent)
                }
            } else {
                // With pictures present, the small video button is shown even when there is no
                // video, which keeps a path open to the video chooser.
                findViewById<ImageButton>(R.id.addVideoIB).visibility = View.VISIBLE
                if (videoId.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.smallVideoCamera).scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(this@SelfMediaActivity).load(picList[0].url).dontAnimate().into(findViewById<ImageView>(R.id.smallVideoCamera))
                }
            }
        }

    }
    /**
     * Attached to pics2Adapter, which serves newPicList, and only deletion reacts.
     * onActivityResult calls it with newPicList.size after appending, and the add button is hidden
     * exactly at five.
     */
    private val picAdapterListener = object : SelfMediaImageAdapter.SelfMediaListener {
        override fun onEditModeChanged(isEditing: Boolean) {}
        override fun onItemClick(view: View, position: Int, isAdd: Boolean) {}
        override fun onDelete(position: Int) {
            if (position == 5) {
                findViewById<ImageButton>(R.id.addPicture2IB).visibility = View.GONE
            } else {
                findViewById<ImageButton>(R.id.addPicture2IB).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Position 0 is the only entry offered. Adding is refused once productList holds eight rows,
     * and a placeholder counts as a row. The new row is marked newAdd, and sortBy keeps false
     * before true stably, so new rows sit at the end in the order they were added.
     */
    private val chooseListener = object : TextListPopupWindow.OnItemPickListener {
        override fun onItemPicked(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            if (position == 0) {
                if (productList.size < 8) {
                    findViewById<ConstraintLayout>(R.id.constraintLayout2).visibility = View.GONE
                    findViewById<ImageView>(R.id.smallVideoAddRedIcon).visibility = View.VISIBLE
                    val product = RecommendGood()
                    product.newAdd = true
                    productList.add(product)
                    productList.sortBy { it.newAdd }
                    wrappedAdapter?.notifyDataSetChanged()
                } else {
                    DialogUtils.showMessage(this@SelfMediaActivity, "最多允许添加8个产品")
                }
            }
        }
    }

    private val productItemListener = object : SelfMediaProductAdapter.OnItemActionListener {
        // A pin tap remembers the row and opens the photo popup with picAction 0, so the cropped
        // image becomes this row's thumbnail.
        override fun onPinClick(view: View, position: Int) {
            if (position < 0) {
                return
            }
            editPosition = position
            picAction = 0
            showPhotoPopup()
        }

        // An item tap asks to delete the row. Confirming removes it at the given position. If that
        // empties the list, a fresh placeholder is inserted, which the save steps treat as no
        // products.
        override fun onItemClick(view: View, position: Int) {
            if (position < 0) {
                return
            }
            Log.d(TAG, "delete position = $position")
            val dialog = DialogUtils.buildTwoButtonDialog(this@SelfMediaActivity, "提示", "是否删除该商品", "否", "是")
            dialog.setOnBtnClickL(com.flyco.dialog.listener.OnBtnClickL {
                dialog.dismiss()
            }, com.flyco.dialog.listener.OnBtnClickL {
                dialog.dismiss()
                productList.removeAt(position)
                if (productList.isEmpty()) {
                    val product = RecommendGood()
                    product.newAdd = true
                    productList.add(product)
                }
                wrappedAdapter?.notifyDataSetChanged()
            })
            dialog.show()
        }
    }

    /**
     * Views and listeners are bound before initPlayer uses playerView. resumeRefresh is raised
     * last, so the onResume that follows fetches credentials.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val view: View = inflateContentView(R.layout.activity_small_video_main, false, false)
        bindViews(view)
        initPlayer()
        resumeRefresh = true
        setBottomTabSelected(3)
    }

    override fun onResume() {
        super.onResume()
        if (resumeRefresh) {
            // The token reply calls presenter.loadStoreArea, so the screen is filled only after
            // the credentials are known. Video upload and playback by id both need those
            // credentials.
            presenter.loadAliyunToken()
        }
        resumeRefresh = false
    }

    override fun onStop() {
        super.onStop()
        playerView.onStop()
    }

    /**
     * Releases the upload client, the player, and the swipe and touch-guard managers. The wrapper
     * adapter chain is released through WrapperAdapterUtils before its reference is dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (uploadClient != null) {
            uploadClient?.release()
            uploadClient = null
        }
        playerView.onDestroy()
        swipeManager?.release()
        swipeManager = null
        dragManager?.release()
        dragManager = null
        if (wrappedAdapter != null) {
            com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils.releaseAll(wrappedAdapter)
            wrappedAdapter = null
        }
    }

    /**
     * Titles the top bar, hides the back control, and routes every tap through clickListener3. It
     * then sets up the switch, the long press, the scroll focus handling and the three
     * RecyclerViews.
     */
    private fun bindViews(view: View) {
        title = view.findViewById(R.id.commonbar_title)
        rightTextView = view.findViewById(R.id.commonbar_right_text)
        previewTV = view.findViewById(R.id.commonbar_right_text_two)
        title.text = "商家"
        rightTextView.text = "保存"
        previewTV.text = "预览"
        rightTextView.visibility = View.VISIBLE
        previewTV.visibility = View.VISIBLE
        backLinear = view.findViewById(R.id.commonbar_back)
        backLinear.visibility = View.GONE
        backLinear.setOnClickListener(clickListener3)
        rightTextView.setOnClickListener(clickListener3)
        previewTV.setOnClickListener(clickListener3)
        playerView = view.findViewById(R.id.smallVideoView)

        findViewById<ConstraintLayout>(R.id.constraintLayout2).setOnClickListener(clickListener3)
        findViewById<CustomNestedScrollView>(R.id.smScrollView).setOnClickListener(clickListener3)
        findViewById<AliyunVodPlayerView>(R.id.smallVideoView).setOnClickListener(clickListener3)
        findViewById<ImageView>(R.id.smallVideoCamera).setOnClickListener(clickListener3)
        findViewById<ImageView>(R.id.smallVideoAddRedIcon).setOnClickListener(clickListener3)
        findViewById<Button>(R.id.self_media_save_btn).setOnClickListener(clickListener3)
        findViewById<Button>(R.id.self_media_publish_btn).setOnClickListener(clickListener3)
        findViewById<ImageView>(R.id.smallVideoEdit).setOnClickListener(clickListener3)
        findViewById<TextView>(R.id.smBriefSwitchTV).setOnClickListener(clickListener3)
        findViewById<ImageButton>(R.id.addVideoIB).setOnClickListener(clickListener3)
        findViewById<ImageButton>(R.id.addPictureIB).setOnClickListener(clickListener3)
        findViewById<ImageButton>(R.id.addPicture2IB).setOnClickListener(clickListener3)
        findViewById<ImageView>(R.id.addVideoDelIV).setOnClickListener(clickListener3)
        findViewById<ConstraintLayout>(R.id.constraintLayout8).setOnClickListener(clickListener3)
        findViewById<ConstraintLayout>(R.id.constraintLayout9).setOnClickListener(clickListener3)
        findViewById<CustomNestedScrollView>(R.id.smScrollView).setOnClickListener(clickListener3)
        findViewById<ConstraintLayout>(R.id.galleryConstLayout).setOnClickListener(clickListener3)
        findViewById<ImageView>(R.id.commonbar_right_btn).setOnClickListener(clickListener3)

        // The checked state is set to false before the listener is attached, so this initial set
        // does not run the branches below. Turning the switch on copies the store description from
        // AppVarManager and locks the field. Turning it off clears the field and unlocks it.
        findViewById<SwitchButton>(R.id.smBriefSwitch).isChecked = false
        findViewById<SwitchButton>(R.id.smBriefSwitch).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                storeDescFlag = 1
                val store: Store = AppVarManager.getInstance().getmStore()
                findViewById<EditText>(R.id.smStoreInfoET).setText(store.store_desc)
                setViewEnabled(findViewById<EditText>(R.id.smStoreInfoET), false)
            } else {
                storeDescFlag = 0
                findViewById<EditText>(R.id.smStoreInfoET).setText("")
                setViewEnabled(findViewById<EditText>(R.id.smStoreInfoET), true)
            }
        }
        // A long press enters delete mode only while a video exists: it turns on picAdapter edit
        // mode and shows the badge. Returning true consumes the event, so no click follows.
        findViewById<ImageButton>(R.id.addVideoIB).setOnLongClickListener {
            if (!videoId.isNullOrEmpty()) {
                picAdapter?.setEditMode(true)
                findViewById<ImageView>(R.id.addVideoDelIV).visibility = View.VISIBLE
            }
            true
        }
        // Any scroll makes the scroll view focusable and gives it focus, which takes focus away
        // from the text fields in the form.
        findViewById<CustomNestedScrollView>(R.id.smScrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            findViewById<CustomNestedScrollView>(R.id.smScrollView).isFocusable = true
            findViewById<CustomNestedScrollView>(R.id.smScrollView).isFocusableInTouchMode = true
            findViewById<CustomNestedScrollView>(R.id.smScrollView).requestFocus()
        })
        findViewById<CustomNestedScrollView>(R.id.smScrollView).setOnTouchListener { _, event ->
            Log.d(TAG, "onTouchEvent " + event?.action)
            // The first move gesture on the scroll view or on the product list sets canFindFocus
            // on the custom scroll view. Returning false lets the touch continue into normal
            // scrolling.
            if (event?.action == MotionEvent.ACTION_MOVE && !findViewById<CustomNestedScrollView>(R.id.smScrollView).canFindFocus) {
                findViewById<CustomNestedScrollView>(R.id.smScrollView).canFindFocus = true
            }
            false
        }
        findViewById<RecyclerView>(R.id.smallVideoProductListView).setOnTouchListener { _, event ->
            Log.d(TAG, "onTouchEvent " + event?.action)
            if (event?.action == MotionEvent.ACTION_MOVE && !findViewById<CustomNestedScrollView>(R.id.smScrollView).canFindFocus) {
                findViewById<CustomNestedScrollView>(R.id.smScrollView).canFindFocus = true
            }
            false
        }

        // Stable ids are turned on before wrapping, and the wrapper, not dataAdapter, is installed
        // on the RecyclerView. The touch guard is attached to the list before the swipe manager.
        dataAdapter = SelfMediaProductAdapter(this, productList, findViewById<CustomNestedScrollView>(R.id.smScrollView))
        dataAdapter.listener = productItemListener
        dataAdapter.setHasStableIds(true)
        dragManager = com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager()
        dragManager?.setInterceptVerticalScrollingWhileAnimationRunning(true)
        dragManager?.setEnabled(true)
        swipeManager = com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager()
        wrappedAdapter = swipeManager?.createWrappedAdapter(dataAdapter)
        val itemAnimator = com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator()
        // Change animations are turned off, so notifyDataSetChanged redraws rows without a
        // cross-fade.
        itemAnimator.setSupportsChangeAnimations(false)
        findViewById<RecyclerView>(R.id.smallVideoProductListView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.smallVideoProductListView).adapter = wrappedAdapter
        findViewById<RecyclerView>(R.id.smallVideoProductListView).itemAnimator = itemAnimator
        dragManager?.attachRecyclerView(findViewById<RecyclerView>(R.id.smallVideoProductListView))
        swipeManager?.attachRecyclerView(findViewById<RecyclerView>(R.id.smallVideoProductListView))

        // Pairing to keep in mind: productAdapterListener serves picList through picAdapter, and
        // picAdapterListener serves newPicList through pics2Adapter.
        picAdapter = SelfMediaImageAdapter(this, picList, productAdapterListener)
        pics2Adapter = SelfMediaImageAdapter(this, newPicList, picAdapterListener)
        findViewById<RecyclerView>(R.id.picsRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.pics2RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.picsRecyclerView).adapter = picAdapter
        findViewById<RecyclerView>(R.id.pics2RecyclerView).adapter = pics2Adapter
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        Log.d(TAG, "onTouchEvent " + event?.action)
        return super.onTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Bottom-tab hook. When there are unsaved changes, answering no leaves without saving.
     * Answering yes stores the tab id and saves with target 0 and isSimpleSave true, so
     * onStoreAreaSaved performs the navigation once the save succeeds.
     */
    override fun navigateTo(target: Int) {
        if (hasUnsavedChanges()) {
            Log.d(TAG, "数据改变")
            val dialog = DialogUtils.buildTwoButtonDialog(this, "提示", "修改还未保存，是否需要保存", "否", "是")
            dialog.setOnBtnClickL(com.flyco.dialog.listener.OnBtnClickL {
                dialog.dismiss()
                navigateToTab(target)
            }, com.flyco.dialog.listener.OnBtnClickL {
                dialog.dismiss()
                pendingPublishType = target
                validateAndSubmit(0, true) // 保存并跳转
            })
            dialog.show()
        } else {
            navigateToTab(target)
        }
    }

    /**
     * Starts the activity for the tapped tab and asks ActivityStack to finish the first activity
     * that is not of that class. Ids other than these three do nothing.
     */
    private fun navigateToTab(target: Int) {
        if (target == R.id.msgLL) {
            startActivity(Intent(context, StoreMsgMainActivity::class.java))
            ActivityStack.getInstance().finishFirstNotOf(StoreMsgMainActivity::class.java)
        } else if (target == R.id.setupLL) {
            startActivity(Intent(context, MainSettingActivity::class.java))
            ActivityStack.getInstance().finishFirstNotOf(MainSettingActivity::class.java)
        } else if (target == R.id.storeHomePageLL) {
            startActivity(Intent(context, MainActivity::class.java))
            ActivityStack.getInstance().finishFirstNotOf(MainActivity::class.java)
        }
    }


    /**
     * Without a video this opens the video chooser. With a video, an autoPlay flag left by the
     * error listener reloads the video by id. Otherwise the current player state decides whether
     * to prepare, start, pause or replay.
     */
    private fun handleVideoClick() {
        if (videoId.isNullOrEmpty()) {
            showVideoPopup()
        } else {
            if (autoPlay) {
                loadPlayerSts()
                return
            }
            Log.d(TAG, "playerView.playerState = " + playerView.playerState)
            // 根据播放器当前状态切换播放或暂停
            when (playerView.playerState) {
                // Idle means no source has been set yet. Setting the id source is all that happens
                // here. Because autoplay is off, the next tap meets Prepared and starts playback.
                IAliyunVodPlayer.PlayerState.Idle -> {
                    loadPlayerSts()
                    return
                }
                IAliyunVodPlayer.PlayerState.Prepared -> {
                    playerView.start()
                    findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.GONE
                    return
                }
                IAliyunVodPlayer.PlayerState.Started -> {
                    playerView.pause()
                    findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.VISIBLE
                    return
                }
                IAliyunVodPlayer.PlayerState.Paused -> {
                    playerView.start()
                    findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.GONE
                    return
                }
                // Stopped, Completed and Replay all rewind to 0 and replay, hiding the play
                // overlay.
                IAliyunVodPlayer.PlayerState.Stopped -> {
                    playerView.seekTo(0)
                    playerView.rePlay()
                    findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.GONE
                    return
                }
                IAliyunVodPlayer.PlayerState.Completed -> {
                    playerView.seekTo(0)
                    playerView.rePlay()
                    findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.GONE
                    return
                }
                // Error and Released only show a message and keep the play overlay visible.
                // Reopening the screen creates a new player.
                IAliyunVodPlayer.PlayerState.Error -> {
                    DialogUtils.showMessage(this, "播放器出现错误，请重进界面")
                    findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.VISIBLE
                    return
                }
                IAliyunVodPlayer.PlayerState.Released -> {
                    DialogUtils.showMessage(this, "播放器出现错误，请重进界面 Released")
                    findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.VISIBLE
                    return
                }
                IAliyunVodPlayer.PlayerState.Replay -> {
                    playerView.seekTo(0)
                    playerView.rePlay()
                    findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.GONE
                    return
                }
                else -> {
                }
            }
            Log.d(TAG, "playerView.playerState = " + playerView.playerState)
        }
    }

    /**
     * Created once and reused. The crop result is routed by picAction alone, so callers must set
     * it before calling this.
     */
    private fun showPhotoPopup() {
        if (photoPopup == null) {
            photoPopup = PhotoPopupWindow(this, popupClickListener)
            photoPopup?.setCameraText("拍摄")
            photoPopup?.setLocalText("从手机相册选择")
        }
        photoPopup?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    private fun showVideoPopup() {
        if (videoPopup == null) {
            videoPopup = VideoPopupWindow(this, popupClickListener)
        }
        videoPopup?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Serves both popups. Gallery picks return as 802 and camera results as 801, and both are
     * passed to the cropper in onActivityResult. A recording starts at once only when
     * checkPermissions returns true. Otherwise onRequestPermissionsResult starts it.
     */
    private val popupClickListener = View.OnClickListener { v ->
        photoPopup?.dismiss()
        when (v?.id) {
            R.id.view_popupwindow_photograpg_camera -> {
                ImagePickerUtil.startCamera(this)
            }
            R.id.view_popupwindow_photograpg_local -> try {
                photoPopup?.dismiss()
                val intent = Intent(Intent.ACTION_PICK, null)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                val wrapperIntent = Intent.createChooser(intent, "选择图片")
                startActivityForResult(wrapperIntent, 802)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.view_popupwindow_photograpg_cancel -> {
                photoPopup?.dismiss()
            }
            R.id.view_popupwindow_take_video -> {
                videoPopup?.dismiss()
                if (checkPermissions()) {
                    startRecord()
                }
            }
            R.id.view_popupwindow_choose_video -> {
                videoPopup?.dismiss()
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(intent, REQUEST_PICK_VIDEO)
            }
            R.id.view_popupwindow_video_cancel -> {
                videoPopup?.dismiss()
            }
        }
    }

    /**
     * Below API 23, permissions are granted at install time, so it returns true. Otherwise it
     * requests only the permissions not yet granted and returns false. For example, with the
     * camera granted and audio missing, only RECORD_AUDIO is requested, plus storage if missing,
     * and recording waits for the reply.
     */
    private fun checkPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            val permissionList = ArrayList<String>()
            for (mPermission in PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, mPermission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(mPermission)
                }
            }
            if (permissionList.size > 0) {
                val array: Array<String> = permissionList.toTypedArray()
                requestPermissions(array, REQUEST_PERMISSIONS)
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSIONS) {
            var isShowTips = false
            for (permission in permissions) {
                Log.d("NewLogin", "permission = $permission")
                // shouldShowRequestPermissionRationale is true for a permission the user has
                // denied without choosing never to be asked again. Any such permission makes the
                // notice appear instead of recording.
                if (shouldShowRequestPermissionRationale(permission)) {
                    Log.d("NewLogin", "shouldShowRequestPermissionRationale = $permission")
                    isShowTips = true
                }
            }
            // Recording starts here when every permission was granted. Otherwise only a
            // notice is shown.
            if (isShowTips || grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                DialogUtils.showMessage(this, "需要录制视频的权限")
            } else {
                startRecord()
            }
        }
    }


    /**
     * Returns at the first difference found, in field order. The description is read from the text
     * field, so text written by the switch also counts. A lone empty product row is treated as
     * unchanged whatever the snapshot holds. The list checks use isListChanged, so order matters.
     */
    private fun hasUnsavedChanges(): Boolean {
        if (coverUrl != originalVideoImg) {
            return true
        }
        if (videoId != originalVideoId) {
            return true
        }
        if (originalDescFlag != storeDescFlag) {
            return true
        }
        if (findViewById<EditText>(R.id.smStoreInfoET).text.toString() != originalStoreShow) {
            return true
        }
        if (storeName != originalStoreName) {
            return true
        }
        if (productList.size == 1 && productList[0].isEmpty() || !isListChanged(originalProductList, productList)) {
        } else {
            return true
        }
        if (isListChanged(originalNewPicList, newPicList)) {
            return true
        }
        if (isListChanged(originalPicList, picList)) {
            return true
        }
        return false
    }

    /**
     * Every product row, including a just-added one, needs a thumbnail before anything is sent,
     * except a lone empty placeholder row, which stands for no products.
     * target is passed unchanged through each step to presenter.updateStoreArea.
     */
    private fun validateAndSubmit(target: Int, isSimpleSave: Boolean) {
        // Example: rows where the second has an empty thumb set productError, and nothing is sent.
        // A single row whose isEmpty() is true passes.
        var productError = false
        for (product in productList) {
            if (product.thumb.isEmpty() && !(productList.size == 1 && product.isEmpty())) {
                productError = true
            }
        }
        if (productError) {
            DialogUtils.showMessage(this, "请填充产品图片")
        } else {
            submitPicChanges(target, isSimpleSave)
        }
    }

    /**
     * Removed pictures are those in originalNewPicList that newPicList no longer contains, and
     * added ones are the reverse, both matched by equals. Example: original [a, b] and current [b,
     * c] send one request for a and upload c.
     */
    private fun submitPicChanges(target: Int, isSimpleSave: Boolean) {
        // 删除已被移除的图片
        originalNewPicList.iterator().forEach {
            if (!newPicList.contains(it)) {
                Log.d(TAG, "delete pic = " + it.id)
                // Each deletion is counted and sent without waiting. onItemDeleted and
                // showDeleteError count back down, and the loading dialog closes at 0. The
                // additions below go out at the same time.
                picChangeCount++
                presenter.loadVideoInfo(it.id.toLong(), target, isSimpleSave)
            }
        }
        var newCount = 0
        val urls = ArrayList<String>()
        val iterator2 = newPicList.iterator()
        while (iterator2.hasNext()) {
            val n = iterator2.next()
            if (!originalNewPicList.contains(n)) {
                Log.d(TAG, "add pic = " + n.url)
                urls.add(n.url)
                newCount++
            }
        }
        //已添加图片时需要添加图片
        if (newCount > 0) {
            allowSave = false
            presenter.uploadImages(urls, target, isSimpleSave)
        } else {
            uploadNewProducts(target, isSimpleSave)
        }
    }

    /**
     * Collects the thumb of every row still marked newAdd, except a lone placeholder. These thumbs
     * are local paths written from the crop result. They are uploaded as one batch, and
     * onImagesUploaded later assigns the returned URLs in the same order.
     */
    private fun uploadNewProducts(target: Int, isSimpleSave: Boolean) {
        waitingUpload = true
        //上传商品图片
        var productFlag = false
        val productUrls = ArrayList<String>()
        for (product in productList) {
            if (product.newAdd && !(productList.size == 1 && product.isEmpty())) {
                newProductCount++
                productUrls.add(product.thumb)
                productFlag = true
            }
        }
        if (productFlag) {
            showLoadingDialog("请稍等...", true)
            presenter.uploadProductPics(productUrls, target, isSimpleSave)
        } else {
            submitStore(target, isSimpleSave)
        }
    }

    /**
     * Sends the whole form: the description from the text field, the video id and cover, the
     * picList URLs in list order, and the products. target and isSimpleSave pass through unchanged
     * for onStoreAreaSaved.
     */
    private fun submitStore(target: Int, isSimpleSave: Boolean) {
        storeInfo = findViewById<EditText>(R.id.smStoreInfoET).text.toString()
        val picUrls = ArrayList<String>()
        for (img in picList) {
            picUrls.add(img.url)
        }
        showLoadingDialog("请稍等...", true)
        // A lone empty placeholder row stands for no products, so it is not sent as one.
        val goods = if (productList.size == 1 && productList[0].isEmpty()) ArrayList() else productList
        presenter.updateStoreArea(storeInfo, videoId, coverUrl, picUrls, isSimpleSave, target, goods)
    }

    /**
     * Closes the loading dialog and opens the store page in the web view, with store_id and
     * istry=true appended to the configured URL. resumeRefresh stays false, so coming back does
     * not refetch credentials.
     */
    override fun showWarning(warn: String?) {
        dismissLoading()
        val intent = Intent(this@SelfMediaActivity, WebViewNewActivity::class.java)
        val appVarManager = AppVarManager.getInstance()
        val mainUrl = appVarManager.showUrl
        val store: Store = AppVarManager.getInstance().getmStore()
        intent.putExtra("web_url", mainUrl + "?store_id=" + store.id + "&istry=true")
        startActivity(intent)
        resumeRefresh = false
    }

    /**
     * After a save started by navigateTo, isSimpleSave is true and pendingPublishType is nonzero,
     * so the app goes to that tab. Every other save calls loadStoreArea again, the same call
     * onTokenReceived uses to fill the screen.
     */
    override fun onStoreAreaSaved(isSimpleSave: Boolean) {
        dismissLoading()
        ToastUtil.showSuccess("保存成功")
        if (isSimpleSave && pendingPublishType != 0) {
            // 保存并进行跳转
            navigateToTab(pendingPublishType)
        } else {
            presenter.loadStoreArea()
        }
    }

    override fun showError(error: String?) {
        dismissLoading()
        DialogUtils.showMessage(this, error)
    }


    /**
     * Pairs uploaded files with newAdd rows by order: the first remaining entry goes to the next
     * newAdd row and is then dropped. Example: rows [old, new1, new2] with data [u1, u2] give new1
     * the thumb u1 and new2 the thumb u2, and clear newAdd on both. A row that receives an empty
     * URL keeps newAdd and its local thumb.
     */
    override fun onImagesUploaded(data: List<ImageFilesEntity>, target: Int, isSimpleSave: Boolean) {
        val nets: MutableList<ImageFilesEntity> = ArrayList<ImageFilesEntity>(data)
        //更新商品到目标数据
        for (product in productList) {
            if (!product.newAdd) {
                continue
            }
            val imgUrl = nets[0].FileNameUrl
            if (imgUrl.isNotEmpty()) {
                product.thumb = imgUrl
                product.newAdd = false
            }
            if (nets.size > 0) {
                nets.removeAt(0)
            }
        }
        submitStore(target, isSimpleSave)
    }

    override fun showLoadError(error: String?) {
        dismissLoading()
        DialogUtils.showMessage(this, error)
    }

    @Throws(CloneNotSupportedException::class)
    override fun onMediaLoaded(data: SelfMediaMainEntity<List<String>>) {
        // The original snapshots are filled first, then the live fields from the same data. imgs1
        // strings become SelfMediaImg entries with id 0 in both picture lists, and imges is taken
        // over as it stands.
        isUpdate = data.is_updata
        originalDescFlag = data.is_desc
        originalVideoImg = data.video_img
        originalVideoId = data.video_id
        originalStoreShow = data.store_show
        originalStoreName = data.store_name

        originalPicList.clear()
        val oi = data.imgs1.iterator()
        while (oi.hasNext()) {
            val next = oi.next()
            originalPicList.add(SelfMediaImg(0, next))
        }
        originalNewPicList.clear()
        originalNewPicList.addAll(ArrayList(data.imges))
        originalProductList.clear()

        // When data.good is null, both product lists end up with a single placeholder row.
        if (data.good == null) {
            originalProductList.addAll(ArrayList())
        }

        for (good in data.good ?: ArrayList<RecommendGood>()) {
            originalProductList.add(good.clone())
        }
        originalProductList.sortBy { it.newAdd }
        if (originalProductList.isEmpty()) {
            val product = RecommendGood()
            product.newAdd = true
            originalProductList.add(product)
        }

        productList.clear()
        // productList receives the goods themselves, while the snapshot above holds their clones.
        productList.addAll(data.good ?: ArrayList())
        productList.sortBy { it.newAdd }
        if (productList.isEmpty()) {
            val product = RecommendGood()
            product.newAdd = true
            productList.add(product)
        }

        findViewById<ConstraintLayout>(R.id.constraintLayout2).visibility = View.GONE
        findViewById<ImageView>(R.id.smallVideoAddRedIcon).visibility = View.VISIBLE
        wrappedAdapter?.notifyDataSetChanged()

        storeDescFlag = data.is_desc
        coverUrl = data.video_img
        videoId = data.video_id
        storeInfo = data.store_show
        storeName = data.store_name
        picList.clear()
        val i = data.imgs1.iterator()
        while (i.hasNext()) {
            val next = i.next()
            picList.add(SelfMediaImg(0, next))
        }
        newPicList.clear()
        newPicList.addAll(data.imges)
        pics2Adapter?.setEditMode(false)
        pics2Adapter?.notifyDataSetChanged()

        picAdapter?.setEditMode(false)
        picAdapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.smStoreName).text = storeName
        // Setting isChecked runs the checked listener when the state changes, which sets
        // storeDescFlag and writes or clears the description text. This happens before the lines
        // below fill in storeInfo.
        findViewById<SwitchButton>(R.id.smBriefSwitch).isChecked = storeDescFlag == 1
        if (storeDescFlag != 1) {
            if (storeInfo.isNullOrEmpty()) {
                findViewById<EditText>(R.id.smStoreInfoET).hint = "对您的商家进行简要描述... "
            } else {
                findViewById<EditText>(R.id.smStoreInfoET).setText(storeInfo)
            }
        }
        // The video is loaded by id only when a cover URL, a key id and a secret are all present.
        // With autoplay off, nothing plays until the user taps.
        if (!videoId.isNullOrEmpty()) {
            if (coverUrl.isNullOrEmpty() || accessKeyId.isEmpty() || accessKeySecret.isEmpty()) {

            } else {
                loadPlayerSts()
            }
        }
        // Without a video, videoEmpty follows whether picList is empty, and the first picture
        // becomes the cover. With a video, the camera image is cleared so the player shows, and
        // the cover is drawn on addVideoIB.
        if (videoId.isNullOrEmpty()) {
            videoEmpty = picList.isEmpty()
            when {
                videoEmpty -> {
                    findViewById<ImageView>(R.id.smallVideoCamera).scaleType = ImageView.ScaleType.CENTER
                    findViewById<ImageView>(R.id.smallVideoCamera).setImageResource(R.drawable.icon_self_media_add_small_video_big)
                    findViewById<ImageButton>(R.id.addVideoIB).visibility = View.GONE
                    findViewById<ImageView>(R.id.addVideoPlayIV).visibility = View.GONE
                    findViewById<ImageButton>(R.id.addVideoIB).setImageResource(R.drawable.icon_self_media_add_small_video)
                }
                else -> {
                    showCoverImage(false, picList[0].url)
                    findViewById<ImageButton>(R.id.addVideoIB).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.addVideoPlayIV).visibility = View.GONE
                }
            }
        } else {
            videoEmpty = true
            findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.smallVideoCamera).setImageResource(R.color.transparent)
            findViewById<ImageButton>(R.id.addVideoIB).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.addVideoPlayIV).visibility = View.VISIBLE
            Glide.with(this).load(coverUrl).dontAnimate().into(findViewById<ImageButton>(R.id.addVideoIB))
        }
    }

    override fun showUploadError(error: String?) {
        DialogUtils.showMessage(this, error)
    }

    /**
     * Stores the temporary credentials used by uploadVideo and loadPlayerSts, with empty strings
     * for any missing field. It then loads the store area, and onMediaLoaded skips loading the
     * player while the key id or secret is empty.
     */
    override fun onTokenReceived(entity: AliyunTokenEntity?) {
        Log.d(TAG, "onTokenReceived expiration = " + entity?.Expiration)
        accessKeyId = entity?.AccessKeyId ?: ""
        accessKeySecret = entity?.AccessKeySecret ?: ""
        securityToken = entity?.SecurityToken ?: ""
        expiration = entity?.Expiration ?: ""

        presenter.loadStoreArea()
    }

    override fun showMessage(error: String?) {
        DialogUtils.showMessage(this, error)
    }

    override fun onNetworkUnavailable() {
        DialogUtils.showNoticeDialog(this)
    }

    /**
     * newPicList becomes the saved state before the chain continues, so a later failure in the
     * product or store step no longer counts these picture changes as unsaved.
     */
    override fun onItemResult(target: Int, isSimpleSave: Boolean) {
        dismissLoading()
        originalNewPicList.clear()
        originalNewPicList.addAll(newPicList)
        uploadNewProducts(target, isSimpleSave)
    }

    override fun showSaveError(error: String?) {
        allowSave = false
        dismissLoading()
        ToastUtil.showWarning(error.toString())
    }

    override fun showNetworkError(error: String?) {
        dismissLoading()
        ToastUtil.showWarning(error.toString())
    }

    /**
     * Appends the uploaded picture URL to picList, which is the step the picAction 1 crop path
     * waits for. Calling onDelete with the new size shows addVideoIB and, without a video, draws
     * picList[0] as the cover. addPictureIB stays visible until the list passes five.
     */
    override fun showSubmitError(fileNameUrl: String) {
        val img = SelfMediaImg(0, fileNameUrl)
        picList.add(img)
        picAdapter?.setEditMode(false)
        picAdapter?.notifyDataSetChanged()
        productAdapterListener.onDelete(picList.size)
        if (picList.size <= 5) {
            findViewById<ImageButton>(R.id.addPictureIB).visibility = View.VISIBLE
        } else {
            findViewById<ImageButton>(R.id.addPictureIB).visibility = View.GONE
        }
    }

    override fun onItemDeleted(target: Int, isSimpleSave: Boolean) {
        picChangeCount--
        Log.d(TAG, "picChangeCount = $picChangeCount")
        if (picChangeCount == 0) {
            dismissLoading()
        }
    }

    override fun showDeleteError(error: String?) {
        picChangeCount--
        allowSave = false
        dismissLoading()
        ToastUtil.showWarning("删除旧图片时出错：\n" + error)
    }

    /**
     * The duration limits of 10 000 and 30 000 ms bound both the recording and the clip. The other
     * values are passed to the recorder as they stand. The result comes back to onActivityResult
     * as REQUEST_RECORD.
     */
    private fun startRecord() {
        val param: AliyunSnapVideoParam = AliyunSnapVideoParam.Builder()
                .setResolutionMode(RESOLUTION_MODE)
                .setRatioMode(RATIO_MODE)
                .setRecordMode(2)
                .setBeautyLevel(80)
                .setBeautyStatus(true)
                .setCameraType(CameraType.BACK)
                .setFlashType(FlashType.OFF)
                .setNeedClip(true)
                .setMaxDuration(MAX_DURATION)
                .setMinDuration(MIN_DURATION)
                .setVideoQuality(VIDEO_QUALITY)
                .setGop(gop)
                .setMinVideoDuration(MIN_DURATION)
                .setMaxVideoDuration(MAX_DURATION)
                .setMinCropDuration(1)
                .setFrameRate(25)
                .setCropMode(ScaleMode.PS)
                .setSortMode(0)
                .build()
        AliyunVideoRecorder.startRecordForResult(this, REQUEST_RECORD, param)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A product pick replaces productList entirely and re-sorts it by newAdd. The add area is
        // hidden whenever the list is non-empty, even after a cancelled pick.
        if (requestCode == REQUEST_PICK_PRODUCTS) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val chosenProducts = data.getParcelableArrayListExtra<RecommendGood>("chosen_products")
                productList.clear()
                productList.addAll(chosenProducts)
                productList.sortBy { it.newAdd }
                wrappedAdapter?.notifyDataSetChanged()
            }
            if (productList.isNotEmpty()) {
                findViewById<ConstraintLayout>(R.id.constraintLayout2).visibility = View.GONE
                findViewById<ImageView>(R.id.smallVideoAddRedIcon).visibility = View.VISIBLE
            }
        } else if (requestCode == REQUEST_RECORD) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The output path key depends on result_type: 4001 reads crop_path and 4002 reads
                // the recorder's OUTPUT_PATH. Any other type keeps the previous recordedVideoPath,
                // and that path is uploaded if it is non-empty.
                val result = data.getIntExtra("result_type", 0)
                if (result == 4001) {
                    recordedVideoPath = data.getStringExtra("crop_path")
                    Log.d(TAG, "时长为 : " + data.getLongExtra("duration", 0))
                } else if (result == 4002) {
                    recordedVideoPath = data.getStringExtra(AliyunVideoRecorder.OUTPUT_PATH)
                }
                if (recordedVideoPath.isNotEmpty()) {
                    uploadVideo(recordedVideoPath, false)
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "用户取消录制", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == 801 || requestCode == 802) {
            // Camera (801) and gallery (802) results both go to the cropper, which answers with
            // 803.
            if (resultCode == Activity.RESULT_OK) ImagePickerUtil.startCrop(this, requestCode, data, 803)
        } else if (requestCode == 803) {
            // 选择好图片以后
            try {
                // The cropped file path arrives in the path extra, and picAction decides where it
                // goes. Any exception in this block, such as an editPosition outside productList,
                // is only printed.
                if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
                    val returnExtras = data.extras!!
                    val path = returnExtras.getString("path")
                    if (!StringUtils.isEmpty(path)) {
                        when (picAction) {
                            0 -> {
                                imageFile = File(path!!)
                                val product = productList[editPosition]
                                product.thumb = imageFile!!.absolutePath
                                wrappedAdapter?.notifyDataSetChanged()
                            }
                            // Uploaded right away; picList itself only grows in showSubmitError.
                            1 -> presenter.uploadImageFile(picList.size, File(path))
                            2 -> {
                                val addPic = SelfMediaImg(0, path)
                                newPicList.add(addPic)
                                pics2Adapter?.setEditMode(false)
                                pics2Adapter?.notifyDataSetChanged()
                                picAdapterListener.onDelete(newPicList.size)
                            }
                            else -> {
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (requestCode == REQUEST_PICK_VIDEO && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
            // The content URI is resolved to a file path through the DATA column. If the query
            // finds no row, recordedVideoPath keeps its earlier value, and uploadVideo reports a
            // missing file only when that path does not exist.
            val uri = data.data
            val cursor = contentResolver.query(uri, null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                recordedVideoPath = cursor.getString(columnIndex)
            }
            cursor?.close()
            // 选择好视频以后
            uploadVideo(recordedVideoPath, false)
        }
    }

    /**
     * Each upload renames this to tmpCover plus a time hash, so every cover frame gets its own
     * file under AppConfig.imageDir. coverPath is recomputed from the new name once the frame has
     * been saved.
     */
    private var coverFileName = "tmpCover.png"
    private var coverPath = AppConfig.imageDir + coverFileName
    private var recordedVideoPath = ""
    private val RESOLUTION_MODE = 3
    private val VIDEO_QUALITY = VideoQuality.HD
    private val RATIO_MODE = 2
    /**
     * Durations are in milliseconds: 10 s minimum and 30 s maximum for recording. uploadVideo
     * accepts up to one extra second.
     */
    private val MIN_DURATION = 10000
    private val MAX_DURATION = 30000
    private val gop = 5
    /**
     * Temporary credentials from onTokenReceived, which stay empty until that callback runs.
     */
    private var accessKeyId: String = ""
    private var accessKeySecret: String = ""
    private var securityToken: String = ""
    private var expiration: String = ""
    /**
     * Checks the file, saves a cover frame, checks the duration, then uploads the video and cover
     * together. Each callback that touches views does so inside runOnUiThread. The delete flag,
     * when true, removes both local files after success, and both callers here pass false.
     */
    private fun uploadVideo(videoPath: String, delete: Boolean) {
        if (uploadClient == null) {
            uploadClient = VODSVideoUploadClientImpl(this)
            uploadClient?.init()
        }
        val videoFile = File(videoPath)
        if (!videoFile.exists()) {
            DialogUtils.showMessage(this, "文件不存在")
            return
        }
        // The hashCode of a Long XORs its high and low 32 bits into an Int. That Int names the
        // cover file and is also used in the title, the description and the category id.
        val timeHash = System.currentTimeMillis().hashCode()
        // 封面处理
        val retriever = MediaMetadataRetriever()
        // From API 24, a content URI from the app's FileProvider is used instead of a file URI.
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "wxsh.storeshare.fileprovider", videoFile)
        } else {
            Uri.fromFile(videoFile)
        }
        try {
            retriever.setDataSource(this, uri)
            //获取第一帧图像的bitmap对象
            val bitmap: Bitmap = retriever.frameAtTime ?: return
            // 保存到指定文件夹中
            coverFileName = "tmpCover$timeHash.png"
            val stringLength: String = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val videoLength = Integer.parseInt(stringLength)
            BitmapUtil.saveBitmap(bitmap, coverFileName)
            // 时长以毫秒计
            if (videoLength !in MIN_DURATION..MAX_DURATION + 1000) {
                Log.d(TAG, "videoLengthSecond = $videoLength")
                DialogUtils.showMessage(this, "视频时长应在10-30s之间")
                return
            }
        } catch (ex: Exception) {
            DialogUtils.showMessage(this, "无法读取当前文件")
            return
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
                Log.d(TAG, "media release fail = " + e.message)
            }

        }
        coverPath = AppConfig.imageDir + coverFileName
        // Allows up to 2 retries, with 15 s connection and socket timeouts.
        val config = VodHttpClientConfig.Builder().setMaxRetryCount(2)
                .setConnectionTimeout(15000)
                .setSocketTimeout(15000)
                .build()
        val svideoInfo = SvideoInfo()
        Log.d(TAG, "title = $storeName$timeHash ")
        svideoInfo.setTitle("$storeName$timeHash ")
        svideoInfo.setDesc("$storeName$timeHash  mp4")
        svideoInfo.setCateId(timeHash)
        val sessionInfo = VodSessionCreateInfo.Builder()
                .setImagePath(coverPath)
                .setVideoPath(videoPath)
                .setAccessKeyId(accessKeyId)
                .setAccessKeySecret(accessKeySecret)
                .setSecurityToken(securityToken)
                .setExpriedTime(expiration)
                .setIsTranscode(true)
                .setSvideoInfo(svideoInfo)
                .setVodHttpClientConfig(config)
                .build()
        showLoadingDialog("上传视频中...", true)
        uploadClient?.uploadWithVideoAndImg(sessionInfo, object : VODSVideoUploadCallback {
            override fun onUploadRetryResume() {
                dismissLoading()
                Log.d(TAG, "onUploadRetryResume")
            }

            override fun onUploadProgress(uploadedSize: Long, totalSize: Long) {
                Log.d(TAG, "onUploadProgress" + uploadedSize * 100 / totalSize)
            }

            override fun onSTSTokenExpried() {
                Log.d(TAG, "onSTSTokenExpried")
                dismissLoading()
                runOnUiThread { }
            }

            override fun onUploadRetry(code: String?, message: String?) {
                Log.d(TAG, "onUploadRetrycode" + code + "message" + message)
                runOnUiThread {
                    dismissLoading()
                    ToastUtil.showWarning("上传失败，请重试")
                }
            }

            override fun onUploadFailed(code: String?, message: String?) {
                Log.d(TAG, "onUploadFailed" + "code" + code + "message" + message)
                runOnUiThread {
                    dismissLoading()
                    DialogUtils.showMessage(this@SelfMediaActivity, "上传失败 \n $message")
                }
            }

            override fun onUploadSucceed(uploadedVideoId: String?, imageUrl: String?) {
                Log.d(TAG, "onUploadSucceed code = $uploadedVideoId. message = $imageUrl")
                runOnUiThread {
                    dismissLoading()
                    ToastUtil.showSuccess("上传成功")
                    // uploadedVideoId becomes the video id and imageUrl the cover URL. Both now
                    // differ from the loaded originals, so the form counts as unsaved until the
                    // store area is submitted.
                    videoId = uploadedVideoId
                    coverUrl = imageUrl
                    // 删除tmp文件
                    if (delete) {
                        val recordedFile = File(videoPath)
                        val coverFile = File(coverPath)
                        Log.d(TAG, "delete " + recordedFile.delete() + "\n" + coverFile.delete())
                    }
                    // Switches the screen to video mode: the camera image is cleared so the player
                    // shows, and the cover is drawn on addVideoIB. The local file is then played,
                    // and the client is released so the next upload creates a fresh one.
                    findViewById<ImageView>(R.id.smallVideoCamera).scaleType = ImageView.ScaleType.CENTER
                    findViewById<ImageView>(R.id.smallVideoCamera).setImageResource(R.color.transparent)
                    Glide.with(this@SelfMediaActivity).load(coverUrl).dontAnimate().into(findViewById<ImageButton>(R.id.addVideoIB))
                    findViewById<ImageButton>(R.id.addVideoIB).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.addVideoPlayIV).visibility = View.VISIBLE
                    picAdapter?.setEditMode(false)
                    playerView.setCoverUri(coverUrl, true)
                    // Blocks publishing for one second right after the new id is stored.
                    delayPublish()
                    playVideoFile(videoPath, coverUrl)

                    uploadClient?.release()
                    uploadClient = null
                }
            }
        })
    }

    /**
     * Plays the file that was just uploaded from local storage rather than by id, using the
     * returned cover URL. If the file is missing, only a message is shown.
     */
    private fun playVideoFile(videoPath: String, coverUrl: String?) {
        val sb = AliyunLocalSource.AliyunLocalSourceBuilder()
        if (File(videoPath).exists()) {
            sb.setSource(videoPath)
            sb.setCoverPath(coverUrl)
            val source = sb.build()
            playerView.setLocalSource(source)
        } else {
            DialogUtils.showMessage(this, "视频文件不存在，请重试")
        }
    }

    /**
     * Sets the id-based source using the current credentials. The prepared listener starts
     * playback only when autoPlay is set. Otherwise the play overlay waits for a tap.
     */
    private fun loadPlayerSts() {
        val liveVideoInfo = AliyunVidSts()
        liveVideoInfo.setVid(videoId)
        liveVideoInfo.setAcId(accessKeyId)
        liveVideoInfo.setAkSceret(accessKeySecret)
        liveVideoInfo.setSecurityToken(securityToken)
        playerView.setVidSts(liveVideoInfo)
    }

    /**
     * Draws an image center-cropped over the player and sets the player's enabled and focusable
     * flags. Every caller in this file passes false, so the player stops taking clicks while a
     * picture covers it.
     */
    private fun showCoverImage(isEnabled: Boolean, coverPath: String?) {
        playerView.isEnabled = isEnabled
        playerView.isFocusable = isEnabled
        findViewById<ImageView>(R.id.smallVideoCamera).scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(this).load(coverPath).dontAnimate().into(findViewById<ImageView>(R.id.smallVideoCamera))
    }

    /**
     * Locks the screen, turns autoplay off, and attaches listeners that keep the smallVideoPlay
     * overlay in step with the player. The overlay is shown when the player is prepared or
     * stopped, and hidden on the first frame, on completion and on error.
     */
    private fun initPlayer() {
        playerView.lockScreen(true)
        playerView.setAutoPlay(false)
        playerView.setOnErrorListener(IAliyunVodPlayer.OnErrorListener { what, errorCode, msg ->
            Log.d(TAG, "setOnErrorListener i1=$what errorCode=$errorCode errorMessage=$msg")
            playerView.lockScreen(true)
            findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.GONE
            DialogUtils.showMessage(this, "加载视频错误")
            // Only error code 2 arms autoPlay. The next tap then reloads by id and plays once the
            // player is prepared.
            if (errorCode == 2) {
                autoPlay = true
            }
        })
        playerView.setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener {
            Log.d(TAG, "OnPrepared")
            findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.smallVideoCamera).setImageResource(R.color.transparent)
            if (autoPlay) {
                playerView.start()
                autoPlay = false
            }
        })
        playerView.setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener {
            Log.d(TAG, "setOnCompletionListener")
            findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.GONE
        })
        playerView.setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener {
            Log.d(TAG, "setOnCompletionListener")
            findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.GONE
        })
        playerView.setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener {
            Log.d(TAG, "setOnStoppedListener")
            findViewById<ImageView>(R.id.smallVideoPlay).visibility = View.VISIBLE
        })
    }

    /**
     * An order-sensitive comparison by equals: a different size or any mismatch at the same
     * position counts as a change. Example: [a, b] against [b, a] is changed, while two empty
     * lists are not.
     */
    private fun <E> isListChanged(l1: ArrayList<E>, l2: ArrayList<E>): Boolean {
        if (l1.size != l2.size) {
            return true
        }
        var i = 0
        for (e in l1) {
            if (l2[i] != e) {
                return true
            }
            ++i
        }
        return false
    }

    // 上传完成后短时间内禁止发布
    private fun delayPublish() {
        publishAllowed = false
        // The reset is posted on rightTextView, so it runs on the main thread after 1000 ms.
        rightTextView.postDelayed({
            publishAllowed = true
        }, 1000)
    }


    /**
     * Enabling also requests focus, including from touch mode, so the description field is ready
     * for typing as soon as the switch is turned off.
     */
    private fun setViewEnabled(view: View, isEnabled: Boolean) {
        view.isEnabled = isEnabled
        view.isClickable = isEnabled
        view.isFocusable = isEnabled
        view.isFocusableInTouchMode = isEnabled
        if (isEnabled) {
            view.requestFocus()
            view.requestFocusFromTouch()
        }
    }

    /**
     * Request codes used by onActivityResult and the permission callback, next to the literal
     * codes 801 to 803. PERMISSIONS lists what checkPermissions asks for before recording.
     */
    private companion object Helpers {
        const val REQUEST_RECORD = 301
        const val REQUEST_PICK_PRODUCTS = 302
        const val REQUEST_PICK_VIDEO = 303
        const val REQUEST_PERMISSIONS = 1001
        const val TAG = "SelfMediaActivity"
        val PERMISSIONS = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
