/*
 * Shows a pull-to-refresh, paged list of coupon tickets of one coupon type, with a swipe menu on
 * each row whose actions depend on the ticket's status. Loading always goes through onReload,
 * which asks CouponPresenter for the current page. The presenter answers through the
 * TicketListView callbacks at the bottom of the class, and showTicketPage merges each result into
 * the shared tickets list. The adapter, row clicks, menu creator and menu actions all index that
 * one list by position. Publish and delete actions call the presenter, and refreshList and
 * clearTickets reset to page 1 to reload the list.
 */
package wxsh.storeshare.ui.alliance.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yanzhenjie.recyclerview.swipe.SwipeMenu
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import wxsh.storeshare.R
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.cardtype.CouponPresenter
import wxsh.storeshare.mvp.cardtype.TicketListView
import wxsh.storeshare.ui.adapter.allyadapter.TicketAdapter
import wxsh.storeshare.ui.alliance.coupons.AllyCouponAddOrEditActivity
import wxsh.storeshare.util.DensityUtils2
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils

class AllyCouponsFragment : MvpFragment<CouponPresenter>(), TicketListView {

    /**
     * Delegates to createPresenter, which builds the presenter with this fragment as its view.
     */
    override fun buildPresenter(): CouponPresenter {
        return createPresenter()
    }

    private var adapter: TicketAdapter? = null
    /**
     * Lateinit views are assigned in bindViews; touching them before onCreateView runs throws.
     */
    private lateinit var swipeMenuRecyclerView: SwipeMenuRecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private val logTag = "AllyLog"

    /**
     * This same list instance is handed to TicketAdapter, so changing it and calling
     * notifyDataSetChanged updates the rows; adapter and menu positions index straight into it.
     */
    private val tickets = ArrayList<Ticket>()

    /**
     * Defaults to 1 but is overwritten from the arguments in onCreateView.
     */
    private var couponType = 1

    /**
     * Being a member function, this needs an existing instance to call; it returns a fresh
     * fragment whose arguments carry couponType, which onCreateView requires.
     */
    fun newInstance(couponType: Int): AllyCouponsFragment {
        val f = AllyCouponsFragment()
        val args = Bundle()
        args.putInt("couponType", couponType)
        f.arguments = args
        return f
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_publishcoupon
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment was created without arguments; if the key is missing, getInt
        // yields 0.
        couponType = arguments!!.getInt("couponType")

        val view = inflater.inflate(R.layout.fragment_ally_coupon_list, container, false)
        Log.d(logTag, "onCreateView type = $couponType")
        // bindViews must run before setupViews, because setupViews uses the lateinit views.
        bindViews(view)
        setupViews()
        return view

    }


    private fun bindViews(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        swipeMenuRecyclerView = view.findViewById(R.id.allyCouponSwipeRV)
    }

