/*
 * Shows card-package search results for a keyword taken from the launching intent, in three
 * sections: membership cards, coupons and campaigns. On creation it reads the keyword, chooses
 * between the result area and the empty message, and asks the presenter for page 1 of each
 * category. The presenter answers through the show and error callbacks. Each show callback refills
 * its own backing list, toggles its section, and then recomputes whether the whole result area or
 * the empty message is visible.
 */
package wxsh.storeshare.ui.cardpackage

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.staticbean.CPCampaign
import wxsh.storeshare.beans.staticbean.CPTicket
import wxsh.storeshare.beans.staticbean.CPVIP
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.cardpackage2.CardPackageSearchView
import wxsh.storeshare.mvp.cardpackage2.CardPackageStorePresenter
import wxsh.storeshare.ui.adapter.cardpackage.CampaignAdapter
import wxsh.storeshare.ui.adapter.cardpackage.CouponAdapter
import wxsh.storeshare.ui.adapter.cardpackage.VipCardAdapter
import wxsh.storeshare.util.dialog.DialogUtils

class CardPackageSearchResultActivity : MvpActivity<CardPackageStorePresenter>(), View.OnClickListener, CardPackageSearchView {

    private lateinit var commonBarTitle: TextView
    private lateinit var commonBarBack: LinearLayout

    //搜索关键字
    private var searchKey: String = ""

    /**
     * Fixed at 1, so only the first page of each category is ever requested.
     */
    private val page = 1

    /**
     * Each adapter is built over the list declared beside it. The show callbacks change these
     * lists in place and then notify the adapter.
     */
    private val vipList = ArrayList<CPVIP>()
    private var vipAdapter = VipCardAdapter(this, vipList)
    private val couponList = ArrayList<CPTicket>()
    private var couponAdapter = CouponAdapter(this, couponList)
    private val campaignList = ArrayList<CPCampaign>()
    private var campaignAdapter = CampaignAdapter(this, campaignList)

    override fun createPresenter() = CardPackageStorePresenter(this)

    override fun onLoginRequired() {
        dismissMessageDialog()
        DialogUtils.showLogoutDialog(this, this::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_package_search_result)

        // A missing extra gives an empty key, which selects the empty message in setupResultViews.
        searchKey = intent.extras.getString("search_key", "")
        setupResultViews()
        // The three requests are sent whether or not the key is empty.
        searchCards()
    }

    private fun setupResultViews() {
        // With an empty key, only the empty message is shown. The lists, adapters and "more"
        // listeners are not wired.
        if (searchKey.isEmpty()) {
            findViewById<NestedScrollView>(R.id.cpSearchResultNotEmpty).visibility = View.GONE
            findViewById<TextView>(R.id.cpSearchResultEmpty).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.cpSearchResultEmpty).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.cpSearchResultNotEmpty).visibility = View.VISIBLE
            // The adapters are rebuilt here over the same backing lists, replacing those created
            // with the fields.
            vipAdapter = VipCardAdapter(this, vipList)
            couponAdapter = CouponAdapter(this, couponList)
            campaignAdapter = CampaignAdapter(this, campaignList)

