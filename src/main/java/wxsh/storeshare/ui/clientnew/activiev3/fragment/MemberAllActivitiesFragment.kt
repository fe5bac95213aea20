/*
 * Shows a paged, pull-to-refresh list of one store's activities for a member, loaded through
 * ActivityListPresenter, with a placeholder whose text depends on the activity type argument.
 * initData reads ids and strings from the arguments, builds the views and calls onReload, and the
 * presenter answers through showInfos or showError. The fields page and hasMore are shared by the
 * refresh listener, the scroll listener and showInfos: refresh sets page to 1, scrolling to the
 * end raises it, and an empty later page lowers it again. Tapping an item opens its link_url in
 * WebViewNewActivity for some activity types.
 */
package wxsh.storeshare.ui.clientnew.activiev3.fragment

import android.content.Intent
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
import wxsh.storeshare.R
import wxsh.storeshare.beans.memberactivev3.ActivityV3InfoEntity
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.activity.ActivityInfoView
import wxsh.storeshare.mvp.activity.ActivityListPresenter
import wxsh.storeshare.ui.WebViewNewActivity
import wxsh.storeshare.ui.adapter.goods.active.ActivityV3Adapter
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.view.ListDividerDecoration

class MemberAllActivitiesFragment : MvpFragment<BasePresenter<*>>(), ActivityInfoView {
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyTextView: TextView
    private lateinit var emptyAllTurnTableLayout: ConstraintLayout
    private lateinit var refreshLayout: SwipeRefreshLayout
    private var adapter: ActivityV3Adapter? = null
    private var storeId: Long = 0
    private var vipId: Long = 0
    private var memberId: Long = 0
    private val activities = ArrayList<ActivityV3InfoEntity>()
    private var storeName: String = ""
    private var storeAddress: String = ""
    private var phone: String = ""
    private var logo: String = ""
    private var activityType: String? = ""
    /**
     * One-based page number sent with every load request.
     */
    private var page = 1
    /**
     * Lets the scroll listener request the next page; it is cleared before that request so
     * repeated idle events cannot ask for the same page twice.
     */
    private var hasMore = true
    /**
     * Returns an ActivityListPresenter, which onReload casts presenter to; returning another type
     * would make that cast fail.
     */
    override fun buildPresenter(): BasePresenter<*> =
            createPresenter()

    /**
     * Example: page 3 returns no items, so a toast is shown, page drops back to 2, hasMore becomes
     * false and the list is left as it was.
     */
    override fun showInfos(entities: List<ActivityV3InfoEntity>) {
        dismissLoading()
        refreshLayout.isRefreshing = false
        // The first page replaces the list instead of adding to it, so a refresh does not
        // duplicate items.
        if (1 == page)
            activities.clear()
        if (entities.isNotEmpty()) {
            hasMore = true
        } else {
            //没有新数据
            hasMore = false
            // An empty later page returns early, which skips the adapter update and the
            // empty-state switch below.
            if (page != 1) {
                ToastUtil.showToast("亲，已经到底了")
                page--
                return
            }
        }
        activities.addAll(entities)
        adapter?.notifyDataSetChanged()
        // The placeholder shows only when the collected list is empty, which happens only when the
        // first page comes back empty.
        if (activities.isEmpty()) {
            //列表为空
            emptyAllTurnTableLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            //列表不为空
            emptyAllTurnTableLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }

    }

    /**
     * Stops both loading indicators; page and the list stay unchanged.
     */
    override fun showError(errorMsg: String) {
        dismissLoading()
        refreshLayout.isRefreshing = false
        ToastUtil.showToast(errorMsg)
    }

