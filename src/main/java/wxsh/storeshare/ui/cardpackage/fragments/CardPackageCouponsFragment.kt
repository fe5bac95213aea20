/*
 * Shows the user's coupons in a pull-to-refresh list that is paged through
 * CardPackageTicketPresenter, and links to category filter and other coupon screens. initData
 * wires the click and refresh listeners, then loads page 1. Each load shows a loading indicator
 * and asks the presenter for pageNumber. The CardPackageTicketView callbacks end the refresh, hide
 * the indicator, and then either add to the shared tickets list or show the empty view. pageNumber
 * moves forward on pull-up and back when a later page is empty or the network fails, so the next
 * pull asks for that page again.
 */
package wxsh.storeshare.ui.cardpackage.fragments

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ListView
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase
import kotlinx.android.synthetic.main.fragment_card_package_main_common.*
import wxsh.storeshare.R
import wxsh.storeshare.beans.staticbean.CPTicket
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.cardpackage2.CardPackageTicketPresenter
import wxsh.storeshare.mvp.cardpackage2.CardPackageTicketView
import wxsh.storeshare.ui.adapter.CouponAdapter2
import wxsh.storeshare.ui.cardpackage.CardPackageCouponInvalidActivity
import wxsh.storeshare.ui.cardpackage.CardPackageCouponReceivableActivity
import wxsh.storeshare.ui.cardpackage.CardPackageFilterActivity
import wxsh.storeshare.util.ListViewUtil
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils

class CardPackageCouponsFragment() : MvpFragment<BasePresenter<*>>(), View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, CardPackageTicketView {

    private var listener: CouponsListener? = null
    private var adapter: CouponAdapter2? = null
    /**
     * One instance, changed only in place by clear and addAll, because refreshAdapter hands this
     * same list to the adapter once.
     */
    private val tickets = ArrayList<CPTicket>()
    /**
     * One-based page for the next request; onTicketsLoaded treats page 1 as a fresh list.
     */
    private var pageNumber: Int = 1


    /**
     * loadData casts presenter to CardPackageTicketPresenter, which holds only because this builds
     * that type.
     */
    override fun buildPresenter(): BasePresenter<*> = createPresenter()



