/*
 * Lists activity entries for one store and VIP in a pull-to-refresh RecyclerView and loads further
 * pages as the user scrolls to the end. initData reads the ids, binds the views and requests page
 * 1 through ActivityListPresenter, which answers through showInfos or showError. page and hasMore
 * are shared state: the refresh listener resets page to 1, the scroll listener increments it and
 * clears hasMore before it requests, and showInfos replaces the list, appends to it or undoes the
 * increment.
 */
package wxsh.storeshare.ui.clientnew.activiev3.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView
import com.uuzuche.lib_zxing.DisplayUtil
import wxsh.storeshare.R
import wxsh.storeshare.beans.memberactivev3.ActivityV3InfoEntity
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.activity.ActivityInfoView
import wxsh.storeshare.mvp.activity.ActivityListPresenter
import wxsh.storeshare.ui.adapter.goods.active.SpeakerAdapter
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.view.ListDividerDecoration

class MemberSpeakerFragment : MvpFragment<BasePresenter<*>>(), ActivityInfoView {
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
     * Holds every loaded page in order and is cleared whenever a page-1 result arrives.
     */
    private val items = ArrayList<ActivityV3InfoEntity>()

    private var adapter: SpeakerAdapter? = null

    /**
     * Starts at 1 and is the page value that onReload sends.
     */
    private var page = 1

    /**
     * Gates scroll-triggered loads; it is false while a scroll request is in flight and after an
     * empty page.
     */
    private var hasMore = true

    /**
     * The presenter built here is cast to ActivityListPresenter in onReload, so the two must
     * match.
     */
    override fun buildPresenter(): BasePresenter<*> { return newPresenter() }

    override fun showInfos(entities: MutableList<ActivityV3InfoEntity>) {
        dismissLoading()
        fragRefreshLayout.isRefreshing = false

        // A refresh or the first load replaces the list; any other page is added after the
        // existing items.
        if (1 == page) {
            items.clear()
        }
        if (entities.isNotEmpty()) {
            hasMore = true
        } else {
            hasMore = false
            // For example, if page 2 comes back empty, page returns to 1 and the shown items stay
            // untouched; hasMore remains false until a refresh brings a non-empty page.
            if (1 != page) {
                ToastUtil.showToast("亲，已经到底了")
                page--
                return
            }
        }
        items.addAll(entities)
        adapter?.notifyDataSetChanged()

        // Swaps the list for the empty-state layout only when nothing at all has loaded.
        if (items.isEmpty()) {
            emptyAllTurnTableCL.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyAllTurnTableCL.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }

    }

    /**
     * The spinner is stopped and the message is shown, but page and hasMore are not reset.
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
        // Absent arguments become 0 or an empty string; a zero storeId or vipId keeps onReload
        // from calling the presenter.
        storeId = arguments?.getLong("store_id",0) ?: 0
        vipId = arguments?.getLong("vip_id",0) ?: 0
        memberId = arguments?.getLong("member_id",0) ?: 0
        storeName = arguments?.getString("store_name","") ?: ""
        storeAddress = arguments?.getString("store_address","") ?: ""
        phone = arguments?.getString("phone","") ?: ""
        logo = arguments?.getString("logo","") ?: ""

        // Binding and the first load happen only when cachedView currently yields a view.
        cachedView.get()?.let {
            initViews(it)
            onReload()
        }
    }

    private fun newPresenter(): ActivityListPresenter = ActivityListPresenter(this)

    private fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyAllTurnTableCL  = view.findViewById(R.id.emptyAllTurnTableCL)
        noAnyTV = view.findViewById(R.id.noAnyTV)
        noAnyTV.text = "还没有小喇叭呢"
        fragRefreshLayout = view.findViewById(R.id.fragRefreshLayout)
        // Resetting page before the reload makes showInfos clear the old entries.
        fragRefreshLayout.setOnRefreshListener{
            page = 1
            onReload()
        }


        // items is handed to the adapter, and showInfos mutates it before calling
        // notifyDataSetChanged.
        adapter = SpeakerAdapter(context, items, itemClickListener)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(ListDividerDecoration(context, 1, DisplayUtil.dip2px(context,10f),
                Color.LTGRAY))
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onReload() {
        // memberId is passed through even when it is 0; if storeId or vipId is missing, only the
        // refresh indicator is stopped.
        if(storeId != 0L && vipId != 0L) {
            (presenter as ActivityListPresenter).loadActivityList(storeId,vipId, memberId, page,"003")
        } else {
            fragRefreshLayout.isRefreshing = false
        }
    }

    /**
     * 点击空实现，只是添加下.
     */
    private val itemClickListener = object : SpeakerAdapter.SpeakerClickListener{ }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个可见的itemPosition
                val layoutManager = recyclerView?.layoutManager

                // Grid and Linear managers give the real last visible index; other managers give
                // 0, so for them the end check passes only when items has no more than one entry.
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
                    // For example, 10 items with a last visible index of 9 gives 9 + 1 >= 10, so
                    // hasMore is cleared and page moves to the next number before the request.
                    hasMore = false
                    page++
                    onReload()
                }
            }
        }
    }

}
