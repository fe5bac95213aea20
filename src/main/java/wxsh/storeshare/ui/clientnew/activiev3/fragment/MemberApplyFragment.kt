/*
 * Shows a paged, pull-to-refresh list of activity entries for one store and VIP, and opens an
 * entry's link in WebViewNewActivity when it is tapped. initData reads the ids from the arguments,
 * builds the views and requests page 1 through ActivityListPresenter, which answers through
 * showInfos or showError. The refresh listener, the scroll listener and showInfos share page and
 * hasMore: scrolling to the end raises page and reloads, a refresh resets page to 1, and showInfos
 * replaces the list, appends to it or rolls page back.
 */
package wxsh.storeshare.ui.clientnew.activiev3.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.uuzuche.lib_zxing.DisplayUtil
import wxsh.storeshare.R
import wxsh.storeshare.beans.memberactivev3.ActivityV3InfoEntity
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.activity.ActivityInfoView
import wxsh.storeshare.mvp.activity.ActivityListPresenter
import wxsh.storeshare.ui.WebViewNewActivity
import wxsh.storeshare.ui.adapter.goods.active.ApplyAdapter
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.view.ListDividerDecoration

class MemberApplyFragment : MvpFragment<BasePresenter<*>>(), ActivityInfoView {
    companion object

    private lateinit var recyclerView: RecyclerView

    private lateinit var noAnyTV: TextView

    private lateinit var emptyAllTurnTableCL: ConstraintLayout

    private lateinit var fragRefreshLayout: SwipeRefreshLayout

    private var storeId: Long = 0
    private var vipId: Long = 0
    private var memberId: Long = 0
    private var storeName = ""
    private var storeAddress = ""
    private var phone = ""
    private var logo = ""


    /**
     * Backing list for the adapter; results for page 1 replace it and later pages are appended.
     */
    private val items = ArrayList<ActivityV3InfoEntity>()

    private var adapter: ApplyAdapter? = null

    /**
     * One-based page number sent with every request; showInfos decrements it again when a later
     * page comes back empty.
     */
    private var page = 1

    /**
     * Cleared before each scroll-triggered request so that further idle events do not fire
     * duplicate loads; showInfos sets it again from whether the returned page had entries.
     */
    private var hasMore = true

    /**
     * onReload casts presenter back to ActivityListPresenter, so this must keep returning that
     * type.
     */
    override fun buildPresenter(): BasePresenter<*> { return newPresenter() }

    override fun showInfos(entities: MutableList<ActivityV3InfoEntity>) {
        dismissLoading()
        fragRefreshLayout.isRefreshing = false

        // Clearing only for page 1 makes a refresh replace the list, while later pages are
        // appended.
        if (1 == page) {
            items.clear()
        }
        if (entities.isNotEmpty()) {
            hasMore = true
        } else {
            hasMore = false
            // An empty later page changes nothing on screen. For example, if page 3 returns
            // nothing, page goes back to 2, items keep the first two pages, and hasMore stays
            // false, so scrolling starts no more loads until a refresh.
            if (1 != page) {
                ToastUtil.showToast("亲，已经到底了")
                page--
                return
            }
        }
        items.addAll(entities)
        adapter?.notifyDataSetChanged()

        // An empty list can only reach this point for page 1; the placeholder layout is then shown
        // in place of the list.
        if (items.isEmpty()) {
            emptyAllTurnTableCL.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyAllTurnTableCL.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }

    }

    /**
     * page and hasMore are left as they are.
     */
    override fun showError(message: String?) {
        dismissLoading()
        fragRefreshLayout.isRefreshing = false
        ToastUtil.showToast(message)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_member_turn_table
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Missing arguments fall back to 0 or an empty string, and a zero storeId or vipId makes
        // onReload skip the request.
        storeId = arguments?.getLong("store_id", 0) ?: 0
        vipId = arguments?.getLong("vip_id", 0) ?: 0
        memberId = arguments?.getLong("member_id", 0) ?: 0
        storeName = arguments?.getString("store_name", "") ?: ""
        storeAddress = arguments?.getString("store_address", "") ?: ""
        phone = arguments?.getString("phone", "") ?: ""
        logo = arguments?.getString("logo", "") ?: ""

        // The views are bound and the first page is requested only when cachedView yields a view.
        cachedView.get()?.let {
            initViews(it)
            onReload()
        }
    }

    private fun newPresenter(): ActivityListPresenter = ActivityListPresenter(this)

    private fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyAllTurnTableCL = view.findViewById(R.id.emptyAllTurnTableCL)
        noAnyTV = view.findViewById(R.id.noAnyTV)
        noAnyTV.text = "还没有报名呢"
        fragRefreshLayout = view.findViewById(R.id.fragRefreshLayout)
        // A refresh restarts from page 1, so showInfos clears the old items.
        fragRefreshLayout.setOnRefreshListener {
            page = 1
            onReload()
        }


        // The adapter is given items; showInfos changes that list and then calls
        // notifyDataSetChanged.
        adapter = ApplyAdapter(context, items, itemClickListener)
        adapter?.setVipId(vipId)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(ListDividerDecoration(context, 1, DisplayUtil.dip2px(context, 10f),
                Color.LTGRAY))
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * Only storeId and vipId gate the request, and memberId may be 0; without those two ids the
     * refresh spinner is just stopped.
     */
    override fun onReload() {
        if (storeId != 0L && vipId != 0L) {
            (presenter as ActivityListPresenter).loadActivityList(storeId, vipId, memberId, page, "004")
        } else {
            fragRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Property initializers run at construction, so this listener exists before initData calls
     * initViews.
     */
    private val itemClickListener = object : ApplyAdapter.OnApplyItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Negative positions, such as -1, return early so that items is never indexed with
            // them.
            if (position < 0) return

            val intent = Intent(context, WebViewNewActivity::class.java)
            intent.putExtra("web_url", items[position].link_url)
            activity?.startActivity(intent)
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个可见的itemPosition
                val layoutManager = recyclerView?.layoutManager

                // Only Grid and Linear managers report a real position; any other manager gives 0,
                // which passes the end check only when items holds at most one entry.
                val lastVisibleItemPosition: Int = when (layoutManager) {
                    is GridLayoutManager -> layoutManager.findLastVisibleItemPosition()
                    is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
                    is StaggeredGridLayoutManager -> {
                        0
                    }
                    else -> 0
                }

                // 判断是否滚动到底部，并且还有更多数据
                if (lastVisibleItemPosition + 1 >= items.size && hasMore) {
                    // For example, with 20 items and a last visible position of 19, 19 + 1 >= 20,
                    // so page goes from 1 to 2 and that page is requested.
                    hasMore = false
                    page++
                    onReload()
                }
            }
        }
    }

}
