/*
 * Shows one turntable's details and lets the user share it, stop it, or open its settings and
 * winning records. onCreate reads turnTableId and activityId from the Intent, binds views and
 * listeners, shows a loading dialog and asks the presenter to load. The presenter answers through
 * showDetail, onRemoved, onNetworkUnavailable or showError, and each of these first dismisses that
 * dialog. showDetail stores the loaded turnTable, which most click actions then read with !!, so
 * they need a successful load first. Stopping a turntable reloads the detail and posts a
 * TurnTableEvent over EventBus.
 */
package wxsh.storeshare.ui.turntable

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import wxsh.storeshare.R
import wxsh.storeshare.beans.Share
import wxsh.storeshare.beans.turntable.TurnTableAwardEntity
import wxsh.storeshare.beans.turntable.TurnTableListItemEntity
import wxsh.storeshare.beans.turntable.TurnTableEvent
import wxsh.storeshare.beans.turntable.TurnTableMidEntity
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.turntable.TurnTableDetailPresenter
import wxsh.storeshare.mvp.turntable.TurnTableDetailView
import wxsh.storeshare.util.DateUtil
import wxsh.storeshare.util.ShareHelper
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.TurnTableView
import wxsh.storeshare.view.popup.ShareCodeStylePopup

/**
 * 转盘详情界面（带分享功能）
 */

class TurnTableDetailActivity : MvpActivity<TurnTableDetailPresenter>(), TurnTableDetailView {

    /**
     * Starts as the Intent extra; showDetail then overwrites it with the loaded id, or 0 when the
     * data or its turnTable is null.
     */
    private var turnTableId = 0L
    /**
     * Set only from the Intent and passed unchanged with every load request, including the reload
     * after stopping.
     */
    private var activityId = 0L

    /**
     * Null until showDetail runs; the !! reads in the click listener and onRemoved throw while it
     * is still null.
     */
    private var turnTable: TurnTableListItemEntity? = null
    /**
     * Holds the awards of the latest load and is the list handed to customView.
     */
    private val awardList = arrayListOf<TurnTableAwardEntity>()

    private lateinit var titleText: TextView
    private lateinit var backButton: LinearLayout
    private lateinit var shareButton: ImageView
    private lateinit var nameText: TextView
    private lateinit var customView: TurnTableView
    private lateinit var startTimeText: TextView
    private lateinit var endTimeText: TextView
    private lateinit var limitCountText: TextView
    private lateinit var descText: TextView
    private lateinit var moreSettingLayout: LinearLayout
    private lateinit var endButton: Button
    private lateinit var awardDetailButton: Button
    private lateinit var publishButton: Button
    private lateinit var ticketLayout: LinearLayout
    private lateinit var prizeLayout: LinearLayout
    /**
     * Built on the first share tap and reused afterwards.
     */
    private var sharePopup: ShareCodeStylePopup? = null

    override fun createPresenter(): TurnTableDetailPresenter = TurnTableDetailPresenter(this)

    override fun showDetail(data: TurnTableMidEntity?) {
        dismissMessageDialog()
        turnTable = data?.turnTable
        turnTableId = turnTable?.id ?: 0L
        // Cleared before refilling so that the reload after a stop replaces the awards instead of
        // appending a second copy.
        awardList.clear()
        data?.turnTableDetailList?.let { awardList.addAll(it) }
        customView.setItemList(awardList)
        bindDetail(data)
    }

