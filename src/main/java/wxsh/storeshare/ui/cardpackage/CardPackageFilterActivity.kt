/*
 * Shows a paged list of one of three kinds of card-package items (VIP cards, tickets or
 * campaigns), picked with a category by two intent extras, and narrows it with three drop-down
 * filter menus. The menus share one menu RecyclerView and one adapter. onCreate checks the extras,
 * builds the views and asks the presenter for the filter lists. showFilterResult merges those
 * lists and calls loadCards, which reads the selected entries and calls the presenter loader for
 * filterType. The presenter answers through the show*Result callbacks, which replace or append
 * rows according to the page. The filter lists must arrive before the first card request. page,
 * canLoadMore, menuType and the isSelected flags carry the state between these steps.
 */
package wxsh.storeshare.ui.cardpackage

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.CPFilterSelectBean
import wxsh.storeshare.beans.staticbean.CPCampaign
import wxsh.storeshare.beans.staticbean.CPTicket
import wxsh.storeshare.beans.staticbean.CPVIP
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.cardpackage2.CardPackagePresenter
import wxsh.storeshare.mvp.cardpackage2.CardPackageView
import wxsh.storeshare.ui.adapter.cardpackage.CampaignAdapter
import wxsh.storeshare.ui.adapter.cardpackage.CouponAdapter
import wxsh.storeshare.ui.adapter.cardpackage.CouponFilterAdapter
import wxsh.storeshare.ui.adapter.cardpackage.VipCardAdapter
import wxsh.storeshare.util.AppVarManager
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils

/**
 * 卡券包筛选Activity
 */
class CardPackageFilterActivity : MvpActivity<BasePresenter<*>>(), View.OnClickListener, CardPackageView, CouponFilterAdapter.OnFilterItemClickListener {
    /**
     * Assigned only in initViews, which runs only when both extras are valid; reading it after the
     * early finish() path would throw.
     */
    lateinit private var titleView: TextView
    lateinit private var backView: LinearLayout
    /**
     * 一级分类
     */
    private var filterType: Int = 0
    /**
     * 二级分类
     */
    private var categoryType: Int = 0

    private val tag = "CPFilter"

    /**
     * 当前页码
     */
    private var page = 1
    /**
     * 可以加载更多
     */
    private var canLoadMore = true

    /**
     * 筛选数据
     */
    private val typeItems = ArrayList<CPFilterSelectBean>()
    /**
     * Filled only by showFilterResult. Its isSelected flags, like those of typeItems, are the
     * selection state that loadCards reads.
     */
    private val nearbyItems = ArrayList<CPFilterSelectBean>()
    /**
     * Filled once in initViews with sort options for filterType. The id of the selected entry is
     * sent as moreType.
     */
    private val moreItems = ArrayList<CPFilterSelectBean>()

    /**
     * These lists are handed to the adapters by reference, so the result callbacks change them in
     * place and then call notifyDataSetChanged instead of building new lists.
     */
    private val vipList = ArrayList<CPVIP>()
    private val ticketList = ArrayList<CPTicket>()
    private val campaignList = ArrayList<CPCampaign>()

    /**
     * menuType holds one of these three ids once a header is tapped, and 0 before that;
     * onItemClick uses it to decide which list a tapped position indexes.
     */
    private val typesMenuId = 1
    private val nearbyMenuId = 2
    private val moreMenuId = 3
    /**
     * 当前操作的筛选菜单
     */
    private var menuType = 0

    /**
     * Built during field initialisation with this as context, before onCreate runs, so they can
     * only use the activity once it is attached.
     */
    private val vipAdapter = VipCardAdapter(this, vipList)
    private val ticketAdapter = CouponAdapter(this, ticketList)
    private val campaignAdapter = CampaignAdapter(this, campaignList)
    /**
     * One adapter serves all three menus: onClick swaps its items with replaceItems, and the third
     * argument routes row taps to onItemClick.
     */
    private val menuAdapter = CouponFilterAdapter(this, ArrayList(), this)

    /**
     * The presenter is always a CardPackagePresenter, which is why the later (presenter as
     * CardPackagePresenter) casts succeed.
     */
    override fun createPresenter(): BasePresenter<*> {
        return createCardPackagePresenter()
    }

