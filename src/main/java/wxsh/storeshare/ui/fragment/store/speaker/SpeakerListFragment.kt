/*
 * Shows a paged, pull-to-refresh list of speaker apply entries for one of three kinds, chosen by
 * an argument. initData reads the kind, binds the views, sets up the RecyclerView and asks the
 * presenter for the first page. The presenter answers through showSpeakers or showError. Scrolling
 * to the end while hasMore is set raises page and reloads, while a swipe resets page to 1. page,
 * hasMore and entities are shared by the scroll listener, the refresh listener and both callbacks.
 */
package wxsh.storeshare.ui.fragment.store.speaker

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView
import com.uuzuche.lib_zxing.DisplayUtil
import wxsh.storeshare.R
import wxsh.storeshare.beans.apply.ApplySpeakerInfoEntity
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.apply.ApplySpeakerPresenter
import wxsh.storeshare.mvp.apply.ApplySpeakerView
import wxsh.storeshare.ui.adapter.speaker.SpeakerAdapter
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.ListDividerDecoration

/**
 * description 小喇叭应用列表Fragment
 */
class SpeakerListFragment : MvpFragment<ApplySpeakerPresenter>(), ApplySpeakerView {

    /**
     * 0:全部报名
     * 1:发布中的报名
     * 2:已保存的报名
     */
    private var type = 0

    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout

    private lateinit var createApplyTextView: TextView

    private lateinit var noAnyTextView: TextView
    private lateinit var noThisTypeTextView: TextView
    private lateinit var emptyLayout: ConstraintLayout
    private var adapter: SpeakerAdapter? = null
    private val tag: String = "TurnTableFragment"

    /**
     * Passed unchanged with every request. Nothing here ever modifies it.
     */
    private var startPage = 1

    /**
     * Number of the page last requested. The value 1 makes showSpeakers replace the list instead
     * of appending to it.
     */
    private var page = 1
    /**
     * Acts as a load gate. The scroll listener clears it before requesting a page, and
     * showSpeakers or showError sets it again.
     */
    private var hasMore = true    //是否有下一页
    /**
     * This same list instance is handed to the adapter, so it is filled in place and never
     * reassigned.
     */
    private val entities: ArrayList<ApplySpeakerInfoEntity> = ArrayList()  //数据集

    override fun buildPresenter(): ApplySpeakerPresenter {
        return createPresenter()
    }

    /**
     * Stores index under the "type" key that initData reads back.
     */
    fun newInstance(index: Int): SpeakerListFragment {
        val fragment = SpeakerListFragment()
        val speakerStyle = Bundle()
        speakerStyle.putInt("type", index)
        fragment.arguments = speakerStyle
        return fragment
    }

    protected fun createPresenter(): ApplySpeakerPresenter {
        return ApplySpeakerPresenter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Throws if the fragment was created without arguments. A bundle without the "type" key
        // yields 0, which means all entries.
        type = arguments?.getInt("type")!!
        initViews()
        initRecyclerView()
        onReload()
    }

    /**
     * 初始化控件
     */
    private fun initViews() {
        // Dereferences rootView with !!, so this must run only after the root view exists.
        with(rootView.get()!!) {
            recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            refreshLayout = findViewById<SwipeRefreshLayout>(R.id.fragmentRefreshLayout)
            emptyLayout = findViewById(R.id.emptyAllAppliesCL)
            createApplyTextView = findViewById(R.id.createApplyTV)
            noAnyTextView = findViewById(R.id.noAnyTV)
            noThisTypeTextView = findViewById(R.id.noThisTypeTV)
            noAnyTextView.text = "您还没有小喇叭呢"
        }
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        createApplyTextView.setOnClickListener {}
        //创建适配器
        adapter = SpeakerAdapter(context, entities, itemCallback)

        //设置布局模式
        recyclerView.layoutManager = LinearLayoutManager(context)

        //适配器设置
        recyclerView.adapter = adapter

        //设置分割线
        recyclerView.addItemDecoration(ListDividerDecoration(context, OrientationHelper.VERTICAL, DisplayUtil.dip2px(context, 10f), Color.LTGRAY))

        //开启滑动监听
        recyclerView.addOnScrollListener(scrollListener)

        //设置刷新监听
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting to 1 makes showSpeakers clear the old entries instead of appending to
                // them.
                page = 1
                onReload()  //刷新
            }
        })
    }

    //列表项点击监听
    private val itemCallback: SpeakerAdapter.SpeakerClickListener = object : SpeakerAdapter.SpeakerClickListener {}

    override fun onReload() {
        super.onReload()
        showDefaultLoading()
        presenter.loadSpeakers(type,page,startPage)
    }

    override fun showSpeakers(entities: MutableList<ApplySpeakerInfoEntity>) {
        dismissLoading()
        refreshLayout.isRefreshing = false //结束刷新
        // Example: with page 3, an empty result shows the toast, moves page back to 2 and returns
        // early. The list and the visibility states stay as they were.
        if (1 == page) this.entities.clear()
        if (!entities.isEmpty()) {  //有数据
            this.hasMore = true
        } else {  //没有数据
            this.hasMore = false
            if (page != 1) {
                ToastUtil.showToast("亲，已经到底了")
                --page
                return
            }
        }
        this.entities.addAll(entities)//将集合填入
        adapter?.notifyDataSetChanged()  //刷新适配器
        // The empty state depends on type. Type 0 shows the general empty layout, while 1 and 2
        // show the type-specific text. The list is hidden in all three cases.
        if (this.entities.isEmpty()) {
            //如果数据为空,须判断提醒类型
            when(type){
                0-> {
                    emptyLayout.visibility = View.VISIBLE
                    noThisTypeTextView.visibility= View.GONE
                }
                1->{
                    emptyLayout.visibility = View.GONE
                    noThisTypeTextView.visibility = View.VISIBLE
                    noThisTypeTextView.text = "没有发布中的报名"
                }
                2->{
                    emptyLayout.visibility = View.GONE
                    noThisTypeTextView.visibility = View.VISIBLE
                    noThisTypeTextView.text = "没有已保存的报名"
                }
            }
            recyclerView.visibility = View.GONE
        }else{
            recyclerView.visibility = View.VISIBLE
            noThisTypeTextView.visibility = View.GONE
            emptyLayout.visibility = View.GONE
        }
    }

    override fun showError(message: String?) {
        dismissLoading()
        refreshLayout.isRefreshing = false //结束刷新
        // A failed later page steps back, so the next scroll to the end retries the same page.
        // hasMore is restored because the scroll listener cleared it. A failure on page 1 leaves
        // both values unchanged.
        if (page > 1) {
            --page
            hasMore = true
        }
        DialogUtils.showMessage(context, message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_speaker_main
    }


    /**
     * 设置監聽
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                var lastVisiblePosition = 0
                val layoutManager = recyclerView?.layoutManager
                // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested
                // first. For a StaggeredGridLayoutManager the position stays 0.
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
                // Turns the index into a count. Example: with 10 entities and a last visible index
                // of 9, the count becomes 10, and 10 >= 10 requests the next page.
                lastVisiblePosition += 1  //得到最后一项
                if (lastVisiblePosition >= entities.size) { //如果得到的最后一项position大于集合中的项目数量,即拉倒底部
                    if (hasMore) {
                        // Cleared before the request, so further idle scroll events cannot trigger
                        // the same page again while it is loading.
                        hasMore = false
                        Log.d(tag, "dragUpToUpdate refresh")
                        ++page
                        onReload()
                    } else {
                        Log.d(tag, "数据到底了")
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
