/*
 * Shows a paged list of receivable coupons with pull-to-refresh. loadCoupons opens a progress
 * dialog and asks the ticket presenter for page pageIndex. The presenter answers through
 * onTicketsLoaded, onLoadError or onNetworkError, and each of these ends the refresh animation and
 * closes the dialog. Pull-down resets pageIndex to 1 and pull-up advances it, while the callbacks
 * step it back when a later page is empty or the network fails. Loaded tickets accumulate in
 * tickets, which the adapter reads directly, so the list is changed before refreshAdapter runs.
 */
package wxsh.storeshare.ui.cardpackage

import android.os.Bundle
import android.view.View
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
import wxsh.storeshare.ui.adapter.CouponAdapter2
import wxsh.storeshare.util.ListViewUtil
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils

class CardPackageCouponReceivableActivity : MvpActivity<BasePresenter<*>>(), View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, CardPackageTicketView {

    private lateinit var titleView: TextView
    private lateinit var backView: LinearLayout
    /**
     * Created on the first refreshAdapter call and bound to tickets; later calls only notify it,
     * so the same list instance must be kept and mutated in place.
     */
    private var adapter: CouponAdapter2? = null

    /**
     * 优惠券列表
     */
    private val tickets = ArrayList<CPTicket>()

    /**
     * Page currently requested, starting at 1; only pull-up raises it, and the callbacks lower it
     * again after an empty or failed later page.
     */
    private var pageIndex = 1

    override fun createPresenter(): BasePresenter<*> {
        return createTicketPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_package_coupon_receivable)
        initListView()
        pageIndex = 1
        loadCoupons()
    }

    private fun createTicketPresenter(): CardPackageTicketPresenter {
        return CardPackageTicketPresenter(this)
    }

    override fun initTitle() {
        titleView = findViewById(R.id.commonbar_title) as TextView
        backView = findViewById(R.id.commonbar_back) as LinearLayout
        titleView.text = "领券中心"
        backView.setOnClickListener(this)

    }

    private fun initListView() {
        // Only registers this activity for pull-down and pull-up events and sets a 30-pixel gap
        // between rows; the adapter is attached later by refreshAdapter.
        val plv = findCachedView(R.id.cpCouponReceivableList) as PullToRefreshSwipemenuListView
        plv.setOnRefreshListener(this)
        val plv2 = findCachedView(R.id.cpCouponReceivableList) as PullToRefreshSwipemenuListView
        val lv = plv2.refreshableView
        lv.dividerHeight = 30
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.commonbar_back -> finish()
        }
    }

    /**
     * The cast holds because createPresenter returns a CardPackageTicketPresenter; the dialog
     * opened here is closed by whichever callback answers.
     */
    fun loadCoupons() {
        showMessageDialog("加载中...")
        (presenter as CardPackageTicketPresenter).loadFilteredTickets(null, 1, pageIndex)
    }

    private fun showEmptyState() {
        val noResult = findCachedView(R.id.cardPackageNoResultImage) as TextView
        noResult.visibility = View.VISIBLE
        val plv = findCachedView(R.id.cpCouponReceivableList) as PullToRefreshSwipemenuListView
        plv.visibility = View.GONE
    }

    private fun refreshAdapter (){
        if (adapter == null) {
            adapter = CouponAdapter2(this, tickets)
            val plv = findCachedView(R.id.cpCouponReceivableList) as PullToRefreshSwipemenuListView
            val lv = plv.refreshableView
            lv.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        //refresh
        pageIndex = 1
        loadCoupons()

    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        //more
        pageIndex++
        loadCoupons()
    }

    override fun onTicketsLoaded(newTickets: List<CPTicket>, page: Int, total: Int) {
        val plv = findCachedView(R.id.cpCouponReceivableList) as PullToRefreshSwipemenuListView
        plv.onRefreshComplete()
        dismissMessageDialog()
        // A page-1 answer replaces the list, so a pull-down refresh drops the old coupons instead
        // of appending them again.
        if (page == 1) tickets.clear()
        if (!ListViewUtil.isEmpty(newTickets)) {
            val noResult = findCachedView(R.id.cardPackageNoResultImage) as TextView
            noResult.visibility  = View.GONE
            val newList = findCachedView(R.id.cpCouponReceivableList) as PullToRefreshSwipemenuListView
            newList.visibility = View.VISIBLE
            tickets.addAll(newTickets)
        } else {
            // An empty later page is treated as the end: pageIndex steps back, e.g. 4 returns to
            // 3, so the next pull-up asks for page 4 again; the list and adapter are left
            // untouched.
            if (page != 1) {
                ToastUtil.showToast("亲，已经到底了")
                pageIndex--
                return
            }
            showEmptyState()
        }

        // Also reached for an empty first page, so the adapter is bound to, or notified of, the
        // cleared list.
        refreshAdapter()

    }

    override fun onLoadError(err: String) {
        val plv = findCachedView(R.id.cpCouponReceivableList) as PullToRefreshSwipemenuListView
        plv.onRefreshComplete()
        dismissMessageDialog()
        if (err.length > 0) {
            DialogUtils.showMessage(this, err)
        } else {
            DialogUtils.showMessage(this, "请求服务器数据出错");
        }
        // Any server error hides the list behind the empty-state text, whatever page was
        // requested.
        showEmptyState()
    }

    override fun onNetworkError() {
        val plv = findCachedView(R.id.cpCouponReceivableList) as PullToRefreshSwipemenuListView
        plv.onRefreshComplete()
        dismissMessageDialog()
        // Undoes the pull-up increment so a retry asks for the same page: pageIndex 3 falls back
        // to 2, and the next pull-up requests 3 again. Page 1 stays as is.
        if (pageIndex > 1) pageIndex--

        DialogUtils.showNoticeDialog(this)
    }

    // Views looked up by id are kept here so each is found only once
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Looks a view up once and keeps it; a null result is stored too, but because null can't be
     * told apart from a missing entry it is looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!!.put(id, v)
        }
        return v
    }

}
