/*
 * Shows, read-only, the extra settings of a turntable campaign that the previous screen passes in
 * as intent extras: the hand-out and use time windows, the display and use day counts, the allowed
 * weekdays and who may receive it. onCreate copies the extras into fields, updateViews writes them
 * to the layout and the two grids, and only then asks the CardTypePresenter for card types.
 * showCardTypes keeps just the types whose ids were passed in. The cardTypes and weekSelected
 * lists are the instances given to the adapters, so they are only cleared and refilled, never
 * reassigned.
 */
package wxsh.storeshare.ui.turntable

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONArray
import wxsh.storeshare.R
import wxsh.storeshare.beans.CardType
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.cardtype.CardTypePresenter
import wxsh.storeshare.mvp.cardtype.CardTypeView
import wxsh.storeshare.ui.adapter.allypk.CardTypeTextAdapter
import wxsh.storeshare.ui.adapter.allypk.WeekdayAdapter
import wxsh.storeshare.util.DateUtil
import wxsh.storeshare.util.dialog.DialogUtils

class TurnTableMoreSettingShowActivity : MvpActivity<BasePresenter<*>>(), View.OnClickListener, CardTypeView {

    protected fun newPresenter(): CardTypePresenter {
        return CardTypePresenter(this)
    }

    /**
     * The cast to CardTypePresenter in onCreate relies on this returning newPresenter().
     */
    override fun createPresenter(): BasePresenter<*>? {
        return newPresenter()
    }

    override fun showCardTypes(list: List<CardType>?) {
        // cardTypeIds is null when extras exist but lack card_type_ids, and then the grid is left
        // untouched. With no extras at all it stays the empty list, so every type is filtered out.
        if (cardTypeIds == null) {
            return
        }
        // Cleared first so a repeated callback replaces the rows rather than appending to them.
        cardTypes.clear()
        if (list != null) {
            /*过滤属于使用范围内的会员类型*/
            val needAddCardTypes = ArrayList<CardType>()
            for (cardType in list) {
                // Ids are matched as strings: a CardType with id 12 is kept only if "12" was
                // passed in.
                if (cardTypeIds!!.contains(cardType.id.toString())) {
                    needAddCardTypes.add(cardType)
                }
            }
            for (cardType in needAddCardTypes) {
                cardTypes.add(cardType)
            }
        }
        // The adapter was built on this same list, so a notify is enough to redraw it.
        cardTypeAdapter!!.notifyDataSetChanged()
    }

    override fun showTypeError(response: String) {
        Log.d(tag, "requestCardTypesFailure")
        DialogUtils.showMessage(this, "无法获取卡类别\n$response")
    }

    private lateinit var commonBarTitle: TextView
    private lateinit var commonBarBack: LinearLayout

    /**
     * 接口请求时间，对应的时间都是时间戳形式
     */
    private var ticketBeginTime: Long = 0         //投放活动开始时间
    private var ticketEndTime: Long = 0           //投放活动结束时间
    private var useBeginTime: Long = 0            //开始使用时间
    private var useEndTime: Long = 0              //结束使用时间

    /**
     * 活动的持续天数
     */
    private var useShowDay: Int = 0     //优惠券活动持续展示天数
    private var useDay: Int = 1         //领取到优惠券活动持续使用天数

    /**
     * 活动可领取人群
     */
    private var receivePeople: Int = 0   //可领取人群（全部人群（1）、会员（2）、非会员（3））

    /**
     * 活动可使用时间
     */
    private var useWeek: String = ""        //使用的星期

    private val tag = "AllyMoreSettingShow"

    /**
     * 要求会员才能领取时，选择的卡类型id
     */
    private var cardTypeIds: ArrayList<String>? = ArrayList()

