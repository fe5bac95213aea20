/*
 * Shows a coupon's extra settings without letting the user edit them. onCreate copies the times,
 * day counts, weekday JSON, audience code and card type ids from the intent extras, then fills the
 * views in bindViews. It then asks the presenter for all card types. showCardTypes keeps only the
 * types whose ids were passed in and refreshes the grid bound to cardTypeAdapter. Each adapter is
 * built over a field list that is later filled in place, so each refresh only needs
 * notifyDataSetChanged.
 */
package wxsh.storeshare.ui.alliance.coupons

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
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.cardtype.CardTypePresenter
import wxsh.storeshare.mvp.cardtype.CardTypeView
import wxsh.storeshare.ui.adapter.allypk.CardTypeTextAdapter
import wxsh.storeshare.ui.adapter.allypk.WeekdayAdapter
import wxsh.storeshare.util.DateUtil
import wxsh.storeshare.util.dialog.DialogUtils

/**
 * 联盟券-更多设置界面
 *
 */
class AllyCouponMoreSettingShowActivity : MvpActivity<CardTypePresenter>(), View.OnClickListener, CardTypeView {

    private lateinit var titleTextView: TextView
    private lateinit var backLayout: LinearLayout

    /**
     * For these four time fields, 0 means not set; bindViews leaves the matching text view as laid
     * out in that case.
     */
    private var ticketBeginTime = 0
    private var ticketEndTime = 0
    private var useBeginTime = 0
    private var useEndTime = 0
    private var useShowDay = 0
    private var receivePeople = 0 //1.所有人  2.会员  3.非会员
    private val logTag  = "AllyMoreSettingShow"
    private var useDay = 1
    private var useWeek = ""
    /**
     * This is nullable because getStringArrayList returns null when the key is absent;
     * showCardTypes then returns early and the card type list stays empty.
     */
    private var cardTypeIds: ArrayList<String> ?= ArrayList()
    private val cardTypes = ArrayList<CardType>()
    private val cardTypeAdapter = CardTypeTextAdapter(this, cardTypes)
    private val selectedCardTypeIds = ArrayList<Int>()
    /**
     * This adapter holds the weekday numbers parsed from useWeek.
     */
    private val selectedCardTypeAdapter = WeekdayAdapter(this, selectedCardTypeIds)

    override fun createPresenter() = CardTypePresenter(this)

    override fun showCardTypes(types: List<CardType>?) {
        // Without ids there is nothing to match against, so the current card type list is left
        // unchanged.
        val chooseTypeIds = cardTypeIds ?: return
        cardTypes.clear()
        if (types != null){
            // Ids are compared as strings: a type with id 7 is kept only if cardTypeIds contains
            // "7".
            for (type in types.filter { chooseTypeIds.contains("${it.id}")  }) {
                cardTypes.add(type)
            }
        }
        cardTypeAdapter.notifyDataSetChanged()
    }

    override fun showTypeError(response: String) {
        Log.d(logTag, "requestCardTypesFailure")
        DialogUtils.showMessage(this, "无法获取卡类别\n" + response)
    }

    override fun onClick(view: View?) {
        // Only the back bar is handled; clicks from any other view do nothing.
        when(view?.id ?: return){
            R.id.commonbar_back -> {
                finish()
            }
        }
    }

    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alli_coupon_more_setting_show)
        intent?.extras?.let {
            ticketBeginTime = it.getInt("ticket_begin_time", 0)
            ticketEndTime = it.getInt("ticket_end_time", 0)
            useBeginTime = it.getInt("use_begin_time", 0)
            useEndTime = it.getInt("use_end_time", 0)
            useShowDay = it.getInt("use_show_day", 0)
            // Missing keys fall back to these defaults, so useDay shows 1 and the other counts
            // show 0 when not passed.
            useDay = it.getInt("use_day", 1)
            useWeek = it.getString("use_week", "")
            receivePeople = it.getInt("receive_people", 0)
            cardTypeIds = it.getStringArrayList("card_type_ids")
        }
        bindViews()

        presenter.loadCardTypes()
    }

    private fun bindViews() {

        if (ticketBeginTime != 0){
            val beginTimeText = DateUtil.formatTimestamp(ticketBeginTime, "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.alli_more_setting_start_time_1).text = beginTimeText
        }

        if (ticketEndTime != 0){
            val endTimeText = DateUtil.formatTimestamp(ticketEndTime, "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.alli_more_setting_end_time_1).text = endTimeText
        }

        if (useBeginTime != 0){
            val beginTimeText = DateUtil.formatTimestamp(useBeginTime, "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.alli_more_setting_start_time_2).text = beginTimeText
        }

        if (useEndTime != 0){
            val endTimeText = DateUtil.formatTimestamp(useEndTime, "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.alli_more_setting_end_time_2).text = endTimeText
        }

        // Both day counts are always written, even when they are 0.
        findViewById<TextView>(R.id.alli_more_setting_use_day_1).text = String.format("%d 天", useShowDay)
        findViewById<TextView>(R.id.alli_more_setting_use_day_2).text = String.format("%d 天", useDay)

        findViewById<RecyclerView>(R.id.alliCouponMoreRecycleView).let { recycleView ->
            recycleView.layoutManager = GridLayoutManager(this, 4)
            recycleView.adapter = selectedCardTypeAdapter
        }

        findViewById<RecyclerView>(R.id.alliCouponMoreRecycleView2).let { recycleView ->
            recycleView.layoutManager = GridLayoutManager(this, 3)
            recycleView.adapter = cardTypeAdapter
        }

        // useWeek must be a JSON array of numeric entries, such as "[1,3,5]". Each entry goes
        // through optString and then toInt, which throws on a non-numeric entry. For that example,
        // the list becomes [1, 3, 5] and then [5, 3, 1] after reverse.
        if (useWeek.isNotBlank()) {
            val array = JSONArray(useWeek)
            for (element in array.let { array ->
                MutableList(array.length(), { i ->
                    array.optString(i)
                })
            }) {
                selectedCardTypeIds.add(element.toInt())
            }
            selectedCardTypeIds.reverse()
            selectedCardTypeAdapter.notifyDataSetChanged()
        }

        // Audience code 2 (members) is the only case that shows the card type grid. Codes 1 and 3
        // hide it, and any other value leaves both the label and the grid as laid out.
        when(receivePeople) {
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
            else -> {

            }
        }
    }

    override fun initTitle() {
        // The title bar views are bound here rather than in bindViews, and the back click listener
        // is attached here too.
        titleTextView = findViewById(R.id.commonbar_title)
        titleTextView.text = "更多设置"
        backLayout = findViewById(R.id.commonbar_back)
        backLayout.setOnClickListener(this)
    }


}