    override fun getLayoutId(): Int =
            R.layout.fragment_member_turn_table
    companion object Factory{
        /**
         * Writes activity_type into the caller's bundle; with a null bundle the fragment has no
         * arguments, so storeId stays 0 and onReload loads nothing.
         */
        fun newInstance(bundle: Bundle?,activityType: String): MemberAllActivitiesFragment{
            val fragment = MemberAllActivitiesFragment()
            bundle?.putString("activity_type",activityType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun createPresenter(): ActivityListPresenter {
        return ActivityListPresenter(this)
    }


    override fun initData(savedInstanceState: Bundle?) {
        // Missing keys fall back to 0 or an empty string.
        storeId = arguments?.getLong("store_id", 0) ?: 0
        vipId = arguments?.getLong("vip_id", 0) ?: 0
        memberId = arguments?.getLong("member_id", 0) ?: 0
        storeName = arguments?.getString("store_name", "") ?: ""
        storeAddress = arguments?.getString("store_address", "") ?: ""
        phone = arguments?.getString("phone", "") ?: ""
        logo = arguments?.getString("logo", "") ?: ""
        activityType = arguments?.getString("activity_type", "") ?: ""
        // Views are built and the first load starts only when the cached root view is present.
        val rootView = cachedView.get()
        rootView?.let {
            initViews(it)
            this.onReload()
        }
    }

    private fun initViews(rootView: View) {
        recyclerView = rootView.findViewById(R.id.recyclerView)
        emptyAllTurnTableLayout = rootView.findViewById(R.id.emptyAllTurnTableCL)
        emptyTextView = rootView.findViewById(R.id.noAnyTV)
        // An empty type and any unlisted type both use the default placeholder text.
        when (activityType) {
            "" ->
                emptyTextView.text = "还没有活动呢"
            "002" ->
                emptyTextView.text = "还没有转盘呢"
            "003" ->
                emptyTextView.text = "还没有小喇叭呢"
            "004" -> emptyTextView.text = "还没有报名呢"
            else ->
                emptyTextView.text = "还没有活动呢"
        }
        refreshLayout = rootView.findViewById(R.id.fragRefreshLayout)
        // Pull-to-refresh starts again from the first page.
        refreshLayout.setOnRefreshListener {
            page = 1
            onReload()
        }
        adapter = ActivityV3Adapter(context, activities, itemClickListener, vipId)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The divider height is 10dp converted to pixels for the current display.
        recyclerView.addItemDecoration(ListDividerDecoration(context, LinearLayoutManager.VERTICAL, com.uuzuche.lib_zxing.DisplayUtil.dip2px(context, 10F), -3355444))
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(scrollListener)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only checks for more data once scrolling has stopped.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            val lm = recyclerView?.layoutManager
            val lastItemPos: Int
            when {
                lm is GridLayoutManager -> {
                    lastItemPos = lm.findLastVisibleItemPosition()
                }
                lm is LinearLayoutManager -> {
                    lastItemPos = lm.findLastVisibleItemPosition()
                }
                lm is StaggeredGridLayoutManager -> {
                    // Staggered and unknown layouts report position 0, so they trigger a load only
                    // while the list holds at most one item.
                    lastItemPos = 0
                }
                else -> lastItemPos = 0
            }
            // Example: with 10 items and the last visible position 9, 9 + 1 >= 10 is true, so page
            // goes from 1 to 2 if hasMore is set.
            if (lastItemPos + 1 >= activities.size && hasMore) {
                hasMore = false
                page++
                onReload()
            }

        }
    }
    override fun onReload() {
        // A load needs both storeId and vipId; without them the refresh spinner is stopped and
        // nothing is requested, while memberId may still be 0.
        if (0L == storeId || 0L == vipId) {
            refreshLayout.isRefreshing = false
            return
        }
        // A null type becomes an empty string so the non-null assertion below holds.
        if (activityType.isNullOrEmpty())
            activityType = ""
        (presenter as ActivityListPresenter).loadActivityList(storeId, vipId, memberId, page, activityType!!)
    }

    private val itemClickListener = object : ActivityV3Adapter.OnActivityItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
            // Negative positions are ignored before the list is indexed.
            if (pos < 0) return
            when (activities[pos].activity_type) {
                "002" -> {
                    // For type "002" only the item types 3 and 4 open a page; other item types do
                    // nothing.
                    when (activities[pos].type) {
                        3, 4 -> {
                            val intent = Intent(context, WebViewNewActivity::class.java)
                            intent.putExtra("web_url", activities[pos].link_url)
                            this@MemberAllActivitiesFragment.activity?.startActivity(intent)
                        }
                        else -> {
                        }
                    }
                }
                "003", "004" -> {
                    if (pos < 0) return
                    // Types "003" and "004" always open the item's link_url.
                    val intent = Intent(context, WebViewNewActivity::class.java)
                    intent.putExtra("web_url", activities[pos].link_url)
                    this@MemberAllActivitiesFragment.activity?.startActivity(intent)
                }
                else -> {
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