            findViewById<RecyclerView>(R.id.cpSearchResultVipList).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.cpSearchResultVipList).adapter = vipAdapter
            findViewById<RecyclerView>(R.id.cpSearchResultCouponList).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.cpSearchResultCouponList).adapter = couponAdapter
            findViewById<RecyclerView>(R.id.cpSearchResultCampaignList).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.cpSearchResultCampaignList).adapter = campaignAdapter
            findViewById<TextView>(R.id.cpSearchResultCouponMore).setOnClickListener(this)
            findViewById<TextView>(R.id.cpSearchResultCampaignMore).setOnClickListener(this)
        }
    }

    /**
     * Sets the title bar text and routes the back control's clicks to onClick.
     */
    override fun initTitle() {
        commonBarTitle = findViewById(R.id.commonbar_title)
        commonBarBack = findViewById(R.id.commonbar_back)
        commonBarTitle.text = "搜索结果"
        commonBarBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
           R.id.commonbar_back -> finish()
           // the "more" entries have no action
           R.id.cpSearchResultCouponMore -> {
           }
        }
    }

    /**
     * Sends all three requests with the same key and page. The ticket request passes null for its
     * two middle arguments.
     */
    private fun searchCards() {
        presenter.loadCardList(searchKey, page)
        presenter.loadTicketList(searchKey, null, null, page)
        presenter.loadActivityList(searchKey, page)
    }

    /**
     * The result area stays visible while at least one backing list has items. For example, no
     * cards, two coupons and no campaigns leaves the area shown.
     */
    private fun updateEmptyState() {
        if (vipList.isEmpty() && couponList.isEmpty() && campaignList.isEmpty()) {
            findViewById<NestedScrollView>(R.id.cpSearchResultNotEmpty).visibility = View.GONE
            findViewById<TextView>(R.id.cpSearchResultEmpty).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.cpSearchResultEmpty).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.cpSearchResultNotEmpty).visibility = View.VISIBLE
        }
    }

    /**
     * A null list leaves the section and the backing list untouched, but the overall state is
     * still recomputed. An empty list hides the section without clearing earlier items. Only the
     * first card is kept, so five results show one. pageIndex and pageCount are not read.
     */
    override fun showVipList(list: List<CPVIP>?, pageIndex: Int, pageCount: Int) {
        if (list != null) {
            if (list.isEmpty()) {
                findViewById<ConstraintLayout>(R.id.cpSearchResultCons3).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.cpSearchResultCons3).visibility = View.VISIBLE
                vipList.clear()
                vipList.add(list[0])
                vipAdapter.notifyDataSetChanged()
            }
        }
        updateEmptyState()
    }

    /**
     * Shows the message and hides the card section. The overall empty state is not recomputed
     * here, so the result area keeps its previous visibility.
     */
    override fun showVipError(errMsg: String) {
        DialogUtils.showMessage(this, errMsg)
        findViewById<ConstraintLayout>(R.id.cpSearchResultCons3).visibility = View.GONE
    }

    /**
     * Shows at most three coupons. Seven results show the first three, and two results show both.
     * An empty list hides the section but leaves any earlier coupons in the backing list.
     */
    override fun showCouponList(list: List<CPTicket>?, pageIndex: Int, pageCount: Int) {
        if (list != null) {
            if (list.isEmpty()) {
                findViewById<ConstraintLayout>(R.id.cpSearchResultCons4).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.cpSearchResultCons4).visibility = View.VISIBLE
                couponList.clear()
                if (list.size > 3) {
                    couponList.add(list[0])
                    couponList.add(list[1])
                    couponList.add(list[2])
                } else {
                    couponList.addAll(list)
                }
                couponAdapter.notifyDataSetChanged()
            }
        }
        updateEmptyState()
    }

    /**
     * Shows the message and hides the coupon section without recomputing the overall empty state.
     */
    override fun showCouponError(errMsg: String) {
        DialogUtils.showMessage(this, errMsg)
        findViewById<ConstraintLayout>(R.id.cpSearchResultCons4).visibility = View.GONE
    }

    /**
     * Applies the same three-item cap as coupons. Five campaigns show the first three, and one
     * campaign shows just that one.
     */
    override fun showCampaignList(list: List<CPCampaign>?, pageIndex: Int, pageCount: Int) {
        if (list != null) {
            if (list.isEmpty()) {
                findViewById<ConstraintLayout>(R.id.cpSearchResultCons5).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.cpSearchResultCons5).visibility = View.VISIBLE
                campaignList.clear()
                if (list.size > 3) {
                    campaignList.add(list[0])
                    campaignList.add(list[1])
                    campaignList.add(list[2])
                } else {
                    campaignList.addAll(list)
                }
                campaignAdapter.notifyDataSetChanged()
            }
        }
        updateEmptyState()
    }

    /**
     * Shows the message and hides the campaign section. As with the other error callbacks, the
     * result area keeps its previous visibility.
     */
    override fun showCampaignError(errMsg: String) {
        DialogUtils.showMessage(this, errMsg)
        findViewById<ConstraintLayout>(R.id.cpSearchResultCons5).visibility = View.GONE
    }

}
