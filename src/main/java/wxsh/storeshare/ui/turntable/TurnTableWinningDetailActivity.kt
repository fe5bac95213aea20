/*
 * Shows the results of one turntable: how many people joined, how many prizes were won, and a list
 * of the awards. onCreate reads the turnTableId extra, builds the views, then either reports a
 * missing id or shows a loading dialog and asks WinInfoPresenter for the data. showWinInfo closes
 * the dialog and binds the counts and awards. showError closes it and shows the message. The award
 * list is one ArrayList given to the adapter and refilled in place.
 */
package wxsh.storeshare.ui.turntable

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.turntable.TurnTableAwardEntity
import wxsh.storeshare.beans.turntable.TurnTableWinInfoEntity
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.turntable.WinInfoPresenter
import wxsh.storeshare.mvp.turntable.WinInfoView
import wxsh.storeshare.ui.adapter.turntable.TurnTableWinningAdapter
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.ListDividerDecoration

class TurnTableWinningDetailActivity : MvpActivity<BasePresenter<*>>(), WinInfoView {
    protected fun newPresenter(): WinInfoPresenter {
        return WinInfoPresenter(this)
    }

    override fun createPresenter(): BasePresenter<*>? {
        return newPresenter()
    }


    /**
     * 获取的转盘Id
     */
    private var turnTableId: Long = 0

    private lateinit var commonBarTitle: TextView
    private lateinit var commonBarBack: LinearLayout
    private lateinit var winningNumberTv: TextView
    private lateinit var joinNumberTv: TextView
    private lateinit var winningDetailRecyclerView: RecyclerView

    private var adapter: TurnTableWinningAdapter? = null
    private val awardList = ArrayList<TurnTableAwardEntity>()

    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        // A lost network leads to the logout dialog, given this activity's class.
        DialogUtils.showLogoutDialog(this, this.javaClass)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_turn_table_winning_detail)

        //接收上页获取的转盘Id
        turnTableId = intent?.extras?.getLong("turnTableId", 0) ?: 0

        // Must follow reading turnTableId, since the adapter receives the id when it is
        // constructed.
        initViews()

        // A missing extra yields 0, which is treated as no id: the message shows and nothing is
        // loaded, so the counts and the list stay empty.
        if (turnTableId == 0L) {
            DialogUtils.showMessage(this, "转盘ID为空,请重试")
        } else {
            showMessageDialog()
            (presenter as WinInfoPresenter).loadWinInfo(turnTableId)
        }
    }

    private fun initViews() {
        commonBarTitle = findViewById(R.id.commonbar_title)
        commonBarBack = findViewById(R.id.commonbar_back)

        commonBarTitle.text = "中奖详情"
        commonBarBack.setOnClickListener(onBackClickListener)

        joinNumberTv = findViewById(R.id.joinNumberTV)
        winningNumberTv = findViewById(R.id.winningNumberTV)
        winningDetailRecyclerView = findViewById(R.id.winningDetailRecyclerView)

        adapter = TurnTableWinningAdapter(this, awardList, turnTableId)

        winningDetailRecyclerView.layoutManager = LinearLayoutManager(this)
        // Rows are split by a light gray divider 10 dp thick, converted to pixels for this screen.
        winningDetailRecyclerView.addItemDecoration(ListDividerDecoration(this,
                LinearLayoutManager.VERTICAL, com.uuzuche.lib_zxing.DisplayUtil
                .dip2px(this, 10f), Color.LTGRAY))
        winningDetailRecyclerView.adapter = adapter
    }

    override fun showWinInfo(data: TurnTableWinInfoEntity) {
        dismissMessageDialog()
        bindWinningInfo(data)
    }

    override fun showError(content: String?) {
        dismissMessageDialog()
        DialogUtils.showMessage(this, content)
    }

    /**
     * 刷新界面绑定中奖数据
     */
    private fun bindWinningInfo(data: TurnTableWinInfoEntity) {

        // For join_qty 25 and prize_qty 8 the labels read "25人" and "8次".
        joinNumberTv.text = String.format("%d人", data.join_qty)
        winningNumberTv.text = String.format("%d次", data.prize_qty)

        // Cleared before addAll so a repeated response replaces the awards instead of appending
        // them.
        awardList.clear()
        awardList.addAll(data.turnTableDetailList)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Created during construction, before onCreate calls initViews. It only reacts to the back
     * area's id.
     */
    private val onBackClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.commonbar_back -> {
                finish()
            }
        }
    }
}
