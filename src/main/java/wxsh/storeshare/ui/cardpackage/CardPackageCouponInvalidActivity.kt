/*
 * Shows the current user's expired coupons in a pull-to-refresh list, loaded page by page through
 * CardPackageTicketPresenter. onCreate wires the list and empty-state views, then requests page 1.
 * Pulling down reloads page 1 and pulling up requests the next page. Results arrive in
 * onCouponsLoaded, which merges them into the tickets list that the adapter holds by reference.
 * pageIndex is shared across these calls: it is raised before a pull-up request and lowered again
 * when that page comes back empty or the network fails.
 */
package wxsh.storeshare.ui.cardpackage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView

import wxsh.storeshare.R
import wxsh.storeshare.beans.staticbean.CPTicket
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.cardpackage2.CardPackageTicketPresenter
import wxsh.storeshare.mvp.cardpackage2.CardPackageTicketView
import wxsh.storeshare.ui.adapter.InvalidCouponAdapter
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.ListViewUtil
import wxsh.storeshare.util.dialog.DialogUtils

/**
 * 功能描述 : 当前用户的失效卡券界面.
 */
class CardPackageCouponInvalidActivity : MvpActivity<BasePresenter<*>>(), View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, CardPackageTicketView {

    /**
     * This is the page number of the latest request, starting at 1.
     */
    private var pageIndex = 1
    /**
     * The adapter is built on this same list object, so it must be changed in place with clear and
     * addAll rather than replaced.
     */
    private val tickets = ArrayList<CPTicket>()

    private var couponAdapter: InvalidCouponAdapter? = null

    private lateinit var commonBarTitle: TextView
    private lateinit var commonBarBack: LinearLayout

    override fun createPresenter(): BasePresenter<*> = CardPackageTicketPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_package_coupon_invalid)

        initListView()
        pageIndex = 1
        loadCoupons()
    }

    override fun initTitle() {
        commonBarTitle = findViewById(R.id.commonbar_title)
        commonBarBack = findViewById(R.id.commonbar_back)
        commonBarTitle.text = "失效券"
        commonBarBack.setOnClickListener(this)
    }

    private fun initListView() {
        findViewById<PullToRefreshSwipemenuListView>(R.id.cpCouponReceivableList).setOnRefreshListener(this)
        val content = findViewById<PullToRefreshSwipemenuListView>(R.id.cpCouponReceivableList).refreshableView as ListView
        // The divider height is given in pixels.
        content.dividerHeight = 30

        findViewById<TextView>(R.id.cardPackageNoResultImage).text = "您暂时还没有失效的券"
        findViewById<Button>(R.id.cpGoActivities).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.commonbar_back -> {
                finish()
            }

            R.id.cpGoActivities -> {
                // 进入活动可领卡券界面.
                val intent = Intent(context, CardPackageCouponReceivableActivity::class.java)
                startActivity(intent)
                // Finishing here removes this screen from the back stack, so going back from the
                // receivable screen does not land on the expired list again.
                finish()
            }
        }
    }

    fun loadCoupons() {
        // The cast on the next line holds because createPresenter returns a
        // CardPackageTicketPresenter. Each of the three result callbacks dismisses this dialog.
        showMessageDialog("加载中...")
        (presenter as CardPackageTicketPresenter).loadFilteredTickets(1, null, pageIndex)
    }

    private fun showEmptyView() {
        findViewById<TextView>(R.id.cardPackageNoResultImage).visibility = View.VISIBLE
        findViewById<PullToRefreshSwipemenuListView>(R.id.cpCouponReceivableList).visibility = View.GONE
        findViewById<Button>(R.id.cpGoActivities).visibility = View.VISIBLE
    }

    private fun refreshAdapter() {
        if (couponAdapter == null) {
            // The adapter is created on the first result. Later results only notify it, since it
            // already points at tickets.
            couponAdapter = InvalidCouponAdapter(this, tickets)
            val content = findViewById<PullToRefreshSwipemenuListView>(R.id.cpCouponReceivableList).refreshableView as ListView
            content.adapter = couponAdapter
        } else {
            couponAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        pageIndex = 1
        loadCoupons()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        pageIndex++
        loadCoupons()
    }

    override fun onCouponsLoaded(tickets: MutableList<CPTicket>, canReloadMore: Int, userHasCards: Int) {
        // The refresh is completed before any branch, including the early return below, so the
        // pull indicator is stopped on every path through this method.
        findViewById<PullToRefreshSwipemenuListView>(R.id.cpCouponReceivableList).onRefreshComplete()
        dismissMessageDialog()
        // A flag of 1 discards the shown items before the new ones are added. Any other value
        // appends the new items after the existing ones.
        if (canReloadMore == 1) {
            this.tickets.clear()
        }
        if (!ListViewUtil.isEmpty(tickets)) {
            findViewById<TextView>(R.id.cardPackageNoResultImage).visibility = View.GONE
            findViewById<PullToRefreshSwipemenuListView>(R.id.cpCouponReceivableList).visibility = View.VISIBLE

            this.tickets.addAll(tickets)
        } else {
            // An empty result with a flag other than 1 means paging ran past the end. The toast is
            // shown, pageIndex steps back (for example from 3 to 2 after a pull-up), and the
            // adapter is left untouched.
            if (canReloadMore != 1) {
                // 没有更多数据, 已经到底部
                ToastUtil.showToast("亲，已经到底了")
                pageIndex--
                return
            } else {
                // An empty result with flag 1 leaves the list cleared and switches to the empty
                // view.
                showEmptyView()
            }
        }
        refreshAdapter()
    }

    override fun onLoadFailed(error: String) {
        findViewById<PullToRefreshSwipemenuListView>(R.id.cpCouponReceivableList).onRefreshComplete()
        dismissMessageDialog()
        // 数据获取失败, 显示一个消息弹窗.
        if (error.isNotEmpty()) {
            DialogUtils.showMessage(this, error)
        } else {
            DialogUtils.showMessage(this, "请求服务器数据出错")
        }
        // The list is hidden on failure even when earlier pages had been loaded.
        showEmptyView()
    }

    override fun onNetworkError() {
        findViewById<PullToRefreshSwipemenuListView>(R.id.cpCouponReceivableList).onRefreshComplete()
        // This undoes the pull-up increment so the next pull-up retries the same page, with 1 as
        // the floor. For example, a failed pull-up from page 2 raises pageIndex to 3, and it
        // returns here to 2.
        if (pageIndex > 1) {
            pageIndex--
        }
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this)
    }

}