    protected fun createCardPackagePresenter(): CardPackagePresenter {
        return CardPackagePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_package_filter)
        // A missing extra comes back as -1. In that case the activity shows a toast and finishes
        // without initViews or any request.
        filterType = intent.getIntExtra("cp_filter_type_one", -1)
        categoryType = intent.getIntExtra("cp_filter_type_two", -1)
        if (filterType == -1 || categoryType == -1) {
            ToastUtil.showFailToast("进入筛选的类型不正确，请重新进入")
            finish()
        } else {
            initViews()
            // typeId and nearbyId are null here, so the first filter request carries no selection.
            // A missing member gives memberId 0L, but requestList then stops at its login check.
            requestList(filterType, categoryType, AppVarManager.getInstance().getmMember()?.id ?: 0L, null, null, AppVarManager.getInstance().latitude, AppVarManager.getInstance().longitude)
        }
    }

    /**
     * The stored member is only checked for null; the memberId argument is what the presenter
     * receives. The presenter reports back through showFilterResult or showFilterError.
     */
    private fun requestList(filterType: Int, categoryType: Int, memberId: Long, typeId: String?, nearbyId: String?, latitude: Double, longitude: Double) {
        val member = AppVarManager.getInstance().getmMember()
        if (member == null) {
            DialogUtils.showMessage(this, "登录已失效，请退出重新登录")
        } else {
            (presenter as CardPackagePresenter).loadFilter(filterType, categoryType, memberId, typeId, nearbyId, latitude, longitude)
        }
    }

    private fun initViews() {
        titleView = findViewById(R.id.commonbar_title)
        backView = findViewById(R.id.commonbar_back)
        titleView.text = "筛选标题"

        backView.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.cpFilterLin1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.cpFilterLin2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.cpFilterLin3).setOnClickListener(this)
        findViewById<Button>(R.id.cpGoActivities).setOnClickListener(this)

        // typeItems is still empty at this point, so the menu starts with no rows until the filter
        // lists arrive.
        menuAdapter.replaceItems(typeItems)
        findViewById<RecyclerView>(R.id.cpFilterMenuView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.cpFilterMenuView).adapter = menuAdapter
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(ColorDrawable(Color.LTGRAY))
        findViewById<RecyclerView>(R.id.cpFilterMenuView).addItemDecoration(decoration)
        // The focus listener only logs; it changes no state.
        findViewById<RecyclerView>(R.id.cpFilterMenuView).setOnFocusChangeListener { v, hasFocus ->
            Log.d(tag, "hasFocus = $hasFocus ")
        }
        findViewById<RecyclerView>(R.id.cpFilterRecyclerView).layoutManager = LinearLayoutManager(this)
        // filterType decides both the result adapter and the sort options. Each option set starts
        // with id 0 selected, so moreType is 0 until the user picks another. Any value outside
        // 0..2 leaves the list with no adapter and moreItems empty.
        when (filterType) {
            0 -> {
                findViewById<RecyclerView>(R.id.cpFilterRecyclerView).adapter = vipAdapter
                moreItems.add(CPFilterSelectBean(0, "默认排序", -1, true))
                moreItems.add(CPFilterSelectBean(2, "储蓄卡", -1, false))
                moreItems.add(CPFilterSelectBean(3, "领取时间", -1, false))
            }
            1 -> {
                findViewById<RecyclerView>(R.id.cpFilterRecyclerView).adapter = ticketAdapter
                moreItems.add(CPFilterSelectBean(0, "默认排序", -1, true))
                moreItems.add(CPFilterSelectBean(2, "领取时间", -1, false))
            }
            2 -> {
                findViewById<RecyclerView>(R.id.cpFilterRecyclerView).adapter = campaignAdapter
                moreItems.add(CPFilterSelectBean(0, "默认排序", -1, true))
                moreItems.add(CPFilterSelectBean(1, "最新发布", -1, false))
                moreItems.add(CPFilterSelectBean(2, "人气优先", -1, false))
            }
        }
        //设置标题
        when (categoryType) {
            // Categories 1 to 4 get a title; any other value keeps the "筛选标题" placeholder set
            // above.
            1 -> {
                titleView.text = "美食"
            }
            2 -> {
                titleView.text = "购物"
            }
            3 -> {
                titleView.text = "休闲娱乐"
            }
            4 -> {
                titleView.text = "生活"
            }
        }

        // Pull-to-refresh reloads only the cards from page 1, with the current selections. The
        // filter lists are not fetched again.
        findViewById<SwipeRefreshLayout>(R.id.cpFilterRefreshLayout).setOnRefreshListener {
            page = 1
            loadCards()
        }
        findViewById<RecyclerView>(R.id.cpFilterRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Paging is checked only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView?.layoutManager
                    val lastVisibleItem: Int
                    when (layoutManager) {
                        is GridLayoutManager -> {
                            lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        }
                        is LinearLayoutManager -> {
                            lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        }
                        is StaggeredGridLayoutManager -> {
                            Log.d(tag, "layoutManager is StaggeredGridLayoutManager")
                            // With lastVisibleItem fixed at 0, the end-of-list test below passes
                            // only when the adapter holds exactly one item.
                            lastVisibleItem = 0
                        }
                        else -> {
                            lastVisibleItem = 0
                        }
                    }
                    // 滑到最后一项时加载下一页
                    if (recyclerView != null && lastVisibleItem + 1 == recyclerView.adapter?.itemCount) {
                        // canLoadMore is cleared before the request so that later idle events do
                        // not ask for the same page again. The result callbacks set it back.
                        // Example: with 20 rows and the last visible index at 19, 19 + 1 == 20, so
                        // page goes from 1 to 2.
                        if (canLoadMore) {
                            canLoadMore = false
                            page += 1
                            loadCards()
                        } else {
                            Log.d(tag, "数据到底了")
                        }
                    }
                }
            }
        })
    }

    /**
     * 请求卡券接口
     */
    fun loadCards() {
        // If several entries were selected, the last one wins. With none selected the id is an
        // empty string, or 0 for moreType.
        var typeId = ""
        for (item in typeItems) {
            if (item.isSelected) {
                typeId = item.id.toString()
            }
        }
        var nearbyId = ""
        for (item in nearbyItems) {
            if (item.isSelected) {
                nearbyId = item.id.toString()
            }
        }
        var moreType = 0
        for (item in moreItems) {
            if (item.isSelected) {
                moreType = item.id.toInt()
            }
        }
        // Each kind has its own presenter loader and callback: 0 goes to showVipResult, 1 to
        // showTicketResult and 2 to showCampaignResult. Any other filterType sends nothing.
        when (filterType) {
            0 -> {
                (presenter as CardPackagePresenter).loadCardInfos(filterType, categoryType, typeId, nearbyId, moreType, "", page)
            }
            1 -> {
                (presenter as CardPackagePresenter).loadTickets(categoryType, typeId, nearbyId, moreType, null, null, null, page)
            }
            2 -> {
                (presenter as CardPackagePresenter).loadActivities(categoryType, typeId, nearbyId, moreType, null, page)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.commonbar_back -> {
                finish()
            }
            // The three headers share one panel, so tapping any header while the panel is open
            // closes it rather than switching to that header's list. menuType is still updated to
            // the tapped menu.
            R.id.cpFilterLin1 -> {
                menuType = typesMenuId
                val menuView = findViewById<RecyclerView>(R.id.cpFilterMenuView)
                if (menuView.visibility == View.VISIBLE) {
                    menuView.visibility = View.GONE
                    updateMenuState(menuType, false)
                } else {
                    menuView.visibility = View.VISIBLE
                    // The adapter gets the list itself, not a copy, so the selection flags it
                    // draws are the ones onItemClick and loadCards change.
                    menuAdapter.replaceItems(typeItems)
                    menuAdapter.notifyDataSetChanged()
                    updateMenuState(menuType, true)
                }
            }
            R.id.cpFilterLin2 -> {
                menuType = nearbyMenuId
                val menuView = findViewById<RecyclerView>(R.id.cpFilterMenuView)
                if (menuView.visibility == View.VISIBLE) {
                    menuView.visibility = View.GONE
                    updateMenuState(menuType, false)
                } else {
                    menuView.visibility = View.VISIBLE
                    menuAdapter.replaceItems(nearbyItems)
                    menuAdapter.notifyDataSetChanged()
                    updateMenuState(menuType, true)
                }
            }
            R.id.cpFilterLin3 -> {
                menuType = moreMenuId
                val menuView = findViewById<RecyclerView>(R.id.cpFilterMenuView)
                if (menuView.visibility == View.VISIBLE) {
                    menuView.visibility = View.GONE
                    updateMenuState(menuType, false)
                } else {
                    menuView.visibility = View.VISIBLE
                    menuAdapter.replaceItems(moreItems)
                    menuAdapter.notifyDataSetChanged()
                    updateMenuState(menuType, true)
                }
            }
            R.id.cpVipSeeInvalidCoupons -> {
                val intent = Intent(this, CardPackageCouponInvalidActivity::class.java)
                startActivity(intent)
            }
            R.id.cpGetMoreCouponTV, R.id.cpGoActivities -> {
                val intent = Intent(this, CardPackageCouponReceivableActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * position indexes the list of the current menuType, which relies on onClick having given the
     * adapter that same list when it opened the panel.
     */
    override fun onItemClick(view: View, position: Int) {
        Log.d(tag, "onItemClick position =  $position")
        //各个筛选菜单item被点击
        when (menuType) {
            typesMenuId -> {
                // Clearing first keeps at most one entry selected per menu.
                clearSelection(typeItems)
                (typeItems[position]).isSelected = true
                menuAdapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.cpFilterTypesTV).text = typeItems[position].name
                // Choosing a type reloads the filter lists rather than the cards. The cards follow
                // through showFilterResult, from page 1.
                page = 1
                // nearbyId is sent as null while the filter lists are fetched again for the new
                // type.
                requestList(filterType, categoryType, AppVarManager.getInstance().getmMember()?.id ?: 0L, typeItems[position].id.toString(), null, AppVarManager.getInstance().latitude, AppVarManager.getInstance().longitude)
                updateMenuState(menuType, false)
            }
            nearbyMenuId -> {
                clearSelection(nearbyItems)
                (nearbyItems[position]).isSelected = true
                menuAdapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.cpFilterNearbyTV).text = nearbyItems[position].name
                // With no types loaded the method returns early. The nearby choice stays marked,
                // but no cards load and the panel stays open, because the GONE step at the end is
                // skipped.
                if (typeItems.isEmpty()) {
                    DialogUtils.showMessage(this, "请选择行业类型")
                    return
                }
                updateMenuState(menuType, false)
                page = 1
                loadCards()
            }
            moreMenuId -> {
                clearSelection(moreItems)
                (moreItems[position]).isSelected = true
                menuAdapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.cpFilterMoreTV).text = moreItems[position].name
                updateMenuState(menuType, false)
                // A new sort order restarts paging, so the page-1 callback replaces the list
                // instead of appending to it.
                page = 1
                loadCards()
            }
        }
        // Every path that completes closes the panel. The early return in the nearby branch is the
        // only way to leave it open.
        findViewById<RecyclerView>(R.id.cpFilterMenuView).visibility = View.GONE
    }

    /**
     * 清空列表中所有项的选择状态
     */
    private fun clearSelection(items: ArrayList<CPFilterSelectBean>) {
        for (item in items) {
            item.isSelected = false
        }
    }

    /**
     * First sets all three headers to the down-arrow icon and the black text colour, then styles
     * only the header given by menuType. When expand is false the header keeps those defaults.
     */
    private fun updateMenuState(menuType: Int, expand: Boolean) {
        // 先全部恢复为未展开样式，再设置当前菜单的样式
        findViewById<ImageView>(R.id.cpFilterTypesIV).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_black_arrow_down))
        findViewById<ImageView>(R.id.cpFilterNearbyIV).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_black_arrow_down))
        findViewById<ImageView>(R.id.cpFilterMoreIV).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_black_arrow_down))

        findViewById<TextView>(R.id.cpFilterTypesTV).setTextColor(ContextCompat.getColor(this, R.color.card_package_text_black))
        findViewById<TextView>(R.id.cpFilterNearbyTV).setTextColor(ContextCompat.getColor(this, R.color.card_package_text_black))
        findViewById<TextView>(R.id.cpFilterMoreTV).setTextColor(ContextCompat.getColor(this, R.color.card_package_text_black))

        if (menuType == typesMenuId) {
            if (!expand) {
                findViewById<ImageView>(R.id.cpFilterTypesIV).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_black_arrow_down))
                findViewById<TextView>(R.id.cpFilterTypesTV).setTextColor(ContextCompat.getColor(this, R.color.card_package_text_black))
            } else {
                // The red arrow and red text mark the header whose menu is open.
                findViewById<ImageView>(R.id.cpFilterTypesIV).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_red_arrow_red))
                findViewById<TextView>(R.id.cpFilterTypesTV).setTextColor(Color.RED)
            }
        } else if (menuType == nearbyMenuId) {
            if (!expand) {
                findViewById<ImageView>(R.id.cpFilterNearbyIV).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_black_arrow_down))
                findViewById<TextView>(R.id.cpFilterNearbyTV).setTextColor(ContextCompat.getColor(this, R.color.card_package_text_black))
            } else {
                findViewById<ImageView>(R.id.cpFilterNearbyIV).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_red_arrow_red))
                findViewById<TextView>(R.id.cpFilterNearbyTV).setTextColor(Color.RED)

            }
        } else if (menuType == moreMenuId) {
            if (!expand) {
                findViewById<ImageView>(R.id.cpFilterMoreIV).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_black_arrow_down))
                findViewById<TextView>(R.id.cpFilterNearbyTV).setTextColor(ContextCompat.getColor(this, R.color.card_package_text_black))
            } else {
                findViewById<ImageView>(R.id.cpFilterMoreIV).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_red_arrow_red))
                findViewById<TextView>(R.id.cpFilterMoreTV).setTextColor(Color.RED)
            }
        }
    }

    /**
     * Closes any message dialog and then shows the logout dialog.
     */
    override fun showNetworkError() {
        dismissMessageDialog()
        DialogUtils.showLogoutDialog(this, javaClass)
    }

    /**
     * The page argument is the page the presenter returns; this.page is the field. Example: page 3
     * returns empty, so this.page goes back to 2 and canLoadMore becomes false. An empty page 1
     * clears the list and shows the empty-state text.
     */
    override fun showVipResult(resources: MutableList<CPVIP>?, page: Int, records: Int) {
        findViewById<SwipeRefreshLayout>(R.id.cpFilterRefreshLayout).isRefreshing = false
        if (resources != null) {
            if (resources.isEmpty()) {
                canLoadMore = false
                if (page > 1) {
                    this.page--
                } else {
                    vipList.clear()
                    vipAdapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.cpFilterResultEmpty).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.cpFilterResultEmpty).text = "没有找到小主想要的会员卡～"
                }
            } else {
                findViewById<TextView>(R.id.cpFilterResultEmpty).visibility = View.GONE
                canLoadMore = true
                // Page 1 replaces the rows, so a refresh or a new filter drops old results; later
                // pages append.
                if (page == 1) {
                    vipList.clear()
                    vipList.addAll(resources)
                    vipAdapter.notifyDataSetChanged()
                } else {
                    vipList.addAll(resources)
                    vipAdapter.notifyDataSetChanged()
                }
            }
        } else {
            // A null list is handled like an empty first page, except that the empty view keeps
            // the text it already had.
            vipList.clear()
            vipAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.cpFilterResultEmpty).visibility = View.VISIBLE
        }
    }

    /**
     * Only stops the refresh spinner and shows the message; page and canLoadMore are left as they
     * are.
     */
    override fun showVipError(errorMsg: String) {
        findViewById<SwipeRefreshLayout>(R.id.cpFilterRefreshLayout).isRefreshing = false
        DialogUtils.showMessage(this, errorMsg)
    }

    /**
     * Same paging rules as showVipResult. An empty first page also shows the cpGoActivities
     * button, which opens the receivable-coupon screen through onClick.
     */
    override fun showTicketResult(resources: MutableList<CPTicket>?, page: Int, records: Int) {
        findViewById<SwipeRefreshLayout>(R.id.cpFilterRefreshLayout).isRefreshing = false
        if (resources != null) {
            if (resources.isEmpty()) {
                canLoadMore = false
                if (page > 1) {
                    this.page--
                } else {
                    ticketList.clear()
                    ticketAdapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.cpFilterResultEmpty).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.cpFilterResultEmpty).text = "没有找到小主想要的优惠券～"
                    findViewById<Button>(R.id.cpGoActivities).visibility = View.VISIBLE
                }
            } else {
                findViewById<TextView>(R.id.cpFilterResultEmpty).visibility = View.GONE
                canLoadMore = true
                if (page == 1) {
                    ticketList.clear()
                    ticketList.addAll(resources)
                    ticketAdapter.notifyDataSetChanged()
                } else {
                    ticketList.addAll(resources)
                    ticketAdapter.notifyDataSetChanged()
                }
            }
        } else {
            ticketList.clear()
            ticketAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.cpFilterResultEmpty).visibility = View.VISIBLE
        }
    }

    override fun showTicketError(errorMsg: String) {
        findViewById<SwipeRefreshLayout>(R.id.cpFilterRefreshLayout).isRefreshing = false
        DialogUtils.showMessage(this, errorMsg)
    }

    /**
     * Same paging and empty-state handling as showVipResult, using the campaign list and adapter.
     */
    override fun showCampaignResult(resources: MutableList<CPCampaign>?, page: Int, records: Int) {
        findViewById<SwipeRefreshLayout>(R.id.cpFilterRefreshLayout).isRefreshing = false
        if (resources != null) {
            if (resources.isEmpty()) {
                canLoadMore = false
                if (page > 1) {
                    this.page--
                } else {
                    campaignList.clear()
                    campaignAdapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.cpFilterResultEmpty).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.cpFilterResultEmpty).text = "没有找到小主想要的活动～"
                }
            } else {
                findViewById<TextView>(R.id.cpFilterResultEmpty).visibility = View.GONE
                canLoadMore = true
                if (page == 1) {
                    campaignList.clear()
                    campaignList.addAll(resources)
                    campaignAdapter.notifyDataSetChanged()
                } else {
                    campaignList.addAll(resources)
                    campaignAdapter.notifyDataSetChanged()
                }
            }
        } else {
            campaignList.clear()
            campaignAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.cpFilterResultEmpty).visibility = View.VISIBLE
        }

    }

    override fun showCampaignError(errorMsg: String) {
        findViewById<SwipeRefreshLayout>(R.id.cpFilterRefreshLayout).isRefreshing = false
        DialogUtils.showMessage(this, errorMsg)
    }

    /**
     * Reached when the filter-list request fails. loadCards is not called, so the results from
     * before stay on screen.
     */
    override fun showFilterError(errorMsg: String) {
        findViewById<SwipeRefreshLayout>(R.id.cpFilterRefreshLayout).isRefreshing = false
        DialogUtils.showMessage(this, errorMsg)
    }

    /**
     * Each list is replaced only when it is non-null and non-empty; otherwise the old entries and
     * selections stay. loadCards runs at the end in every case, so each filter reply also reloads
     * the cards.
     */
    override fun showFilterResult(resourcesOne: MutableList<CPFilterSelectBean>?, resourcesTwo: MutableList<CPFilterSelectBean>?) {
        findViewById<SwipeRefreshLayout>(R.id.cpFilterRefreshLayout).isRefreshing = false
        //更新行业类型
        if (resourcesOne != null) {
            if (resourcesOne.isNotEmpty()) {
                // The old selection is captured before clear(), because the new entries arrive
                // with their own flags.
                val selectedType = typeItems.firstOrNull { it.isSelected }
                typeItems.clear()
                typeItems.addAll(resourcesOne)
                // An earlier type choice is kept when its id is still in the list; otherwise the
                // first entry is marked selected and its name shown.
                val currentType = typeItems.firstOrNull { selectedType != null && it.id == selectedType.id } ?: typeItems[0]
                currentType.isSelected = true
                findViewById<TextView>(R.id.cpFilterTypesTV).text = currentType.name
            }
        }
        //更新附近数据
        if (resourcesTwo != null) {
            if (resourcesTwo.isNotEmpty()) {
                //保存选中的数据
                var id = 0L
                val list = ArrayList<CPFilterSelectBean>()
                for (item in nearbyItems) {
                    if (item.isSelected) {
                        list.add(item)
                    }
                }
                for (item in list) {
                    id = item.id
                }
                for (item in resourcesTwo) {
                    if (id == item.id) {
                        item.isSelected = true
                        findViewById<TextView>(R.id.cpFilterNearbyTV).text = item.name
                    }
                }
                // The incoming list becomes the menu data itself, so its isSelected flags set
                // above are what loadCards reads.
                nearbyItems.clear()
                nearbyItems.addAll(resourcesTwo)
            }
        }
        //加载卡券信息
        loadCards()
    }

    companion object {
    }
}