    private fun setupViews() {
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting to page 1 makes showTicketPage clear the list before adding the new
                // page.
                page = 1
                onReload()
            }
        })

        swipeMenuRecyclerView.addOnScrollListener(scrollListener)
        swipeMenuRecyclerView.layoutManager = LinearLayoutManager(context)
        // Requires the fragment to be attached, since context is forced non-null.
        adapter = TicketAdapter(context!!, tickets, itemClickListener)
        swipeMenuRecyclerView.setSwipeMenuCreator(menuCreator)
        swipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener)
        swipeMenuRecyclerView.adapter = adapter
    }

    protected fun createPresenter(): CouponPresenter {
        return CouponPresenter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Each presenter callback hides this loading indicator through dismissLoading.
        showLoading("加载中...")
        onReload()
    }

    private var page = 1

    private var pageCount = 1

    /**
     * Gates load-more so that one scroll-to-end sends only one next-page request; it is cleared
     * before the request and set back to true only when a non-empty page arrives.
     */
    private var hasMore = true

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Checks only when scrolling stops, so a fling produces one check instead of many.
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView?.layoutManager
                // Stays 0 for any other layout manager, including the staggered grid, which only
                // logs.
                var lastVisiblePosition = 0
                if (layoutManager is GridLayoutManager) {
                    lastVisiblePosition = (layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager is LinearLayoutManager) {
                    lastVisiblePosition = (layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager is StaggeredGridLayoutManager) {
                    Log.d(logTag, "layoutManager is StaggeredGridLayoutManager")
                }
                Log.d(logTag, "lastVisiblePosition = $lastVisiblePosition")
                // Turns the last visible index into a count: with 10 tickets and index 9 visible,
                // 10 >= 10 requests the next page.
                lastVisiblePosition += 1
                if (lastVisiblePosition >= tickets.size) {
                    if (hasMore) {
                        hasMore = false
                        Log.d(logTag, "dragUpToUpdate refresh")
                        page += 1
                        onReload()
                    } else {
                        Log.d(logTag, "数据到底了")
                    }
                }
            }
        }
    }

    /**
     * If the presenter is null, the safe cast and call do nothing; otherwise the request uses the
     * current couponType and page.
     */
    override fun onReload() {
        (presenter as CouponPresenter?)?.loadTicketPage(couponType, page)
    }


    private val itemClickListener = object : TicketAdapter.TicketClickListener {
        override fun onItemClick(position: Int) {
            // Negative positions, such as RecyclerView.NO_POSITION, are ignored.
            if (position < 0) return
            Log.d(logTag, "click position = $position")
            val ticket = tickets[position]
            // Status 1 opens the editor with every button and edit type 0; statuses 2 and 3 open
            // it save-only with 203 or 204. Any other status does nothing.
            when (ticket.status) {
                //待发布
                1 -> openCouponEditor(position, false, 0)
                //已发布
                2 -> openCouponEditor(position, true, 203)
                3 -> openCouponEditor(position, true, 204)
            }
        }
    }

    /**
     * Refuses to open when isIsno is the string "true" and shows a message instead; otherwise it
     * passes the ticket as a Parcelable. If the fragment is detached, context is null and nothing
     * starts.
     */
    fun openCouponEditor(position: Int, onlyShowSaveBtn: Boolean, editType: Int) {
        val ticket = tickets[position]
        if ("true" == ticket.isIsno) {
            DialogUtils.showMessage(context, "此券已停止发放")
            return
        }
        val intent = Intent(context, AllyCouponAddOrEditActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("onlyShowSaveBtn", onlyShowSaveBtn)
        bundle.putParcelable("coupon", tickets[position])
        bundle.putInt("key_bundle_ally_enter_coupon_edit_type", editType)
        intent.putExtras(bundle)
        context?.startActivity(intent)
    }

    /**
     * menuPosition indexes the items menuCreator added: for status 1, item 0 is publish and item 1
     * is delete; for status 2, item 0 is stop-issuing.
     */
    private val menuItemClickListener = object : SwipeMenuItemClickListener {
        override fun onItemClick(menuBridge: SwipeMenuBridge?) {
            // 关闭右侧菜单
            menuBridge?.run {
                // Closes the swipe menu before acting, so the row snaps back whatever the action.
                closeMenu()
                val direction = direction
                val adapterPosition = adapterPosition
                val menuPosition = position
                Log.d(logTag, "adapterPosition =" + adapterPosition)
                Log.d(logTag, "menuPosition =" + menuPosition)
                if (menuPosition == 0) {
                    val ticket = tickets[adapterPosition]
                    when (ticket.status) {
                        //待发布 发布
                        1 -> {
                            // Publishes by assigning stores with this ticket's id and an empty
                            // second argument.
                            showLoading("请稍等...")
                            (presenter as CouponPresenter).assignCouponStores(tickets[adapterPosition].id, "")
                        }
                        //已发布 停止发放
                        2 -> {
                            val coupon = tickets[adapterPosition]
                            if ("true" == coupon.isIsno) {
                                DialogUtils.showMessage(context, "此券已停止发放")
                            }
                            // The first button only dismisses the dialog. The second dismisses it,
                            // shows loading and calls deleteTicket with the id as a string,
                            // reading tickets at adapterPosition when it is clicked.
                            val dialog = DialogUtils.createInfoDialog(context, "确定停止发放此优惠券吗？", "取消", "确定")
                            dialog.setOnBtnClickL(
                                    object : com.flyco.dialog.listener.OnBtnClickL {
                                        override fun onBtnClick() {
                                            dialog.dismiss()
                                        }
                                    },
                                    object : com.flyco.dialog.listener.OnBtnClickL {
                                        override fun onBtnClick() {
                                            dialog.dismiss()
                                            showLoading("请稍等...")
                                            (presenter as CouponPresenter).deleteTicket("" + tickets[adapterPosition].id)
                                        }
                                    })
                        }

                    }
                }
                if (menuPosition == 1) {
                    //删除只能操作待发布优惠券
                    if (tickets[adapterPosition].status == 1) {
                        showLoading("请稍等...")
                        (presenter as CouponPresenter).deleteTicketById(tickets[adapterPosition].id)
                    } else return

                }
            }

        }
    }

    /**
     * Builds each row's right menu by indexing tickets with the menu's viewType, so that value
     * must be a valid ticket position. Status 1 gets a green publish item and a red delete item,
     * status 2 gets one red stop-issuing item, and other statuses get no menu. Each item is 80dp
     * wide and fills the row height.
     */
    private val menuCreator = object : SwipeMenuCreator {
        override fun onCreateMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, viewType: Int) {
            rightMenu?.run {
                Log.d(logTag, "createMenuOne")
                Log.d(logTag, "swipeRightMenu.viewPosition = ${this.viewType}")
                Log.d(logTag, "status = ${tickets[this.viewType].status}")
                when (tickets[this.viewType].status) {
                    1 -> {
                        val coupons1Item = SwipeMenuItem(this@AllyCouponsFragment.context).apply {
                            background = ColorDrawable(ContextCompat.getColor(this@AllyCouponsFragment.context!!, R.color.ally_coupon_green)!!)
                            width = DensityUtils2.dp2px(this@AllyCouponsFragment.context, 80.0f)
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                            setText("发布")
                            setTextSize(18)
                            setTextColor(Color.WHITE)
                        }
                        addMenuItem(coupons1Item)
                        val coupons2Item = SwipeMenuItem(this@AllyCouponsFragment.context).apply {
                            background = ColorDrawable(ContextCompat.getColor(this@AllyCouponsFragment.context!!, R.color.red)!!)
                            width = DensityUtils2.dp2px(this@AllyCouponsFragment.context, 80.0f)
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                            setText("删除")
                            setTextSize(18)
                            setTextColor(Color.WHITE)
                        }
                        addMenuItem(coupons2Item)
                    }
                    2 -> {
                        val coupons1Item = SwipeMenuItem(this@AllyCouponsFragment.context).apply {
                            background = ColorDrawable(ContextCompat.getColor(this@AllyCouponsFragment.context!!, R.color.red)!!)
                            width = DensityUtils2.dp2px(this@AllyCouponsFragment.context, 80.0f)
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                            setText("停止发放")
                            setTextSize(18)
                            setTextColor(Color.WHITE)
                        }
                        addMenuItem(coupons1Item)
                    }
                }
            }
        }
    }

    /**
     * Stops the loading dialog and the refresh spinner, and shows the message; page and the list
     * are left as they were.
     */
    override fun showListError(message: String?) {
        dismissLoading()
        ToastUtil.showFailToast(message)
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * When isOn is true it shows the logout dialog with the host activity's class, forcing
     * activity non-null; otherwise it shows the notice dialog.
     */
    override fun onToggle(isOn: Boolean) {
        dismissLoading()
        if (isOn) {
            DialogUtils.showLogoutDialog(context, activity!!::class.java)
        } else {
            DialogUtils.showNoticeDialog(context)
        }
    }

    /**
     * Shows the response text in a dialog and leaves the list unchanged.
     */
    override fun showEmptyMessage(response: String) {
        dismissLoading()
        DialogUtils.showMessage(context, response)
    }

    /**
     * Adopts the page number the presenter reports. Page 1 replaces the list, and later pages
     * append to it. An empty later page is not shown: page is stepped back and hasMore stays
     * false, which blocks further load-more until a refresh resets page to 1.
     */
    override fun showTicketPage(page: Int, page_count: Int, tickets: ArrayList<Ticket>) {
        dismissLoading()
        swipeRefreshLayout.isRefreshing = false
        this.page = page
        this.pageCount = page_count
        if (1 == page) {
            this.tickets.clear()
        }

        if (!tickets.isEmpty()) {
            hasMore = true
        } else {
            hasMore = false
            if (page != 1) {
                ToastUtil.showToast("亲，已经到底了")
                // For example, if page 3 comes back empty, page returns to 2, so a later
                // successful load-more asks for 3 again.
                this.page--
                return
            }
        }

        this.tickets.addAll(tickets)
        // An empty page 1 reaches this point too, so the cleared, now empty list is redrawn.
        adapter?.notifyDataSetChanged()
    }

    override fun hideProgress() {
        // Reloads from page 1, which clears the list first.
        page = 1
        onReload()
    }

    override fun refreshList() {
        // Shows the success toast, then reloads from page 1 so the published ticket's new status
        // and menu appear.
        ToastUtil.showSuccessToast("发布成功")
        page = 1
        onReload()
    }

    /**
     * Reloads from page 1, which replaces the whole list.
     */
    override fun clearTickets() {
        page = 1
        onReload()
    }
}