    /**
     * Passed to cardTypeAdapter at field initialization, so the list must stay the same object for
     * the adapter to see changes.
     */
    private val cardTypes = ArrayList<CardType>()
    private val cardTypeAdapter = CardTypeTextAdapter(this, cardTypes)
    private val weekSelected = ArrayList<Int>()
    private val weekAdapter = WeekdayAdapter(this, weekSelected)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_turn_table_more_setting_show)

        //获取上个界面的数据
        val bundle = intent?.extras
        // With no extras every field keeps its initializer, so useDay stays 1 and useWeek stays
        // empty, which shows all seven weekdays.
        if (bundle != null) {
            ticketBeginTime = bundle.getLong("ticket_begin_time", 0)
            ticketEndTime = bundle.getLong("ticket_end_time", 0)
            useBeginTime = bundle.getLong("use_begin_time", 0)
            useEndTime = bundle.getLong("use_end_time", 0)
            useShowDay = bundle.getInt("use_show_day", 0)
            useDay = bundle.getInt("use_day", 1)
            useWeek = bundle.getString("use_week", "")
            receivePeople = bundle.getInt("receive_people", 0)
            cardTypeIds = bundle.getStringArrayList("card_type_ids")
        }

        //更新视图显示
        updateViews()

        (presenter as CardTypePresenter).loadCardTypes()
    }

    /**
     * 设置View时间
     */
    private fun updateViews() {
        //时间戳使用前先判断下，是否有返回收据，如果没有返回时就不显示
        if (ticketBeginTime != 0L) {
            // The same zero check and "yyyy-MM-dd HH:mm" pattern apply to all four timestamps; a
            // zero leaves the layout's own text in place.
            val startTimeStr = DateUtil.formatTimestampWithPattern(ticketBeginTime, "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.alli_more_setting_start_time_1).text = startTimeStr
        }

        if (ticketEndTime != 0L) {
            val endTimeStr = DateUtil.formatTimestampWithPattern(ticketEndTime, "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.alli_more_setting_end_time_1).text = endTimeStr
        }

        if (useBeginTime != 0L) {
            val startTimeStr = DateUtil.formatTimestampWithPattern(useBeginTime, "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.alli_more_setting_start_time_2).text = startTimeStr
        }

        if (useEndTime != 0L) {
            val endTimeStr = DateUtil.formatTimestampWithPattern(useEndTime, "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.alli_more_setting_end_time_2).text = endTimeStr
        }

        // For useShowDay 3 this reads "3 天"; missing extras give 0 and 1 days.
        findViewById<TextView>(R.id.alli_more_setting_use_day_1).text = String.format("%d 天", useShowDay)
        findViewById<TextView>(R.id.alli_more_setting_use_day_2).text = String.format("%d 天", useDay)

        // Weekdays are laid out four per row and card types three per row.
        findViewById<RecyclerView>(R.id.alliCouponMoreRecycleView).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.alliCouponMoreRecycleView).adapter = weekAdapter
        findViewById<RecyclerView>(R.id.alliCouponMoreRecycleView2).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.alliCouponMoreRecycleView2).adapter = cardTypeAdapter

        if (useWeek.isNotBlank()) {
            // useWeek must be a JSON array whose entries parse as integers, e.g. "[5,0,2]" ends up
            // as weekSelected [0, 2, 5] after the sort.
            val array = JSONArray(useWeek)
            val list = (0 until array.length()).map {
                array.optString(it)
            }
            list.forEach { weekSelected.add(it.toInt()) }
            weekSelected.sort()
            weekAdapter.notifyDataSetChanged()
        } else {
            //未设置使用星期时默认一周全部可用
            weekSelected.add(0)
            weekSelected.add(1)
            weekSelected.add(2)
            weekSelected.add(3)
            weekSelected.add(4)
            weekSelected.add(5)
            weekSelected.add(6)
        }
        // Only value 2 shows the card-type grid. Any value other than 1, 2 or 3, including the
        // default 0, leaves the label and the grid's visibility as the layout sets them.
        when (receivePeople) {
            1 -> {
                findViewById<TextView>(R.id.moreSettingReceiveObjectTextView).text = "所有人"
                findViewById<RecyclerView>(R.id.alliCouponMoreRecycleView2).visibility = View.GONE
            }
            2 -> {
                findViewById<TextView>(R.id.moreSettingReceiveObjectTextView).text = "会员"
                findViewById<RecyclerView>(R.id.alliCouponMoreRecycleView2).visibility = View.VISIBLE
            }
            3 -> {
                findViewById<TextView>(R.id.moreSettingReceiveObjectTextView).text = "非会员"
                findViewById<RecyclerView>(R.id.alliCouponMoreRecycleView2).visibility = View.GONE
            }
        }
    }

    /**
     * The back area routes to onClick, which finishes the screen.
     */
    override fun initTitle() {
        commonBarTitle = findViewById(R.id.commonbar_title)
        commonBarTitle.text = "更多设置"
        commonBarBack = findViewById(R.id.commonbar_back)
        commonBarBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.commonbar_back -> {
                finish()
            }
        }
    }

    /**
     * Closes any open progress dialog before showing the notice dialog.
     */
    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this)
    }

}