    override fun onRemoved() {
        dismissMessageDialog()
        ToastUtil.showToast("转盘已停止")
        // Loads again with the stopped turntable's id, so bindDetail redraws the buttons from the
        // returned state.
        presenter.loadDetail(turnTable!!.id, activityId)
        // The event carries the tab text currently selected in TurnTableMainActivity.
        EventBus.getDefault().post(TurnTableEvent(TurnTableMainActivity.selectedTabText))
    }

    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this)
    }

    override fun showError(error: String?) {
        dismissMessageDialog()
        DialogUtils.showMessage(this, error)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getLongExtra falls back to 0 when the extra is absent, and the elvis covers a null
        // intent.
        turnTableId = intent?.getLongExtra("turnTableId", 0) ?: 0
        activityId = intent?.getLongExtra("activityId", 0) ?: 0

        // Must come before initViews, because every findViewById there looks in this layout.
        setContentView(R.layout.activity_turn_table_detail)

        initViews()
        initListeners()

        // Stays on screen until one of the presenter callbacks dismisses it.
        showMessageDialog("加载中...")

        presenter.loadDetail(turnTableId, activityId)
    }

    private fun initViews() {
        titleText = findViewById(R.id.commonbar_title)
        backButton = findViewById(R.id.commonbar_back)
        shareButton = findViewById(R.id.commonbar_right_share_btn)
        titleText.text = "转盘详情"
        shareButton.setImageResource(R.drawable.icon_share_turn_table)

        backButton.setOnClickListener(clickListener)
        shareButton.setOnClickListener(clickListener)

        // The generic layout ids map to the prize section (linearLayout4) and the ticket section
        // (linearLayout3).
        prizeLayout = findViewById(R.id.linearLayout4)
        ticketLayout = findViewById(R.id.linearLayout3)

        nameText = findViewById(R.id.turnTableNameTV)
        customView = findViewById(R.id.turnTableCustomView)
        startTimeText = findViewById(R.id.tTDetailStartTimeTV)
        endTimeText = findViewById(R.id.tTDetailEndTimeTV)
        limitCountText = findViewById(R.id.tTLimitCountTV)
        descText = findViewById(R.id.tTDetailDescTV)
        moreSettingLayout = findViewById(R.id.tTDetailMoreSetting)
        endButton = findViewById(R.id.endTurnTableBtn)
        awardDetailButton = findViewById(R.id.awardDetailBtn)
        publishButton = findViewById(R.id.publishBtn)
    }

    private fun initListeners() {
        moreSettingLayout.setOnClickListener(clickListener)//详细设置
        endButton.setOnClickListener(clickListener)//下架转盘
        awardDetailButton.setOnClickListener(clickListener)//中奖详情
        publishButton.setOnClickListener(clickListener)//发布转盘
    }

    private val clickListener = object :View.OnClickListener{
        override fun onClick(v: View?) {
            // Only views registered in initViews and initListeners reach here; an id with no
            // branch does nothing.
            when (v!!.id) {
                R.id.commonbar_right_share_btn -> openSharePopup()//分享
                R.id.commonbar_back -> finish()
                R.id.tTDetailMoreSetting -> {//详细设置
                    val bundle = Bundle().apply {
                        val ticketTypes = arrayListOf<String>()
                        // The empty check is needed because splitting an empty string yields one
                        // empty element; for example, "3,7" becomes ["3", "7"].
                        if (turnTable!!.card_type.isNotEmpty())
                            ticketTypes.addAll(turnTable!!.card_type.split(","))
                        // All four time strings are parsed with the full seconds pattern and
                        // passed on as timestamps.
                        putLong("ticket_begin_time",
                            DateUtil.parseToTimestamp(turnTable!!.begin_time, "yyyy-MM-dd HH:mm:ss")
                        )
                        putLong("ticket_end_time",
                            DateUtil.parseToTimestamp(turnTable!!.end_time, "yyyy-MM-dd HH:mm:ss")
                        )
                        putLong("use_begin_time",
                            DateUtil.parseToTimestamp(turnTable!!.use_begin_time, "yyyy-MM-dd HH:mm:ss")
                        )
                        putLong("use_end_time",
                            DateUtil.parseToTimestamp(turnTable!!.use_end_time, "yyyy-MM-dd HH:mm:ss")
                        )
                        putInt("use_show_day", turnTable!!.use_show_day)
                        putInt("use_day", turnTable!!.use_day)
                        putString("use_week", turnTable!!.use_week)
                        putInt("receive_people", turnTable!!.receive_people)
                        putStringArrayList("card_type_ids", ticketTypes)
                    }

                    startActivity(Intent(this@TurnTableDetailActivity, TurnTableMoreSettingShowActivity::class.java).putExtras(
                        bundle))
                }
                // The result arrives later through onRemoved, or through showError or
                // onNetworkUnavailable.
                R.id.endTurnTableBtn -> presenter.removeTurnTable(turnTable!!.id)//下架转盘
                R.id.awardDetailBtn -> {//中奖记录
                    startActivity(Intent(this@TurnTableDetailActivity,
                        TurnTableWinningDetailActivity::class.java).putExtra("turnTableId", turnTable!!.id))
                }
            }
        }
    }

    private val shareListener : ShareCodeStylePopup.OnShareStyleListener
            = object : ShareCodeStylePopup.OnShareStyleListener{
        // Style 0 shares to WeChat and style 1 shares to the timeline; any other value does
        // nothing. Both use the description as content and the name as title, falling back to
        // empty strings before a load.
        override fun onStyleSelected(stype: Int) {
            when (stype) {
                0 -> ShareHelper.with(this@TurnTableDetailActivity)
                    .shareToWeChat(Share().apply {
                        content = turnTable?.desc ?: ""
                        title = turnTable?.name ?: ""
                    }, null, null)
                1 -> ShareHelper.with(this@TurnTableDetailActivity)
                    .shareToTimeline(Share().apply {
                        content = turnTable?.desc ?: ""
                        title = turnTable?.name ?: ""
                    }, null, null)
            }
        }
    }

    private fun bindDetail(data: TurnTableMidEntity?) {
        nameText.text = data?.turnTable?.name ?: "转盘"
        // Keeping the first 16 characters drops the ":ss" seconds of a "yyyy-MM-dd HH:mm:ss"
        // value; a shorter string throws.
        startTimeText.text = data?.turnTable?.begin_time?.substring(0, 16)
        endTimeText.text = data?.turnTable?.end_time?.substring(0, 16)
        limitCountText.text = data?.turnTable?.limit_time
        descText.text = data?.turnTable?.desc

        // Types 2 to 4 all show the ticket section and hide the prize section. Type 2 shows only
        // the end button, type 3 shows both buttons and type 4 shows only the award-detail button.
        // Types 0 and 1 only toast, and any other value or null leaves the visibility unchanged.
        when(data?.turnTable?.type){
            0,
            1 ->
                ToastUtil.showToast("显示逻辑出现错误")
            2 ->{
                ticketLayout.visibility = View.VISIBLE
                prizeLayout.visibility = View.GONE
                endButton.visibility = View.VISIBLE
                awardDetailButton.visibility = View.GONE
            }
            3 -> {
                ticketLayout.visibility = View.VISIBLE
                prizeLayout.visibility = View.GONE
                endButton.visibility = View.VISIBLE
                awardDetailButton.visibility = View.VISIBLE
            }
            4 ->{
                ticketLayout.visibility = View.VISIBLE
                prizeLayout.visibility = View.GONE
                endButton.visibility = View.GONE
                awardDetailButton.visibility = View.VISIBLE
            }
        }

        // The code picks the wheel's segment count: "001" gives 3, "002" gives 4, "003" gives 5
        // and "004" gives 6. Any other value, or a null that becomes "", leaves the view as it
        // was.
        when(data?.turnTable?.equal ?: ""){
            "001" -> customView.setViews(3)
            "002" -> customView.setViews(4)
            "003" -> customView.setViews(5)
            "004" -> customView.setViews(6)
        }
    }

    private fun openSharePopup() {
        if (sharePopup == null) {
            sharePopup = ShareCodeStylePopup(this, shareListener)
        }
        // Anchored to the window's decor view so that the popup opens at the bottom of the whole
        // screen.
        sharePopup?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }
}
