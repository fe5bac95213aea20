/*
 * Shows the user's membership cards in one RecyclerView with three switchable layouts, loads them
 * page by page through a VipCardPresenter, and offers pin, hide and delete actions from a
 * long-press popup. Each load goes out through loadData with the current page. The presenter
 * answers through the VipCardView callbacks, which clear vipCards for page 1, append later pages
 * and then refresh the adapter matching layoutStyle. Every adapter is built on vipCards, so a
 * layout switch only swaps the adapter and layout manager. Most methods reach widgets through
 * view!!, so they need the fragment's view to exist.
 */
package wxsh.storeshare.ui.cardpackage.fragments

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.flyco.dialog.listener.OnBtnClickL
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase

import wxsh.storeshare.R
import wxsh.storeshare.beans.staticbean.CPVIP
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.cardpackage2.VipCardPresenter
import wxsh.storeshare.mvp.cardpackage2.VipCardView
import wxsh.storeshare.ui.adapter.cardpackage.VipCardAdapter
import wxsh.storeshare.ui.adapter.cardpackage.VipCardStyleBAdapter
import wxsh.storeshare.ui.adapter.cardpackage.VipCardStyleCAdapter
import wxsh.storeshare.ui.cardpackage.CardPackageFilterActivity
import wxsh.storeshare.util.ListViewUtil
import wxsh.storeshare.util.PrefsUtil
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.popup.NarrowListPopup

class CardPackageVipFragment : MvpFragment<BasePresenter<*>>(), View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,VipCardView,VipCardAdapter.ItemLongClickListener,NarrowListPopup.NarrowItemListener {

