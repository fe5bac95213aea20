/*
 * Shows the sign-in QR code and two people lists for one activity, whose id comes from the
 * launching intent. onCreate binds the views, opens a loading dialog and asks the presenter to
 * load. The presenter then answers through showSignDetail or showError, and both close that
 * dialog. bindDetail refills the two lists that the adapters were built on and draws the QR
 * bitmap. A long press on the code opens a one-item popup that saves the code, drawn over the
 * background image, to the Camera album.
 */
package wxsh.storeshare.ui.applyjoinin

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import wxsh.storeshare.R
import wxsh.storeshare.beans.apply.ApplySignDetailEntity
import wxsh.storeshare.beans.apply.ApplySignPeopleEntity
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.apply.ApplySignDetailPresenter
import wxsh.storeshare.mvp.apply.ApplySignView
import wxsh.storeshare.ui.adapter.apply.SignPeopleAdapter
import wxsh.storeshare.util.BitmapUtil
import wxsh.storeshare.util.ImagePickerUtil
import wxsh.storeshare.util.LayoutUtil
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.popup.TextListPopupWindow

/**
 * @description  报名签到二维码详情页。
 */
class ApplySignDetailActivity: MvpActivity<ApplySignDetailPresenter>(), ApplySignView {

    private lateinit var titleTextView: TextView
    private lateinit var backLayout: LinearLayout

    private lateinit var qrCodeImageView: ImageView
    private lateinit var qrCodeBgImageView: ImageView
    private lateinit var infoTextView: TextView
    private lateinit var emptyArrivalTextView: TextView
    private lateinit var emptySignTextView: TextView

    private lateinit var unSignPeopleRecyclerView: RecyclerView
    private lateinit var signedPeopleRecyclerView: RecyclerView


    /**
     * Read from the "activity_id" extra and left at 0 when the intent or its extras are missing;
     * the same value goes to the presenter and into the saved file name.
     */
    private var activityId: Long = 0L
    /**
     * Stays null until bindDetail builds it, so the long-press handler refuses to save before data
     * has loaded.
     */
    private var qrCodeBitmap: Bitmap? = null

    private var signedAdapter: SignPeopleAdapter? = null
    private var unSignAdapter: SignPeopleAdapter? = null
    /**
     * The adapters keep these exact list objects, so bindDetail clears and refills them in place;
     * assigning new lists would leave the adapters showing stale data.
     */
    private var signList = ArrayList<ApplySignPeopleEntity>()
    private var arrivedList = ArrayList<ApplySignPeopleEntity>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        activityId = if (intent != null && intent.extras != null){
            intent.extras.getLong("activity_id")
        }else 0L
        setContentView(R.layout.activity_store_apply_sign_detail)

