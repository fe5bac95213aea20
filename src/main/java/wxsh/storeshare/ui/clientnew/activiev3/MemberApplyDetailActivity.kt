/*
 * Shows one activity's sign-up and sign-in detail for a member and lets the member sign in by
 * scanning a code. onCreate reads activity_id and vip_id, opens a progress dialog and asks
 * ApplySignDetailPresenter for the detail. The presenter answers through the ApplySignView
 * callbacks; showDetail, showEmpty and showError each close the dialog. showDetail fills the two
 * lists and then requests the sign count. A scan result is submitted as a sign-in only when it
 * parses to the same id as activityId.
 */
package wxsh.storeshare.ui.clientnew.activiev3

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.apply.ApplySignDetailEntity
import wxsh.storeshare.beans.apply.ApplySignPeopleEntity
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.activity.ApplySignDetailPresenter
import wxsh.storeshare.mvp.activity.ApplySignView
import wxsh.storeshare.ui.CaptureActivity
import wxsh.storeshare.ui.adapter.apply.SignPeopleAdapter
import wxsh.storeshare.util.dialog.DialogUtils

/**
 * 报名活动详情界面
 */
class MemberApplyDetailActivity : MvpActivity<BasePresenter<*>>(), ApplySignView{
    private lateinit var titleView: TextView
    private lateinit var backView: LinearLayout
    private lateinit var scanButton: ImageView

    private lateinit var applyStatusImage: ImageView
    private lateinit var signSummaryView: TextView

    private lateinit var emptyArrivalView: TextView
    private lateinit var emptySignView: TextView
    private lateinit var signedRecycler: RecyclerView
    private lateinit var unsignedRecycler: RecyclerView
    private var signedAdapter: SignPeopleAdapter? = null
    private var unsignedAdapter: SignPeopleAdapter? = null

    private var activityId: Long = 0
    private var vipId: Long = 0

    /**
     * onActivityResult checks this code to pick out results from CaptureActivity.
     */
    private val scanRequestCode = 101

    /**
     * signedList feeds signedRecycler and arrivedList feeds unsignedRecycler. bindDetail clears
     * and refills both in place each time a detail arrives.
     */
    private val signedList = ArrayList<ApplySignPeopleEntity>()
    private val arrivedList = ArrayList<ApplySignPeopleEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_apply_detail)
        // If an extra is missing, its id stays 0 and is passed to the presenter unchanged.
        activityId = intent?.extras?.getLong("activity_id") ?: 0
        vipId = intent?.extras?.getLong("vip_id") ?: 0

        initViews()
        initListeners()
        // This dialog stays up until showDetail or showError closes it.
        showMessageDialog()
        (presenter as ApplySignDetailPresenter).fetchSignDetail(activityId)
    }

    private fun initViews(){
        titleView = findViewById(R.id.commonbar_title)
        backView = findViewById(R.id.commonbar_back)
        scanButton = findViewById(R.id.commonbar_right_btn)

        applyStatusImage = findViewById(R.id.applyStatusBgIV)
        signSummaryView = findViewById(R.id.signSummeryTV)
        emptyArrivalView = findViewById(R.id.emptyArrivalListTV)
        emptySignView = findViewById(R.id.emptySignListTV)
        signedRecycler = findViewById(R.id.applyDetailSignedRV)
        unsignedRecycler = findViewById(R.id.applyDetailUnSignRV)

        scanButton.visibility = View.VISIBLE
        scanButton.setImageResource(R.drawable.icon_scan)

        signedRecycler.layoutManager = LinearLayoutManager(this)
        unsignedRecycler.layoutManager = LinearLayoutManager(this)

        signedAdapter = SignPeopleAdapter(this, signedList, false)
        unsignedAdapter = SignPeopleAdapter(this, arrivedList, false)

        signedRecycler.adapter = signedAdapter
        unsignedRecycler.adapter = unsignedAdapter
    }

    private fun initListeners(){
        backView.setOnClickListener(clickListener)
        scanButton.setOnClickListener(clickListener)
    }

    private val clickListener = View.OnClickListener {
        when(it.id){
            R.id.commonbar_back ->{
                finish()
            }
            R.id.commonbar_right_btn ->{
                val intent = Intent(this, CaptureActivity::class.java)
                intent.putExtra("capture", 211)
                startActivityForResult(intent, scanRequestCode)
            }
        }
    }

    //扫描结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request is handled, so a cancelled scan does nothing.
        if(requestCode == scanRequestCode && resultCode == Activity.RESULT_OK)
            try{
                // The scanned text must parse to a Long equal to activityId. With activityId 123,
                // "123" is submitted, while "124", or "abc" (null after toLongOrNull), only shows
                // the mismatch toast.
                val scanResult = data?.extras?.getString("capture")?.toLongOrNull()
                if(scanResult == null || scanResult != activityId){
                    showToast("扫码的活动与当前活动不一致")
                    return
                }

                // A new dialog covers the submit call until showEmpty or showError closes it.
                showMessageDialog()
                (presenter as ApplySignDetailPresenter).submitSign(scanResult, vipId, 1)
            }catch (e: Exception){
                e.printStackTrace()
            }
    }

    override fun createPresenter(): BasePresenter<*> = ApplySignDetailPresenter(this)

    //报名状态
    override fun showStatus(integer: Int?) {
        // Statuses 2 and 3 each get their own image. Any other value, null included, shows the
        // not-applied image.
        when(integer){
            2 -> applyStatusImage.setImageResource(R.drawable.apply_detail_apply_success)
            3 -> applyStatusImage.setImageResource(R.drawable.apply_detail_sign_success)
            else -> applyStatusImage.setImageResource(R.drawable.apply_detail_not_applied)
        }
    }

    override fun showEmpty() {
        // Besides closing the dialog, this only shows a sign-in success toast; the lists are left
        // as they are.
        dismissMessageDialog()
        showToast("签到成功")
    }

    override fun showDetail(dataEntity: ApplySignDetailEntity) {
        dismissMessageDialog()
        // The sign count is requested after every detail is bound, not once at start.
        bindDetail(dataEntity)
        (presenter as ApplySignDetailPresenter).getSignCount(activityId, vipId)
    }

    override fun showError(s: String?) {
        dismissMessageDialog()
        DialogUtils.showMessage(this, s)
    }

    private fun bindDetail(entity: ApplySignDetailEntity){
        // The summary uses the entity's counts directly; arrivedCount 5 and signCount 2 give a
        // line counting 5 registrants and 2 signed in.
        signSummaryView.text = "已有${entity.arrivedCount}位报名者 签到${entity.signCount}位"

        signedList.clear()
        // A null list from the entity leaves the list empty, so old rows disappear and the
        // empty-state text is shown.
        entity.signList?.let { signedList.addAll(it) }
        signedAdapter?.notifyDataSetChanged()
        emptySignView.visibility = if (signedList.isEmpty()) View.VISIBLE else View.GONE

        arrivedList.clear()
        entity.arrivedList?.let { arrivedList.addAll(it) }
        unsignedAdapter?.notifyDataSetChanged()
        emptyArrivalView.visibility = if (arrivedList.isEmpty()) View.VISIBLE else View.GONE
    }
}
