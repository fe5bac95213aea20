/*
 * Hosts the card package screen. Its three tabs swap the vip, coupons or campaign fragment into
 * one container, and the title bar carries search, an add button that opens a popup menu, and a
 * store button. The tab to show is kept in selectedTab, and both onTabSelected and refresh route
 * through showFragment, which also rebuilds the popup entries for that tab. On start the activity
 * requests a location and registers itself with LocationUtil. The initial tab is selected without
 * firing the tab listener, so the first fragment appears only once refresh is called. Popup clicks
 * map by position to the scanner, the QR code screen and a layout switch in the vip fragment.
 */
package wxsh.storeshare.ui.cardpackage

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.mvp.cardpackage.Refreshable
import wxsh.storeshare.ui.CaptureActivity
import wxsh.storeshare.ui.adapter.goods.ImageTextAdapter
import wxsh.storeshare.ui.cardpackage.fragments.CardPackageCampaignFragment
import wxsh.storeshare.ui.cardpackage.fragments.CardPackageCouponsFragment
import wxsh.storeshare.ui.cardpackage.fragments.CardPackageVipFragment
import wxsh.storeshare.ui.clientnew.NewBaseActivity
import wxsh.storeshare.ui.clientnew.NewQrCodeActivity
import wxsh.storeshare.util.AppVarManager
import wxsh.storeshare.util.LocationUtil
import wxsh.storeshare.view.popup.RecycleListPopup

class CardPackageMainActivity : NewBaseActivity(), TabLayout.OnTabSelectedListener, View.OnClickListener, Refreshable, ImageTextAdapter.OnItemClickListener, CardPackageCouponsFragment.CouponsListener {

    private lateinit var titleView: TextView
    private lateinit var backButton: LinearLayout
    private lateinit var addButton: ImageView
    private lateinit var searchButton: ImageView
    private lateinit var storeButton: ImageView
    private var popupMenu: RecycleListPopup? = null
    private var vipFragment: CardPackageVipFragment ?= null
    private var couponsFragment: CardPackageCouponsFragment ?= null
    private var campaignFragment: CardPackageCampaignFragment?= null
    /**
     * Index of the tab whose fragment is shown: 0 vip, 1 coupons, 2 campaign. Any other value
     * makes showFragment replace nothing.
     */
    private var selectedTab = 0
    private var locationRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout(R.layout.activity_card_package_main, false, false)
        initViews()
        highlightTab(0)
        val tabLayout = findCachedView(R.id.cardPackageMainTabLayout) as TabLayout
        tabLayout.addOnTabSelectedListener(this)
        LocationUtil.getInstance(this).requestLocation()
        LocationUtil.getInstance(this).setCallback(this)

        // The starting tab comes from the "go_activity" extra and defaults to 0. It is selected
        // here, and its fragment appears when refresh runs.
        val intent = intent
        var tab = 0
        intent?.extras?.let {
            tab = it.getInt("go_activity", 0)
        }
        selectedTab = tab
        // The listener is detached around select() so this selection doesn't reach onTabSelected
        // and show a fragment before refresh runs. If getTabAt returns null for an index outside
        // the tabs, nothing is selected, yet selectedTab still holds that index.
        tabLayout.removeOnTabSelectedListener(this)
        tabLayout.getTabAt(tab)?.select()
        tabLayout.addOnTabSelectedListener(this)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each call shows the fragment for the tab recorded in selectedTab, so a tab chosen by the
     * user before this call is honoured.
     */
    override fun refresh() {
        Log.d(TAG, "getLocationInfo")
        locationRequested = true
        if(locationRequested){
            showFragment(selectedTab)
        }
    }

    fun initViews() {
        titleView = findViewById(R.id.commonbar_title) as TextView
        backButton = findViewById(R.id.commonbar_back) as LinearLayout
        addButton = findViewById(R.id.commonbar_right_btn) as ImageView
        searchButton = findViewById(R.id.commonbar_right_share_btn) as ImageView
        storeButton = findViewById(R.id.mainSideStoreIV) as ImageView
        addButton.visibility = View.VISIBLE
        searchButton.visibility = View.VISIBLE
        backButton.visibility = View.GONE
        addButton.setImageResource(R.drawable.icon_add_card_package)
        searchButton.setImageResource(R.drawable.icon_search_white)

        titleView.text = "卡包"

        addButton.setOnClickListener(this)
        searchButton.setOnClickListener(this)
        storeButton.setOnClickListener(this)

        // The store button appears only when AppVarManager holds at least one store.
        if(AppVarManager.getInstance().stores.isEmpty()){
            storeButton.visibility = View.GONE;
        }else{
            storeButton.visibility = View.VISIBLE;
        }
    }

