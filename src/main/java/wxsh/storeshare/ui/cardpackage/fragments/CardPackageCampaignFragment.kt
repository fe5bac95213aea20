/*
 * Shows a paged, pull-to-refresh list of campaigns whose rows swipe open a button for turning a
 * store's messages off or on, plus four category buttons that open a filter screen. Loads go
 * through the presenter, which calls back into the CampaignView methods here; those callbacks fill
 * the shared campaigns list and the adapter shows that list. The page field tracks the last page
 * asked for and is rolled back when a later page fails or comes back empty. A message change that
 * succeeds reloads from page 1, so each row's swipe button reflects the new state.
 */
package wxsh.storeshare.ui.cardpackage.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ListView
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView
import kotlinx.android.synthetic.main.fragment_card_package_main_common.*
import wxsh.storeshare.R
import wxsh.storeshare.beans.staticbean.CPCampaign
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.cardpackage2.CampaignView
import wxsh.storeshare.mvp.cardpackage2.CardPackageVipPresenter
import wxsh.storeshare.ui.adapter.CampaignAdapter
import wxsh.storeshare.ui.cardpackage.CardPackageFilterActivity
import wxsh.storeshare.util.DensityUtils
import wxsh.storeshare.util.ListViewUtil
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils

class CardPackageCampaignFragment: MvpFragment<BasePresenter<*>>(), View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, SwipeMenuListView.OnMenuItemClickListener, CampaignView {
    /**
     * Always returns a CardPackageVipPresenter, which the casts to that type in loadCampaigns and
     * onMenuItemClick depend on.
     */
    override fun buildPresenter(): BasePresenter<*>? {
        return createPresenter()
    }

    // 适配器
    private var adapter: CampaignAdapter? = null

    // ListView
    private lateinit var mListView: SwipeMenuListView

    // 活动列表
    private val campaigns: ArrayList<CPCampaign> = ArrayList()

    // 页码
    private var page: Int = 1

    override fun getLayoutId(): Int = R.layout.fragment_card_package_main_common

    private fun createPresenter(): CardPackageVipPresenter {
        return CardPackageVipPresenter(this)
    }

    override fun initData(bundle: Bundle?) {
        cpVipFood.setOnClickListener(this)
        cpVipShopping.setOnClickListener(this)
        cpVipEntertainment.setOnClickListener(this)
        cpVipLife.setOnClickListener(this)
        cpVipListView.setOnRefreshListener(this)

        // The swipe-menu settings below only work because the layout's pull-to-refresh view wraps
        // a SwipeMenuListView; any other inner list would make this cast throw.
        mListView = cpVipListView.refreshableView as SwipeMenuListView
        mListView.divider = ColorDrawable(Color.parseColor("#cccccc"))
        mListView.dividerHeight = 1
        mListView.setMAX_Y(500)
        mListView.setMAX_X(100)
        mListView.setSmoothMenuFullToOpen(false)
        mListView.setOnItemClickListener { _, _, _, _ -> }
        mListView.setMenuCreator { menu ->
            this.createMenu(menu)
        }
        mListView.setOnMenuItemClickListener(this)
    }

    /**
     * Every return to the fragment reloads from page 1, so rows from later pages are dropped when
     * that first page clears the list.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        loadCampaigns()
    }

    /**
     * Builds the swipe button for the row at menu.position from that campaign's par1: "Y" gives
     * the red block-messages button and "N" the receive-messages button. Any other value adds no
     * button. The title strings set here are the keys that onMenuItemClick matches.
     */
    private fun createMenu(menu: SwipeMenu) {
        when(campaigns[menu.position].par1) {
            "Y" -> {
                val item1 = SwipeMenuItem(context)
                item1.background = ColorDrawable(ContextCompat.getColor(context!!, R.color.red))
                item1.width = DensityUtils.dp2px(context, 80.0f)
                item1.title = "屏蔽消息"
                item1.titleSize = 18
                item1.titleColor = Color.WHITE
                menu.addMenuItem(item1)
            }
            "N" -> {
                val item1 = SwipeMenuItem(context)
                item1.background = ColorDrawable(ContextCompat.getColor(context!!, R.color.card_package_color_two))
                item1.width = DensityUtils.dp2px(context, 80.0f)
                item1.title = "接收消息"
                item1.titleSize = 18
                item1.titleColor = Color.WHITE
                menu.addMenuItem(item1)
            }
        }
    }