    private var listAdapter : VipCardAdapter? = null
    private var staggeredAdapter:VipCardStyleBAdapter? = null
    private var gridAdapter:VipCardStyleCAdapter? = null
    private var popupMenu : NarrowListPopup? = null
    private val tag:String = "CardPackageVipFragment"
    /**
     * Backing list handed to every adapter; it is cleared only when page 1 arrives and grows with
     * each later non-empty page.
     */
    private val vipCards:ArrayList<CPVIP> = arrayListOf()
    private var styleKey = "card_package_vip_style"
    /**
     * 1 is the VipCardAdapter list, 2 the style B adapter and 3 a three-column grid; any other
     * value leaves refreshAdapter and applyLayoutStyle without an adapter to set.
     */
    private var layoutStyle = 1
    /**
     * Page sent with the next load; it is reset to 1 on resume, refresh and after an operation,
     * and stepped back after an empty later page.
     */
    private var page : Int = 1
    /**
     * Labels of the open popup; onItemSelected reads entry 0 to tell pin from unpin, so it must
     * still hold the list from the last long press.
     */
    private val menuItems:ArrayList<String> = arrayListOf()
    /**
     * Gate for scroll-triggered paging, set again only when a non-empty page arrives.
     */
    private var hasMore = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_card_package_vip_card
    }

    override fun initData(bundle: Bundle?) {
        // Read before applyLayoutStyle so the list reopens in the last chosen layout, defaulting
        // to 1.
        layoutStyle = PrefsUtil.getInt(context, styleKey,1)
        view!!.findViewById<TextView>(R.id.cpVipFood).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.cpVipShopping).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.cpVipEntertainment).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.cpVipLife).setOnClickListener(this)
        applyLayoutStyle(layoutStyle)

        // Loads the next page once scrolling stops with the last card on screen.
        view!!.findViewById<RecyclerView>(R.id.cpVipListView).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    var lastVisiblePosition = 0

                    val layoutManager = recyclerView?.layoutManager

                    if (layoutManager is GridLayoutManager) {

                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

                    } else if (layoutManager is LinearLayoutManager) {

                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

                    } else if (layoutManager is StaggeredGridLayoutManager) {

                        Log.d(tag,"layoutManager is StaggeredGridLayoutManager")
                    }

                    Log.d(tag, "lastVisiblePosition = $lastVisiblePosition")
                    Log.d(tag, "mAdapterData.size = ${vipCards.size}")

                    // Turns the zero-based index into a count: with 10 cards and last visible
                    // index 9 this gives 10, which reaches vipCards.size and triggers the next
                    // page.
                    lastVisiblePosition ++

                    if (lastVisiblePosition >= vipCards.size) {
                        if(hasMore){
                            // Cleared before the request so further idle events can't ask for the
                            // same next page again before the answer arrives.
                            hasMore = false
                            Log.d(tag, "dragUpToUpdate refresh")
                            page ++
                            loadData()
                        }else{
                            Log.d(tag, "数据到底了")
                        }

                    }
                }
            }
        })

        // A swipe refresh starts again from page 1, so the success callback replaces the list
        // instead of appending.
        view!!.findViewById<SwipeRefreshLayout>(R.id.cpVipRefreshLayout).setOnRefreshListener {
            page = 1
            loadData()
        }

        gridAdapter?.setListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads from the first page, so the list is replaced with fresh data
        // whenever the fragment returns.
        page = 1
        loadData()
    }

    /**
     * cpVipFood, cpVipShopping, cpVipEntertainment and cpVipLife each open the filter screen with
     * cp_filter_type_one 0 and cp_filter_type_two 1, 2, 3 and 4 in that order.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id != null) {
            when (id) {
                R.id.cpVipFood -> {
                    val intent = Intent(context, CardPackageFilterActivity::class.java)
                    intent.putExtra("cp_filter_type_one",0)
                    intent.putExtra("cp_filter_type_two",1)
                    startActivity(intent)
                }
                R.id.cpVipShopping -> {
                    val intent = Intent(context, CardPackageFilterActivity::class.java)
                    intent.putExtra("cp_filter_type_one",0)
                    intent.putExtra("cp_filter_type_two",2)
                    startActivity(intent)
                }
                R.id.cpVipEntertainment -> {
                    val intent = Intent(context, CardPackageFilterActivity::class.java)
                    intent.putExtra("cp_filter_type_one",0)
                    intent.putExtra("cp_filter_type_two",3)
                    startActivity(intent)
                }
                R.id.cpVipLife -> {
                    val intent = Intent(context, CardPackageFilterActivity::class.java)
                    intent.putExtra("cp_filter_type_one",0)
                    intent.putExtra("cp_filter_type_two",4)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Label order must match the positions handled in onItemSelected: 0 is pin or unpin by istop,
     * 1 hide, 2 delete. position indexes vipCards directly.
     */
    override fun onItemLongClick(view: View, position: Int) {

        menuItems.clear()

        if(vipCards[position].istop != 0){
            menuItems.add("取消置顶")
        }else{
            menuItems.add("置顶")
        }
        menuItems.add("隐藏")
        menuItems.add("删除")
        // The popup receives the card's member, vip and store ids as Longs and passes them back on
        // selection.
        showPopupMenu(view,context!!,menuItems,vipCards[position].member_id.toLong(),vipCards[position].vip_id.toLong(),vipCards[position].store_id.toLong())
    }

    /**
     * On first use for the current style this creates and attaches the adapter; afterwards it only
     * notifies it. The layout manager stays as applyLayoutStyle set it.
     */
    private fun refreshAdapter(){
        when(layoutStyle){
            1 -> {
                if(listAdapter == null){
                    listAdapter = VipCardAdapter(context!!,vipCards)
                    listAdapter?.setItemLongClickListener(this)
                    view!!.findViewById<RecyclerView>(R.id.cpVipListView).adapter = listAdapter
                }else{
                    listAdapter?.notifyDataSetChanged()
                }
            }
            2 ->{
                if(staggeredAdapter == null){
                    staggeredAdapter = VipCardStyleBAdapter(context!!,vipCards)
                    staggeredAdapter?.setListener(this)
                    view!!.findViewById<RecyclerView>(R.id.cpVipListView).adapter =  staggeredAdapter

                }else{
                    staggeredAdapter?.notifyDataSetChanged()
                }
            }
            3 -> {
                if(gridAdapter == null){
                    gridAdapter = VipCardStyleCAdapter(context!!,vipCards)
                    gridAdapter?.setListener(this)
                    view!!.findViewById<RecyclerView>(R.id.cpVipListView).adapter =  gridAdapter
                }else{
                    gridAdapter?.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * Each cast of presenter to VipCardPresenter in this class relies on this returning
     * createPresenter's instance.
     */
    override fun buildPresenter(): BasePresenter<*> {

        return createPresenter()

    }


    protected fun createPresenter(): VipCardPresenter {

        return VipCardPresenter(this)

    }

    /**
     * Only sends the request; results come back through onRequestCardsSuccess, onRequestFailed or
     * onRequestError.
     */
    fun loadData(){
        (presenter as VipCardPresenter).loadCardList(page)
    }

    /**
     * Same page-1 reload as the swipe refresh, for the PullToRefreshBase listener this class
     * implements.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        page = 1
        loadData()
    }

    /**
     * Asks for the next page without the hasMore check the scroll listener applies.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        page ++
        loadData()
    }

    /**
     * If page 3 comes back empty, a toast is shown, page drops back to 2 and the adapter is not
     * refreshed, so a later pull-up asks for page 3 again.
     */
    override fun onRequestCardsSuccess(vips: MutableList<CPVIP>, currentPage: Int, pageSize: Int) {

        Log.d(tag,"requestCardsSuccess vips = ${vips.size}")
        Log.d(tag,"requestCardsSuccess currentIndex = ${currentPage}")

        // Stops the swipe spinner for every answer, first page or later.
        view!!.findViewById<SwipeRefreshLayout>(R.id.cpVipRefreshLayout).isRefreshing = false


        // Page 1 replaces the list so a refresh doesn't duplicate cards.
        if(currentPage == 1){
            vipCards.clear()
        }

        if(!ListViewUtil.isEmpty(vips)){
            // Re-enables scroll paging now that this page held cards.
            hasMore = true
            view!!.findViewById<TextView>(R.id.cardPackageNoResultImage).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.cpVipListView).visibility = View.VISIBLE
            vipCards.addAll(vips)
        }else{
            hasMore = false
            if(currentPage != 1){
                ToastUtil.showToast("亲，已经到底了")
                page --
                return
            }else{
                // An empty first page shows the placeholder; refreshAdapter still runs so the
                // adapter sees the cleared list.
                showEmptyView()

            }
        }

        refreshAdapter()
    }

    /**
     * Falls back to a generic message when the error text is empty, then hides the list behind the
     * placeholder even if cards were already loaded.
     */
    override fun onRequestFailed(error: String) {

        view!!.findViewById<SwipeRefreshLayout>(R.id.cpVipRefreshLayout).isRefreshing = false

        if (error.isNotEmpty()) {
            DialogUtils.showMessage(context, error)
        } else {
            DialogUtils.showMessage(context, "请求服务器数据出错")
        }
        showEmptyView()
    }

    override fun onOperationSuccess() {
        ToastUtil.showSuccessToast("操作成功")
        // Reloads from page 1, which clears the list first.
        page = 1
        loadData()
    }

    override fun showMessage(info: String) {
        DialogUtils.showMessage(context,info)
    }

    /**
     * Only stops the spinner and shows a notice dialog; vipCards and page are left as they were.
     */
    override fun onRequestError() {

        view!!.findViewById<SwipeRefreshLayout>(R.id.cpVipRefreshLayout).isRefreshing = false
        DialogUtils.showNoticeDialog(context)
    }

    /**
     * Swaps the list for the placeholder text with an icon above it.
     */
    private fun showEmptyView(){
        view!!.findViewById<TextView>(R.id.cardPackageNoResultImage).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.cpVipListView).visibility = View.GONE

        val drawed: Drawable? = ContextCompat.getDrawable(context!!, R.drawable.icon_card_package_no_vip)

        // setCompoundDrawables draws nothing without bounds, so the icon gets a 175 by 135 box
        // first.
        drawed?.setBounds(0, 0, 175, 135)
        view!!.findViewById<TextView>(R.id.cardPackageNoResultImage).setCompoundDrawables(null, drawed, null, null)
        view!!.findViewById<TextView>(R.id.cardPackageNoResultImage).text = "您暂时还没有会员卡"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Cycles 1 → 2 → 3 → 1: from 3 the increment gives 4, which wraps to 1.
     */
    fun switchLayoutStyle(){
        layoutStyle += 1
        if(layoutStyle > 3){
            layoutStyle = 1
        }
        applyLayoutStyle(layoutStyle)

    }

    /**
     * Saves the style first, then resets to a vertical LinearLayoutManager; only style 3 replaces
     * it with a three-column GridLayoutManager. Adapters are created once and reused, so switching
     * back attaches the same instance.
     */
    fun applyLayoutStyle(style:Int){
        PrefsUtil.putInt(context,styleKey,style)
        view!!.findViewById<RecyclerView>(R.id.cpVipListView).layoutManager = LinearLayoutManager(context)
        when(style){
            1 -> {
                if(listAdapter == null){
                    listAdapter = VipCardAdapter(context!!,vipCards)
                    listAdapter?.setItemLongClickListener(this)
                }
                view!!.findViewById<RecyclerView>(R.id.cpVipListView).adapter = listAdapter


            }
            2 -> {

                if(staggeredAdapter == null){
                    staggeredAdapter = VipCardStyleBAdapter(context!!,vipCards)
                    staggeredAdapter?.setListener(this)
                }
                view!!.findViewById<RecyclerView>(R.id.cpVipListView).adapter = staggeredAdapter
            }
            3 -> {
                view!!.findViewById<RecyclerView>(R.id.cpVipListView).layoutManager = GridLayoutManager(context,3)

                if(gridAdapter == null){
                    gridAdapter = VipCardStyleCAdapter(context!!,vipCards)
                    gridAdapter?.setListener(this)
                }
                view!!.findViewById<RecyclerView>(R.id.cpVipListView).adapter = gridAdapter

            }
        }

    }

    /**
     * The popup is built once with the first long press's values; later calls update its items and
     * the three ids on that same instance before showing it.
     */
    private fun showPopupMenu(view: View, context: Context, list: MutableList<String>, memberId: Long, vipId: Long, storeId: Long){
        if(popupMenu == null){
            popupMenu = NarrowListPopup(context,list,memberId,vipId,storeId)
        }
        val popup = popupMenu!!
        popup.setItems(list)
        popup.setPrimaryValue(memberId)
        popup.setTertiaryValue(storeId)
        popup.setSecondaryValue(vipId)

        // Anchors the popup at the card's horizontal middle, shifted up by half its height.
        popup.showAsDropDown(view,view.width/2,-view.height/2, Gravity.CENTER)
        popup.setOnItemSelectedListener(this)

    }

    /**
     * position follows menuItems order; primaryValue is the member id, secondaryValue the vip id
     * and tertiaryValue the store id set in showPopupMenu.
     */
    override fun onItemSelected(position: Int, primaryValue: Long, secondaryValue: Long, tertiaryValue: Long) {
        popupMenu?.dismiss()
        when(position){
            //置顶
            0 ->{
                // Sends option "3" when entry 0 reads 取消置顶 (unpin) and "1" otherwise.
                if("取消置顶" == menuItems[position])
                      (presenter as VipCardPresenter).updateVipOption(primaryValue,secondaryValue,"3")
                else
                   (presenter as VipCardPresenter).updateVipOption(primaryValue,secondaryValue,"1")
            }
            //隐藏
            1 -> (presenter as VipCardPresenter).confirmVip(tertiaryValue,secondaryValue)
            //删除
            2 -> {
                val dialog = DialogUtils.showInfoDialog(context,"是否删除?")
                // The first button only dismisses; the second sends option "2" for the card and
                // then dismisses.
                dialog.setOnBtnClickL(DismissClickListener(dialog),object :OnBtnClickL{
                    override fun onBtnClick() {
                        (presenter as VipCardPresenter).updateVipOption(primaryValue,secondaryValue,"2")
                        dialog.dismiss()

                    }
                })
            }
        }
    }


}