    /**
     * The popup is built on first use and reused afterwards; it drops down from the tapped add
     * button with no offset.
     */
    private fun showPopup(view: View?) {
        if (popupMenu == null) {
            popupMenu = RecycleListPopup(this, this)
        }
        popupMenu!!.showAsDropDown(view, 0, 0)
    }

    /**
     * Takes a nullable index because onTabSelected passes tab?.position.
     */
    private fun showFragment(tab: Int?) {
        val list = ArrayList<String>()
        val list1 = ArrayList<Drawable>()
        list.add("扫一扫")
        list.add("刷卡码")
        list1.add(ContextCompat.getDrawable(this, R.drawable.icon_scan_card_package)!!)
        list1.add(ContextCompat.getDrawable(this, R.drawable.icon_qrcode_card_package)!!)
        // The third entry exists only on tab 0, matching position 2 in onItemClick, which acts on
        // vipFragment; other tabs list two entries. While the popup has never been opened,
        // popupMenu is null and no update happens.
        if (tab == 0) {
            list.add("换样式")
            list1.add(ContextCompat.getDrawable(this, R.drawable.icon_change_style_card_package)!!)
        }
        popupMenu?.updateItems(list1, list)

        val fr = supportFragmentManager.beginTransaction()
        if (tab == 0) {
            // Each fragment is created once and the same instance is swapped back in on later
            // switches; replace leaves only it in the single container.
            if (vipFragment == null) {
                vipFragment = CardPackageVipFragment()
            }
            fr.replace(R.id.cardPackageMainFragments, vipFragment!!)
        } else if (tab == 1) {
            if (couponsFragment == null) {
                couponsFragment = CardPackageCouponsFragment()
                // The listener is set only when the coupons fragment is created, which covers
                // every later use because the instance is kept.
                couponsFragment!!.setCouponsListener(this)
            }
            fr.replace(R.id.cardPackageMainFragments, couponsFragment!!)
        } else if (tab == 2) {
            if (campaignFragment == null) {
                campaignFragment = CardPackageCampaignFragment()
            }
            fr.replace(R.id.cardPackageMainFragments, campaignFragment!!)
        }
        // The commit is skipped once the fragment manager is destroyed. It allows state loss so
        // that a refresh arriving after state was saved doesn't throw.
        if(!supportFragmentManager.isDestroyed){
            fr.commitAllowingStateLoss()
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        Log.d(TAG, "onTabSelected tab position = " + tab?.position)
        Log.d(TAG, "onTabSelected tab text = " + tab?.text)
        // A null tab leaves selectedTab unchanged, and showFragment then matches no index and
        // shows nothing.
        if (tab != null) {
            selectedTab = tab.position
        }
        showFragment(tab?.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        Log.d(TAG, "onTabUnselected tab position = " + tab?.position)
        Log.d(TAG, "onTabUnselected tab text = " + tab?.text)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        Log.d(TAG, "onTabReselected tab position = " + tab?.position)
        Log.d(TAG, "onTabReselected tab text = " + tab?.text)

    }

    override fun onItemClick(view: View?, position: Int) {
        Log.d(TAG, "position = " + position)
        when (position) {
            0 -> {
                // Sets the staff id to 0 before opening the scanner.
                AppVarManager.getInstance().getmStaff().setId(0)
                startActivity(Intent(this, CaptureActivity::class.java))
            }
            1 -> {
                val bundle = Bundle()
                bundle.putInt("code", 101);
                val intent = Intent(this, NewQrCodeActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            // Position 2 is only offered on tab 0; if the vip fragment has not been created yet,
            // the call is skipped.
            2 -> vipFragment?.switchLayoutStyle()
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.commonbar_right_share_btn -> startActivity(Intent(this, CardPackageSearchActivity::class.java))
            R.id.commonbar_right_btn -> showPopup(v)
            R.id.mainSideStoreIV -> selectStore()
            else -> Log.d(TAG, "else clicked = " + v?.id)
        }
    }


    // Views looked up by id are kept here so each is found only once
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Same lookup cache as the coupon list screen: each view is found once, and a null result is
     * stored but retried on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!!.put(id, v)
        }
        return v
    }
    /**
     * Declared last but initialized at construction, so it is set before onCreate and the tab
     * callbacks log with it.
     */
    private val TAG = "CardPackageMainActivity"

}
