/*
 * Lists the prize records of one turntable, either those already won or those already redeemed,
 * chosen by the win_use_info_type extra. onCreate reads that type and the turnTableDtId extra,
 * builds the views, shows a loading dialog and asks WinUsePresenter for the records. The answer is
 * handled by showWinUseList or showError, and each of them closes the dialog. The rows live in one
 * ArrayList handed to the adapter and refilled in place, and the empty tip and the RecyclerView
 * swap visibility depending on whether it holds any rows.
 */
package wxsh.storeshare.ui.turntable

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.turntable.TurnTableWinUseEntity
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.turntable.WinUsePresenter
import wxsh.storeshare.mvp.turntable.WinUseView
import wxsh.storeshare.ui.adapter.turntable.TurnTableWinUseAdapter
import wxsh.storeshare.util.dialog.DialogUtils

class TurnTableWinUseInfoActivity : MvpActivity<BasePresenter<*>>(), WinUseView {
    override fun showWinUseList(data: MutableList<TurnTableWinUseEntity>) {
        dismissMessageDialog()
        // Clear then addAll keeps the list object the adapter was built with.
        winUseList.clear()
        winUseList.addAll(data)
        adapter?.notifyDataSetChanged()
        // Exactly one of the tip and the list is visible. An empty result hides the list and shows
        // the tip text chosen in initViews.
        if (winUseList.isEmpty()) {
            emptyTipTextTV.visibility = View.VISIBLE
            infoRecyclerView.visibility = View.GONE
        } else {
            emptyTipTextTV.visibility = View.GONE
            infoRecyclerView.visibility = View.VISIBLE
        }
    }

    override fun showError(content: String?) {
        dismissMessageDialog()
        DialogUtils.showMessage(this, content)
    }

    protected fun newPresenter(): WinUsePresenter {
        return WinUsePresenter(this)
    }

    override fun createPresenter(): BasePresenter<*>? {
        return newPresenter()
    }

    companion object

    /**
     * 信息类型，用来区分是查看已经中奖还是已经核销
     */
    private var infoType = 0
    /**
     * Stays 0 when the extra is missing, and is passed to the presenter as is.
     */
    private var turnTableDtId: Long = 0

    private val winUseList = ArrayList<TurnTableWinUseEntity>()

    private lateinit var commonBarTitle: TextView
    private lateinit var commonBarBack: LinearLayout
    private lateinit var infoRecyclerView: RecyclerView
    private lateinit var emptyTipTextTV: TextView

    private var adapter: TurnTableWinUseAdapter? = null

    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showLogoutDialog(this,
                this@TurnTableWinUseInfoActivity.javaClass)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_turn_table_win_use_info)

        //接收上页传入的信息类型和转盘Id
        infoType = intent?.extras?.getInt("win_use_info_type", 0) ?: 0
        turnTableDtId = intent?.extras?.getLong("turnTableDtId", 0) ?: 0

        // Must follow reading infoType, because initViews picks the titles from it and hands it to
        // the adapter.
        initViews()

        showMessageDialog()
        (presenter as WinUsePresenter).loadWinUse(turnTableDtId, infoType)
    }

    /**
     * 初始化各中View
     */
    private fun initViews() {
        commonBarTitle = findViewById(R.id.commonbar_title)
        commonBarBack = findViewById(R.id.commonbar_back)
        infoRecyclerView = findViewById(R.id.infoRecyclerView)
        emptyTipTextTV = findViewById(R.id.emptyTipTextTV)

        // onBackClickListener is a property set when the activity object is constructed, so it
        // already exists when onCreate runs.
        commonBarBack.setOnClickListener(onBackClickListener)

        // 0 means won and 1 means redeemed. Any other value keeps the layout's own texts.
        when (infoType) {
            0 -> {
                commonBarTitle.text = "已经中奖"
                emptyTipTextTV.text = "还没有中奖信息"
            }
            1 -> {
                commonBarTitle.text = "已经核销"
                emptyTipTextTV.text = "还没有核销信息"
            }
        }

        adapter = TurnTableWinUseAdapter(this, winUseList, infoType)
        infoRecyclerView.layoutManager = LinearLayoutManager(this)
        infoRecyclerView.adapter = adapter
    }

    /**
     * 返回按键监听
     */
    private val onBackClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.commonbar_back -> {
                finish()
            }
        }
    }
}