    override fun initData(savedInstanceState: Bundle?) {
        cpVipFood.setOnClickListener(this)
        cpVipShopping.setOnClickListener(this)
        cpVipEntertainment.setOnClickListener(this)
        cpVipLife.setOnClickListener(this)
        cpVipSeeInvalidCoupons.setOnClickListener(this)
        cpGoActivities.setOnClickListener(this)
        cpGetMoreCouponTV.setOnClickListener(this)
        cpVipListView.setOnRefreshListener(this)
        val listView: ListView = cpVipListView.getRefreshableView()
        listView.setDividerHeight(30)

        // pageNumber is reset here as well as in the pull-down handler, so a recreated view starts
        // again from the first page.
        cpVipNoMoreCons.visibility = View.VISIBLE
        pageNumber = 1
        loadData()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cpVipFood -> {
                //美食
                val intent = Intent(context, CardPackageFilterActivity::class.java)
                // Each category button passes cp_filter_type_one 1 and its own cp_filter_type_two,
                // from 1 for this one to 4 for cpVipLife.
                intent.putExtra("cp_filter_type_one", 1)
                intent.putExtra("cp_filter_type_two", 1)
                startActivity(intent)
            }
            R.id.cpVipShopping -> {
                val shoppingIntent = Intent(context, CardPackageFilterActivity::class.java)
                shoppingIntent.putExtra("cp_filter_type_one", 1)
                shoppingIntent.putExtra("cp_filter_type_two", 2)
                startActivity(shoppingIntent)
            }
            R.id.cpVipEntertainment -> {
                val entertainmentIntent = Intent(context, CardPackageFilterActivity::class.java)
                entertainmentIntent.putExtra("cp_filter_type_one", 1)
                entertainmentIntent.putExtra("cp_filter_type_two", 3)
                startActivity(entertainmentIntent)
            }
            R.id.cpVipLife -> {
                val lifeIntent = Intent(context, CardPackageFilterActivity::class.java)
                lifeIntent.putExtra("cp_filter_type_one", 1)
                lifeIntent.putExtra("cp_filter_type_two", 4)
                startActivity(lifeIntent)
            }
            R.id.cpVipSeeInvalidCoupons -> startActivity(Intent(context, CardPackageCouponInvalidActivity::class.java))
            // Both this button and cpGetMoreCouponTV open the same receivable-coupons screen.
            R.id.cpGoActivities -> startActivity(Intent(context, CardPackageCouponReceivableActivity::class.java))
            R.id.cpGetMoreCouponTV -> startActivity(Intent(context, CardPackageCouponReceivableActivity::class.java))
        }
    }

    private fun createPresenter(): CardPackageTicketPresenter = CardPackageTicketPresenter(this)


    /**
     * The adapter is created on the first result and set on the inner ListView; later results only
     * notify it, since tickets was changed in place.
     */
    private fun refreshAdapter() {
        if (adapter == null) {
            adapter = CouponAdapter2(context, tickets)
            val listView: ListView = cpVipListView.getRefreshableView()
            listView.setAdapter(adapter)
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    fun setCouponsListener(listener: CouponsListener) {
        this.listener = listener
    }

    fun loadData() {
        showLoading("加载中...")
        (presenter as CardPackageTicketPresenter).loadTickets(pageNumber)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // Back to page 1, so onTicketsLoaded clears the old tickets before adding the new ones.
        pageNumber = 1
        loadData()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // The page is advanced before the request; onTicketsLoaded or onNetworkError steps it back
        // if the page yields nothing.
        pageNumber++
        loadData()
    }


    override fun onTicketsLoaded(list: MutableList<CPTicket>, pageIndex: Int, pageSize: Int) {
        cpVipListView.onRefreshComplete()
        dismissLoading()
        // The clear happens before the empty check, so an empty page 1 leaves nothing in the list.
        if (pageIndex == 1) {
            tickets.clear()
        }
        if (ListViewUtil.isEmpty(list)) {
            // For example, a pull-up for page 3 that returns nothing shows a toast, sets
            // pageNumber back to 2 and returns before refreshAdapter, leaving the list as it was.
            if (pageIndex != 1) {
                ToastUtil.showToast("亲，已经到底了")
                pageNumber -= 1
                return
            }
            showEmptyView()
        } else {
            cardPackageNoResultImage.visibility = View.GONE
            cpVipListView.visibility = View.VISIBLE
            tickets.addAll(list)
        }
        refreshAdapter()
    }

    private fun showEmptyView() {
        cardPackageNoResultImage.visibility = View.VISIBLE
        cpGoActivities.visibility = View.VISIBLE
        cpVipSeeInvalidCoupons.visibility = View.VISIBLE
        cpVipListView.visibility = View.GONE

        // With no context attached the drawable is null, and the text is shown with no top icon.
        val drawable: Drawable? = if (context == null) null else ContextCompat.getDrawable(context!!, R.drawable.icon_card_package_no_coupon)
        // setCompoundDrawables draws using the drawable's own bounds, so they are set here to 175
        // by 135 pixels.
        drawable?.setBounds(0, 0, 175, 135)
        cardPackageNoResultImage.setCompoundDrawables(null, drawable, null, null)
        cardPackageNoResultImage.text = "您暂时还没有优惠券"
    }

    override fun onLoadError(errorInfo: String) {
        cpVipListView.onRefreshComplete()
        dismissLoading()
        // An empty errorInfo falls back to a generic server-error message.
        if (errorInfo.isNotEmpty()) {
            DialogUtils.showMessage(context, errorInfo)
        } else {
            DialogUtils.showMessage(context, "请求服务器数据出错")
        }
        // The empty view is shown on every error, whatever page was asked for, which hides any
        // tickets already listed.
        showEmptyView()
    }

    override fun onNetworkError() {
        cpVipListView.onRefreshComplete()
        dismissLoading()
        // A failed pull-up asks for the same page again next time.
        if (pageNumber > 1) {
            // The guard keeps pageNumber at 1 or above when a first-page load fails.
            pageNumber -= 1
        }
        DialogUtils.showNoticeDialog(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_card_package_main_common
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    interface CouponsListener

}
