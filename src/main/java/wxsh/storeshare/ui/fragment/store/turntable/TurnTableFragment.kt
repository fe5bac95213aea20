/*
 * Shows a paged list of turntable entries of one couponType in a RecyclerView, loaded by
 * TurnTableListPresenter, which reports back through the TurnTableListView methods. Paging state
 * is held in page and hasMore: pull-to-refresh and item removal reset page to 1, and an idle
 * scroll at the end raises page and requests more. showTurnTables clears the shared entities list
 * on page 1 and appends later pages, then shows either the list, the general empty layout or a
 * per-type empty message. Item taps open the edit or detail screen, and the option menu asks the
 * presenter to delete or copy an entry.
 */
package wxsh.storeshare.ui.fragment.store.turntable

import android.content.Intent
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
import android.widget.AdapterView
import android.widget.TextView
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import org.greenrobot.eventbus.EventBus
import wxsh.storeshare.R
import wxsh.storeshare.beans.turntable.TurnTableEvent
import wxsh.storeshare.beans.turntable.TurnTableListItemEntity
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.turntable.TurnTableListPresenter
import wxsh.storeshare.mvp.turntable.TurnTableListView
import wxsh.storeshare.ui.adapter.goods.active.TurnTableAdapter
import wxsh.storeshare.ui.turntable.TurnTableAddEditActivity
import wxsh.storeshare.ui.turntable.TurnTableDetailActivity
import wxsh.storeshare.ui.turntable.TurnTableMainActivity
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.ListDividerDecoration

class TurnTableFragment : MvpFragment<TurnTableListPresenter>(), TurnTableListView {

    /**
     * Filter sent to the presenter with each load and used to pick the empty-state message; it is
     * read from the "couponType" argument in initData.
     */
    private var couponType = 0
    private var adapter: TurnTableAdapter? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private val tag = "TurnTableFragment"
    /**
     * One-based page number sent with each load; it is reset to 1 on refresh, removal and copy,
     * and raised by the scroll listener.
     */
    private var page = 1
    /**
     * Stops repeated next-page requests: the scroll listener clears it before loading, and only a
     * non-empty page sets it again.
     */
    private var hasMore : Boolean = true
    private lateinit var createTextView: TextView
    private lateinit var noThisTypeTextView: TextView
    private lateinit var emptyLayout: ConstraintLayout
    /**
     * One list instance is shared with the adapter, so it is changed in place and the adapter is
     * notified rather than the list being replaced.
     */
    private val entities  = ArrayList<TurnTableListItemEntity>()

    override fun buildPresenter(): TurnTableListPresenter {
        return TurnTableListPresenter(this)
    }

    /**
     * Stores the type under "couponType", the key initData reads with arguments!!, so a fragment
     * built without these arguments fails there.
     */
    fun newInstance(type: Int): TurnTableFragment {
        val instance = TurnTableFragment()
        val args = Bundle()
        args.putInt("couponType", type)
        instance.arguments = args
        return instance
    }

    /**
     * Order matters: the lateinit views must be bound before listeners use them and before
     * onReload can deliver results into them.
     */
    override fun initData(savedInstanceState: Bundle?) {
        couponType = arguments!!.getInt("couponType")
        initViews()
        initListeners()
        onReload()
    }

    private fun initViews() {
        val v = rootView.get()
        recyclerView = v!!.findViewById(R.id.recyclerView)
        swipeRefreshLayout = v.findViewById(R.id.ttFragRefreshLayout)
        emptyLayout = v.findViewById(R.id.emptyAllTurnTableCL)
        createTextView = v.findViewById(R.id.createTTTV)
        noThisTypeTextView = v.findViewById(R.id.noThisTypeTV)
    }

    private fun initListeners() {
        createTextView.setOnClickListener {
            startActivity(Intent(context, TurnTableAddEditActivity::class.java))
        }
        adapter = TurnTableAdapter(context, entities, itemClickListener)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ListDividerDecoration(context, 1,
              com.uuzuche.lib_zxing.DisplayUtil.dip2px(context, 10f), Color.LTGRAY))

        recyclerView.addOnScrollListener(scrollListener)

