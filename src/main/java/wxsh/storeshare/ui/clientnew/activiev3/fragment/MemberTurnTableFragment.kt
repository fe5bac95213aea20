/*
 * Shows a paged list of ActivityV3InfoEntity items in a RecyclerView, with pull-to-refresh and a
 * load-more when scrolling stops at the end. initData reads the ids and store fields from the
 * arguments, binds the views and asks ActivityListPresenter for the first page. The presenter
 * answers through showInfos or showError. The refresh listener and the scroll listener both change
 * the shared page counter before calling onReload. showInfos replaces the list on page 1 and
 * appends to it otherwise, while hasMore stops repeat requests until a reply arrives.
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
import wxsh.storeshare.ui.adapter.goods.active.TurnTableAdapter2
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.view.ListDividerDecoration

class MemberTurnTableFragment : MvpFragment<BasePresenter<*>>(), ActivityInfoView {

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyAllTurnTableCL: ConstraintLayout
    private lateinit var noAnyTV: TextView
    private lateinit var fragRefreshLayout: SwipeRefreshLayout
    private var adapter: TurnTableAdapter2? = null
    /**
     * Rows behind the adapter; they are cleared only when page 1 arrives and are appended to for
     * later pages.
     */
    private var entities = ArrayList<ActivityV3InfoEntity>()

    private var storeId: Long = 0
    private var vipId: Long = 0
    private var memberId: Long = 0
    private var storeName = ""
    private var storeAddress = ""
    private var phone = ""
    private var logo = ""
    /**
     * 1-based page number sent with each request; it is raised before a load-more and lowered
     * again when that page comes back empty.
     */
    private var page = 1
    /**
     * Set to false as soon as a load-more is sent, so further idle scroll events don't request the
     * same page again; showInfos sets it back to true when a page has rows.
     */
    private var hasMore = true

    private val itemClickListener = object : TurnTableAdapter2.TurnTableClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // A negative position, such as RecyclerView.NO_POSITION, has no row to look up.
            if (position < 0) return
            // Only types 3 and 4 open WebViewNewActivity, passing the row's link_url as "web_url";
            // every other type is ignored.
            when (entities[position].type) {
                3, 4 -> {
                    val intent = Intent(context, WebViewNewActivity::class.java)
                    intent.putExtra("web_url", entities[position].link_url)
                    activity?.startActivity(intent)
                }
                else -> {
                }
            }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The end check runs only when scrolling comes to rest, not on every scroll step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView?.layoutManager
                var lastVisiblePosition = 0
                // GridLayoutManager is tested before LinearLayoutManager because it extends it. A
                // staggered grid leaves the position at 0, so it passes the end check only when
                // the list holds at most one row.
                when (layoutManager) {
                    is GridLayoutManager -> lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    is LinearLayoutManager -> lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    is StaggeredGridLayoutManager -> {
                    }
                }
                // The index is made 1-based before comparing with the row count. With 10 rows and
                // last visible index 9 it becomes 10, so 10 >= 10 holds and page 2 is requested if
                // hasMore is true.
                if (++lastVisiblePosition >= entities.size && hasMore) {
                    hasMore = false
                    page++
                    onReload()
                }
            }
        }
    }


    override fun initData(savedInstanceState: Bundle?) {
        storeId = arguments?.getLong("store_id", 0) ?: 0
        vipId = arguments?.getLong("vip_id", 0) ?: 0
        memberId = arguments?.getLong("member_id", 0) ?: 0
        storeName = arguments?.getString("store_name", "") ?: ""
        storeAddress = arguments?.getString("store_address", "") ?: ""
        phone = arguments?.getString("phone", "") ?: ""
        logo = arguments?.getString("logo", "") ?: ""

        // Views are bound and the first page is loaded only if cachedView yields a view.
        cachedView.get()?.let {
            bindViews(it)
            onReload()
        }
    }

    private fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyAllTurnTableCL = view.findViewById(R.id.emptyAllTurnTableCL)
        noAnyTV = view.findViewById(R.id.noAnyTV)
        noAnyTV.text = "还没有转盘呢"
        fragRefreshLayout = view.findViewById(R.id.fragRefreshLayout)
        // Pull-to-refresh restarts at page 1, which makes showInfos clear the list before adding
        // rows.
        fragRefreshLayout.setOnRefreshListener {
            page = 1
            onReload()
        }
        // The adapter is built around the entities list; showInfos calls notifyDataSetChanged
        // after each change to that list.
        adapter = TurnTableAdapter2(context, entities, itemClickListener)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(ListDividerDecoration(context, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(context, 10f), Color.LTGRAY))
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * Must run after bindViews because fragRefreshLayout is lateinit. While storeId or vipId is
     * still 0, no request is sent and only the refresh spinner is stopped.
     */
    override fun onReload() {
        if (storeId == 0L || vipId == 0L) {
            fragRefreshLayout.isRefreshing = false
            return
        }
        (presenter as ActivityListPresenter).loadActivityList(storeId, vipId, memberId, page, "002")
    }

    /**
     * The parameter shadows the field, so the fragment's own list is reached through
     * this.entities.
     */
    override fun showInfos(entities: MutableList<ActivityV3InfoEntity>) {
        dismissLoading()
        fragRefreshLayout.isRefreshing = false
        if (1 == page) {
            this.entities.clear()
        }
        // Any non-empty page turns load-more back on.
        if (!entities.isEmpty()) {
            hasMore = true
        } else {
            hasMore = false
            // An empty later page undoes the page++ made by the scroll listener. It then returns
            // before the list or the empty view is touched, so the rows already shown stay.
            if (page != 1) {
                ToastUtil.showToast("亲，已经到底了")
                page--
                return
            }
        }
        this.entities.addAll(entities)
        adapter?.notifyDataSetChanged()
        // When there are no rows at all, the empty layout takes the list's place.
        if (this.entities.isEmpty()) {
            emptyAllTurnTableCL.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyAllTurnTableCL.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun showError(error: String) {
        dismissLoading()
        fragRefreshLayout.isRefreshing = false
        ToastUtil.showToast(error)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_turn_table
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The presenter built here is an ActivityListPresenter, which the cast in onReload depends on.
     */
    override fun buildPresenter(): BasePresenter<*> = ActivityListPresenter(this)

    companion object {
    }
}
