/*
 * Lists ApplySpeakerInfoEntity entries filtered by the "type" argument, with pull-to-refresh and a
 * load-more when scrolling stops at the end. The empty state it shows depends on that type.
 * Because all view fields are lateinit, initData must bind the views and wire the RecyclerView
 * before it calls onReload. onReload shows a loading indicator and asks ApplySpeakerPresenter for
 * the current page. Results come back through showSpeakers, which replaces the list on page 1 and
 * appends to it otherwise; failures come back through showError.
 */
package wxsh.storeshare.ui.fragment.store.apply

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView
import com.uuzuche.lib_zxing.DisplayUtil
import wxsh.storeshare.R
import wxsh.storeshare.beans.apply.ApplySpeakerInfoEntity
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.apply.ApplySpeakerPresenter
import wxsh.storeshare.mvp.apply.ApplySpeakerView
import wxsh.storeshare.ui.adapter.apply.ApplyListAdapter
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.ListDividerDecoration

class ApplyListFragment : MvpFragment<ApplySpeakerPresenter>(), ApplySpeakerView {
    private lateinit var recyclerView: RecyclerView
    private lateinit var fragmentRefreshLayout: SwipeRefreshLayout
    private lateinit var createApplyTV: TextView
    private lateinit var noThisTypeTV: TextView
    private lateinit var emptyAllAppliesCL: ConstraintLayout
    /**
     * 0-已发布和已保存
     * 1-已发布
     * 2-已保存
     */
    private var type = 0
    private var adapter: ApplyListAdapter? = null
    /**
     * Log tag for the scroll listener's debug messages.
     */
    private val tag = "TurnTableFragment"
    private var page = 1
    private var hasMore = true
    private var applies = ArrayList<ApplySpeakerInfoEntity>()
    /**
     * Row clicks go to ApplyNoOpItemListener, which reacts to none of them.
     */
    private val itemListener: ApplyListAdapter.OnApplyClickListener = ApplyNoOpItemListener
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView?.layoutManager
                var lastVisiblePosition = 0
                // GridLayoutManager is checked first because it is a subclass of
                // LinearLayoutManager. A staggered grid keeps the position at 0 and is only
                // logged.
                when (layoutManager) {
                    is GridLayoutManager -> {
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    }
                    is LinearLayoutManager -> {
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    }
                    is StaggeredGridLayoutManager -> {
                        Log.d(tag, "layoutManager is StaggeredGridLayoutManager")
                    }
                }
                Log.d(tag, "lastVisiblePosition = $lastVisiblePosition")
                // Turns the last visible index into a count. Index 4 in a 5-row list gives 5,
                // which reaches applies.size and triggers the next page.
                lastVisiblePosition += 1
                if (lastVisiblePosition >= applies.size) {
                    if (hasMore) {
                        // Cleared before the request so later idle events don't ask again until
                        // showSpeakers reports a non-empty page.
                        hasMore = false
                        Log.d(tag, "dragUpToUpdate refresh")
                        page++
                        onReload()
                    } else {
                        Log.d(tag, "数据到底了")
                    }
                }
            }
        }
    }

    /**
     * This is an instance member, not a companion one, so it needs an existing fragment to be
     * called on. It returns a new fragment holding "type" in its arguments and leaves the receiver
     * unchanged.
     */
    fun newInstance(type: Int): ApplyListFragment {
        val args = Bundle()
        args.putInt("type", type)
        val fragment = ApplyListFragment()
        fragment.arguments = args
        return fragment
    }

    override fun buildPresenter() = ApplySpeakerPresenter(this)

    override fun initData(bundle: Bundle?) {
        // Throws if the fragment has no arguments; a missing "type" reads as 0, the combined list.
        type = arguments!!.getInt("type")
        bindViews()
        setupRecyclerView()
        onReload()
    }

    private fun bindViews() {
        // Throws if cachedView holds no view.
        val mView = cachedView.get()!!
        recyclerView = mView.findViewById(R.id.recyclerView)
        fragmentRefreshLayout = mView.findViewById(R.id.fragmentRefreshLayout)
        emptyAllAppliesCL = mView.findViewById(R.id.emptyAllAppliesCL)
        createApplyTV = mView.findViewById(R.id.createApplyTV)
        noThisTypeTV = mView.findViewById(R.id.noThisTypeTV)
    }

    private fun setupRecyclerView() {
        // The create button on the empty layout gets a listener that does nothing.
        createApplyTV.setOnClickListener(ApplyEmptyClickListener)
        adapter = ApplyListAdapter(context, applies, itemListener)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ListDividerDecoration(context, LinearLayoutManager.VERTICAL,
                DisplayUtil.dip2px(context, 10f), Color.LTGRAY))
        recyclerView.addOnScrollListener(scrollListener)
        // Refresh restarts at page 1, so showSpeakers clears the old rows first.
        fragmentRefreshLayout.setOnRefreshListener {
            page = 1
            onReload()
        }
    }

    override fun onReload() {
        super.onReload()
        // The indicator is dismissed again in showSpeakers or showError.
        showDefaultLoading()
        (presenter as ApplySpeakerPresenter).loadSpeakers(type, page, 2)
    }

    override fun showSpeakers(entities: MutableList<ApplySpeakerInfoEntity>) {
        dismissLoading()
        fragmentRefreshLayout.isRefreshing = false
        if (1 == page) {
            applies.clear()
        }
        if (!entities.isEmpty()) {
            hasMore = true
        } else {
            hasMore = false
            // An empty page after the first undoes the scroll listener's page++ and returns,
            // keeping the rows and views already shown.
            if (page != 1) {
                ToastUtil.showToast("亲，已经到底了")
                page--
                return
            }
        }
        applies.addAll(entities)
        adapter?.notifyDataSetChanged()
        if (applies.isEmpty()) {
            // Type 0 shows the general empty layout, and types 1 and 2 show noThisTypeTV with a
            // message for that type. Any other type leaves both as they were and only hides the
            // list.
            when (type) {
                0 -> {
                    emptyAllAppliesCL.visibility = View.VISIBLE
                    noThisTypeTV.visibility = View.GONE
                }
                1 -> {
                    emptyAllAppliesCL.visibility = View.GONE
                    noThisTypeTV.visibility = View.VISIBLE
                    noThisTypeTV.text = "没有发布中的报名"
                }
                2 -> {
                    emptyAllAppliesCL.visibility = View.GONE
                    noThisTypeTV.visibility = View.VISIBLE
                    noThisTypeTV.text = "没有已保存的报名"
                }
            }
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            noThisTypeTV.visibility = View.GONE
            emptyAllAppliesCL.visibility = View.GONE
        }
    }


    override fun showError(error: String) {
        dismissLoading()
        fragmentRefreshLayout.isRefreshing = false
        // Errors appear in a message dialog, not in a toast.
        DialogUtils.showMessage(context, error)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_apply_main
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