        // initViews has to run before the load starts, because the presenter's callbacks write to
        // the lateinit views and adapters set up there.
        initViews()
        // 显示loading框
        showMessageDialog()
        // 加载二维码及签到数据
        (presenter as ApplySignDetailPresenter).loadSignDetail(activityId)
    }

    /**
     * 初始化views
     */
    private fun initViews(){
        titleTextView = findViewById(R.id.commonbar_title)
        backLayout = findViewById(R.id.commonbar_back)
        qrCodeImageView = findViewById(R.id.qrCodeIV)
        qrCodeBgImageView = findViewById(R.id.qrCodeBgIV)
        infoTextView = findViewById(R.id.infoApplySignTV)
        unSignPeopleRecyclerView = findViewById(R.id.unSignPeopleRV)
        signedPeopleRecyclerView = findViewById(R.id.signedPeopleRV)

        emptySignTextView = findViewById(R.id.emptySignListTV)
        emptyArrivalTextView = findViewById(R.id.emptyArrivalListTV)

        // The unSignPeopleRV list is backed by arrivedList and the signedPeopleRV list by
        // signList; both adapters get the same third argument, true.
        unSignAdapter = SignPeopleAdapter(this,arrivedList,true)
        unSignPeopleRecyclerView.layoutManager = LinearLayoutManager(this)
        unSignPeopleRecyclerView.adapter = unSignAdapter

        signedAdapter = SignPeopleAdapter(this, signList,true)
        signedPeopleRecyclerView.layoutManager = LinearLayoutManager(this)
        signedPeopleRecyclerView.adapter = signedAdapter

        // 设置标题
        titleTextView.text = "报名详情"
        // 设置返回
        backLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // 设置保存二维码事件
        qrCodeImageView.setOnLongClickListener(object: View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                if (qrCodeBitmap == null){
                    showToast("二维码为空对象")
                }else{
                    showSaveMenu()
                }
                // Returning true consumes the long press in both branches.
                return true
            }
        })
    }

    /**
     * 显示保存二维码目录
     */
    private var saveMenuPopup: TextListPopupWindow? = null
    /**
     * Only position 0 starts a save, and it is the single entry that showSaveMenu puts in the
     * popup.
     */
    private val saveMenuListener = object : TextListPopupWindow.OnItemPickListener{
        override fun onItemPicked(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            if (position == 0){
                // 保存操作
                saveQrCodeToAlbum(activityId, qrCodeBgImageView)
            }
        }

    }
    private fun showSaveMenu() {
        // The popup is created once and reused, but its data is set again on every show.
        if (saveMenuPopup == null) {
            saveMenuPopup = TextListPopupWindow(this,saveMenuListener)
        }

        var menuDatas: List<String> = arrayListOf("保存")
        saveMenuPopup?.setData(menuDatas,0)
        val rootView: View = window.decorView
        saveMenuPopup?.showAtLocation(rootView, Gravity.BOTTOM,0,0)
        // Dims the activity window to 60% opacity while the popup is on screen.
        LayoutUtil.setWindowAlpha(this, 0.60F)
    }

    /**
     * 保存二维码到相册
     */
    private fun saveQrCodeToAlbum(activityId: Long, imageView: ImageView){
        // The target path is external storage/DCIM/Camera/activity<id>.png, so id 42 gives
        // activity42.png. An existing file with that name is deleted and recreated, so each save
        // overwrites the previous one.
        var rootFile: File = File(Environment.getExternalStorageDirectory().toString() + File.separator +
                Environment.DIRECTORY_DCIM + File.separator + "Camera")
        var qrCodeFileName = "/activity$activityId.png"
        var qrCodeFilePath = rootFile.path + qrCodeFileName
        val qrCodeFile: File = File(qrCodeFilePath)
        try {
        if (!rootFile.exists()){
            rootFile.mkdirs()
        }
        if (!qrCodeFile.exists()){
            qrCodeFile.createNewFile()
        }else{
            qrCodeFile.delete()
            qrCodeFile.createNewFile()
        }
        val fileOutputStream = FileOutputStream(qrCodeFile)
        // buildDrawingCache fills imageView.drawingCache. qrCodeBitmap is then overlaid at its
        // centre, and the result is written as PNG, which is lossless and ignores the quality
        // argument of 90.
        imageView.buildDrawingCache()
        val bitmap = BitmapUtil.overlayCenter(imageView.drawingCache, qrCodeBitmap)
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
        fileOutputStream.flush()
        fileOutputStream.close()
        Toast.makeText(this.context, "二维码已成功保存相册", Toast.LENGTH_LONG).show()

        // 更新图库
        ImagePickerUtil.scanMediaFile(this, qrCodeFile)
        } catch (e: IOException) {
            // Only IOException is caught here; the stream is not closed on this path.
            showToast("二维码保存失败")
        }
    }


    override fun createPresenter(): ApplySignDetailPresenter {
        // The presenter receives this activity as its ApplySignView, which is how showSignDetail
        // and showError get called back.
        return ApplySignDetailPresenter(this@ApplySignDetailActivity)
    }

    /**
     * 显示二维码及签到详情
     * @param: dataEntity  签到详情
     */
    override fun showSignDetail(dataEntity: ApplySignDetailEntity) {
        // Closes the loading dialog that onCreate opened before the request was made.
        dismissMessageDialog()
        bindDetail(dataEntity)
    }

    private fun bindDetail(detailDataEntity: ApplySignDetailEntity) {
        // With arrivedCount 5 and signCount 3, the text reads "已有5位报名者 签到3位".
        infoTextView.text = "已有${detailDataEntity.arrivedCount}位报名者 签到${detailDataEntity.signCount}位"
        signList.clear()
        // A null list from the entity counts as empty, which makes the matching empty-state text
        // visible.
        if (detailDataEntity.signList != null){
            signList.addAll(detailDataEntity.signList!!)
        }
        signedAdapter?.notifyDataSetChanged()
        if (signList.isEmpty()){
            emptySignTextView.visibility = View.VISIBLE
        }else{
            emptySignTextView.visibility = View.GONE
        }
        arrivedList.clear()
        if (detailDataEntity.arrivedList != null){
            arrivedList.addAll(detailDataEntity.arrivedList!!)
        }
        unSignAdapter?.notifyDataSetChanged()
        if(arrivedList.isEmpty()){
            emptyArrivalTextView.visibility = View.VISIBLE
        }else{
            emptyArrivalTextView.visibility = View.GONE
        }

        // Encodes detailDataEntity.url at size 150; once qrCodeBitmap is set, the long-press save
        // becomes available.
        qrCodeBitmap = BitmapUtil.createQrCodeWithSize(detailDataEntity.url, 150)
        qrCodeImageView.setImageBitmap(qrCodeBitmap)
    }

    override fun showError(msg: String?) {
        dismissMessageDialog()
        // The loading dialog is closed before the error message is shown.
        DialogUtils.showMessage(this, msg)
    }
}