        // A refresh always restarts from the first page, so showTurnTables clears the old entries
        // instead of appending.
        swipeRefreshLayout.setOnRefreshListener {
            page = 1
            onReload()
        }
    }

    override fun onReload() {
        super.onReload()
        showDefaultLoading()
        (presenter as TurnTableListPresenter).loadTurnTableList(couponType, page)
    }

    /**
     * After a deletion, page 1 is reloaded so that positions in entities match the server's list
     * again.
     */
    override fun onItemRemoved() {
        dismissLoading()
        ToastUtil.showToast("删除完成")
        page = 1
        onReload()
    }

    /**
     * Unlike removal, this does not reload itself: it resets page and posts a TurnTableEvent with
     * the selected tab text, and the refresh is left to the event's subscribers.
     */
    override fun onEnded() {
        dismissLoading()
        ToastUtil.showToast("拷贝完成")
        page = 1
        EventBus.getDefault().post(TurnTableEvent(TurnTableMainActivity.selectedTabText))
    }

    override fun showTurnTables(entities: List<TurnTableListItemEntity>) {
        dismissLoading()
        swipeRefreshLayout.isRefreshing = false
        // Page 1 replaces the list; any later page is appended.
        if (1 == page) {
            this@TurnTableFragment.entities.clear()
        }
        if (entities.isNotEmpty()) {
            hasMore = true
        } else {
            hasMore = false
            if (page != 1) {
                ToastUtil.showToast("亲，已经到底了")
                page--
                return
            }
        }
        this@TurnTableFragment.entities.addAll(entities)
        adapter?.notifyDataSetChanged()

        // Type 0 shows the general empty layout, which holds the create action; types 1 to 4 show
        // the single text view with a message for that type. Any other value leaves both views as
        // they were and only hides the list.
        if (this@TurnTableFragment.entities.isEmpty()) {
            when (couponType) {
                0 -> {
                    emptyLayout.visibility = View.VISIBLE
                    noThisTypeTextView.visibility = View.GONE
                }
                1 -> {
                    emptyLayout.visibility = View.GONE
                    noThisTypeTextView.visibility = View.VISIBLE
                    noThisTypeTextView.text = "没有未发布的转盘"
                }
                2 -> {
                    emptyLayout.visibility = View.GONE
                    noThisTypeTextView.visibility = View.VISIBLE
                    noThisTypeTextView.text = "没有未开始的转盘"
                }
                3 -> {
                    emptyLayout.visibility = View.GONE
                    noThisTypeTextView.visibility = View.VISIBLE
                    noThisTypeTextView.text = "没有进行中的转盘"
                }
                4 -> {
                    emptyLayout.visibility = View.GONE
                    noThisTypeTextView.visibility = View.VISIBLE
                    noThisTypeTextView.text = "没有已结束的转盘"
                }
            }
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            noThisTypeTextView.visibility = View.GONE
            emptyLayout.visibility = View.GONE
        }
    }

    /**
     * Both loading indicators are cleared before the message dialog is shown; page is left
     * unchanged, so a failed next page is not rolled back.
     */
    override fun showError(msg: String?) {
        dismissLoading()
        swipeRefreshLayout.isRefreshing = false
        DialogUtils.showMessage(context, msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_turn_table_main
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val itemClickListener = object:TurnTableAdapter.OnTurnTableItemClickListener{

        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            val entity = entities[position]
            // Type 1 entries open the add/edit screen and types 2 to 4 open the detail screen;
            // both pass the id as "turnTableId". Any other type does nothing.
            when (entity.type) {
                1 -> {
                    val intent = Intent(context, TurnTableAddEditActivity::class.java)
                    intent.putExtra("turnTableId", entity.id)
                    startActivity(intent)
                }
                2, 3, 4 -> {
                    val intent = Intent(context, TurnTableDetailActivity::class.java)
                    intent.putExtra("turnTableId", entity.id)
                    startActivity(intent)
                }
            }
        }

        override fun onOptionSelected(option: String?, viewIndex: Int) {
            // A negative index does not point to an entry, so the choice is ignored.
            if (viewIndex < 0) return
            if (option != null) {

                    when (option) {
                        "删除此活动" -> {
                            val dialog = DialogUtils.showInfoDialog(context, "确定要删除此活动吗?")
                            // The first button only closes the dialog. The second shows loading,
                            // asks the presenter to delete the entry at viewIndex and then closes
                            // the dialog; the result arrives in onItemRemoved or showError.
                            dialog.setOnBtnClickL(*arrayOf<OnBtnClickL>(DismissDialogAction(dialog), object : OnBtnClickL {
                                override fun onBtnClick() {
                                    //删除
                                    showDefaultLoading()
                                    (presenter as TurnTableListPresenter).removeTurnTableItem(entities[viewIndex].id)
                                    dialog.dismiss()
                                }
                            }))
                        }
                        "拷贝此活动到未发布" -> {
                            // Copying asks for no confirmation; its result arrives in onEnded.
                            showDefaultLoading()
                            (presenter as TurnTableListPresenter).endTurnTable(entities[viewIndex].id)
                        }
                    }
            }
        }
    }

    /**
     * Button action that only closes the dialog it was built with.
     */
    private class DismissDialogAction internal constructor(private val mDialog: NormalDialog) : OnBtnClickL {
        override fun onBtnClick() {
            mDialog.dismiss()
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView?.layoutManager
                // Only grid and linear managers report a last visible position. Any other manager
                // yields 0, so the end check below passes only when the list holds at most one
                // entry.
                val lastVisiblePosition: Int = when (layoutManager) {
                    is GridLayoutManager -> {
                        layoutManager.findLastVisibleItemPosition()
                    }
                    is LinearLayoutManager -> {
                        layoutManager.findLastVisibleItemPosition()
                    }
                    is StaggeredGridLayoutManager -> {
                        Log.d(tag, "layoutManager is StaggeredGridLayoutManager")
                        0
                    }
                    else -> {
                        0
                    }
                }

                Log.d(tag, "lastVisiblePosition = $lastVisiblePosition")

                // Checked only once scrolling settles. With 20 entries and position 19 last
                // visible, 19 + 1 >= 20, so the next page is requested.
                if (lastVisiblePosition + 1 >= entities.size) {
                    //刷新
                    if (hasMore) {
                        // Cleared before loading, so further idle events cannot request another
                        // page until showTurnTables receives a non-empty result.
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
}