    /**
     * Matches on the tapped button's title and sends the opposite flag for that row's store: the
     * block button sends "N" and the receive button sends "Y". The result comes back through
     * onExchangeSuccess or onExchangeError.
     */
    override fun onMenuItemClick(position: Int, menu: SwipeMenu?, index: Int): Boolean {
        when(menu?.getMenuItem(index)?.title) {
            "屏蔽消息" -> {
                (presenter as CardPackageVipPresenter).exchangeCardPackage(campaigns[position].store_id, "N")
            }
            "接收消息" -> {
                (presenter as CardPackageVipPresenter).exchangeCardPackage(campaigns[position].store_id, "Y")
            }
        }
        return false
    }
    override fun onClick(view: View?) {
        // All four category buttons send filter type one as 2 and differ only in type two: food 1,
        // shopping 2, entertainment 3, life 4.
        when(view?.id) {
            R.id.cpVipFood -> {
                var intent = Intent(context, CardPackageFilterActivity::class.java)
                intent.putExtra("cp_filter_type_one", 2)
                intent.putExtra("cp_filter_type_two", 1)
                startActivity(intent)
            }
            R.id.cpVipShopping -> {
                var intent = Intent(context, CardPackageFilterActivity::class.java)
                intent.putExtra("cp_filter_type_one", 2)
                intent.putExtra("cp_filter_type_two", 2)
                startActivity(intent)
            }
            R.id.cpVipEntertainment -> {
                var intent = Intent(context, CardPackageFilterActivity::class.java)
                intent.putExtra("cp_filter_type_one", 2)
                intent.putExtra("cp_filter_type_two", 3)
                startActivity(intent)
            }
            R.id.cpVipLife -> {
                var intent = Intent(context, CardPackageFilterActivity::class.java)
                intent.putExtra("cp_filter_type_one", 2)
                intent.putExtra("cp_filter_type_two", 4)
                startActivity(intent)
            }
        }
    }

    /**
     * The adapter is created once over the same campaigns list, so later loads only need to change
     * that list and notify the adapter.
     */
    private fun refreshAdapter() {
        if(adapter == null) {
            adapter = CampaignAdapter(context, campaigns)
            var listView: ListView = cpVipListView.refreshableView
            listView.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    fun loadCampaigns() {
        showLoading("加载中...")
        (presenter as CardPackageVipPresenter).loadVipCards(page)
    }

    /**
     * Pull-down restarts at page 1. Pull-up asks for the next page, and the callbacks undo the
     * increment if that page fails or is empty.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        page = 1
        loadCampaigns()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        page += 1
        loadCampaigns()
    }

    /**
     * pageNum comes from the presenter, not from the local page field, and it alone decides
     * whether to clear the list or append to it.
     */
    override fun onCampaignsLoaded(vips: MutableList<CPCampaign>, pageNum: Int, total: Int) {
        cpVipListView.onRefreshComplete()
        dismissLoading()
        if(pageNum == 1) {
            campaigns.clear()
        }
        if(!ListViewUtil.isEmpty(vips)) {
            cardPackageNoResultImage.visibility = View.GONE
            cpVipListView.visibility = View.VISIBLE
            campaigns.addAll(vips)
        } else {
            // An empty first page shows the no-campaigns placeholder and hides the list. An empty
            // later page only steps page back, for example from 3 to 2, and returns before
            // refreshAdapter because nothing changed.
            if(pageNum == 1) {
                cardPackageNoResultImage.visibility = View.VISIBLE
                cpVipListView.visibility = View.GONE
                val drawable = ContextCompat.getDrawable(context!!, R.drawable.icon_card_package_no_vip)
                // setCompoundDrawables uses the drawable's bounds as they are, so they must be set
                // here (175 by 135 px) or the icon would not show.
                drawable?.setBounds(0, 0, 175, 135)
                cardPackageNoResultImage.setCompoundDrawables(null, drawable, null, null)

                cardPackageNoResultImage.text = "您暂时还没有活动"
            } else {
                ToastUtil.showToast("亲，已经到底了")
                page -= 1
                return
            }
        }
        refreshAdapter()
    }

    override fun onLoadError(error: String) {
        cpVipListView.onRefreshComplete()
        dismissLoading()
        // Undoes the increment from a failed pull-up so the next pull-up asks for the same page
        // again; page 1 is never lowered.
        if(page > 1) {
            page -= 1
        }
        if(error.isNotEmpty()) {
            DialogUtils.showMessage(context, error)
        } else {
            DialogUtils.showMessage(context, "请求服务器数据出错")
        }
    }

    override fun onNetworkError() {
        cpVipListView.onRefreshComplete()
        dismissLoading()
        if(page > 1) {
            page -= 1
        }
        DialogUtils.showNoticeDialog(context)
    }

    /**
     * Reloading page 1 clears and refills the list, so createMenu builds each swipe button again
     * from the new par1 values.
     */
    override fun onExchangeSuccess() {
        ToastUtil.showSuccessToast("操作成功")
        page = 1
        loadCampaigns()
    }

    override fun onExchangeError(error: String) {
        dismissLoading()
        if(error.isNotEmpty()) {
            DialogUtils.showMessage(context, error)
        } else {
            DialogUtils.showMessage(context, "请求服务器数据出错")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
