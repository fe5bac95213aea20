/*
 * Shows a member's prizes, filtered by four tabs. onCreate reads vip_id, store_id and logo from
 * the intent extras, falling back to 0 or "" when they are missing, then builds the views and the
 * tabs. Each tab selection or reselection passes the tab's position to the presenter as the award
 * type, with a progress dialog shown. The presenter answers through showAwards or showError, and
 * both dismiss that dialog. The adapter reads the same awards list that showAwards refills.
 */
package wxsh.storeshare.ui.clientnew.activiev3

import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.memberactivev3.ActiveAwardEntity
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.activity.ActivityAwardPresenter
import wxsh.storeshare.mvp.activity.ActivityAwardView
import wxsh.storeshare.ui.adapter.goods.active.AwardAdapter
import wxsh.storeshare.util.ToastUtil

/**
 * 会员的奖品列表
 */
class ActiveAwardActivity : MvpActivity<ActivityAwardPresenter>(), ActivityAwardView {

    private lateinit var commonbar_title: TextView
    private lateinit var commonbar_back: LinearLayout
    private lateinit var activeAwardTabLayout: TabLayout
    private lateinit var awardRecyclerLV: RecyclerView

    private var awardAdapter: AwardAdapter? = null
    /**
     * Position of the last selected tab, also used as the award type; a null tab counts as 0.
     */
    private var selectedTab: Int = 0
    private var vipId: Long = 0
    private var storeId: Long = 0
    private val TAG: String = "ActiveAward"
    /**
     * This one list instance is given to the adapter, so it is refilled in place and never
     * reassigned.
     */
    private val awards: ArrayList<ActiveAwardEntity> = ArrayList()
    private val tabTitles: ArrayList<String> = ArrayList()
    private var logo: String = ""

    private val tabListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            Log.d(TAG, "onTabSelected position = ${tab?.position}")
            selectedTab = tab?.position ?: 0
            loadAwards(selectedTab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            Log.d(TAG, "onTabUnselected position = ${tab?.position}")
        }

        // Reselecting the current tab loads its type again, which acts as a refresh.
        override fun onTabReselected(tab: TabLayout.Tab?) {
            Log.d(TAG, "onTabReselected position = ${tab?.position}")
            selectedTab = tab?.position ?: 0
            loadAwards(selectedTab)
        }
    }

    override fun createPresenter(): ActivityAwardPresenter {
        return ActivityAwardPresenter(this)
    }

    override fun showAwards(data: List<ActiveAwardEntity>) {
        dismissMessageDialog()
        // Clearing before addAll replaces the old results instead of appending; an empty response
        // leaves an empty list.
        awards.clear()
        awards.addAll(data)
        awardAdapter?.notifyDataSetChanged()
    }

    override fun showError(error: String?) {
        dismissMessageDialog()
        ToastUtil.showToast(error)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_v3_award)
        vipId = intent?.extras?.getLong("vip_id", 0) ?: 0
        storeId = intent?.extras?.getLong("store_id", 0) ?: 0
        logo = intent?.extras?.getString("logo", "") ?: ""
        initViews()
        initTabs()
    }

    private fun initViews() {
        commonbar_title = findViewById(R.id.commonbar_title) as TextView
        commonbar_back = findViewById(R.id.commonbar_back) as LinearLayout
        activeAwardTabLayout = findViewById(R.id.activeAwardTabLayout) as TabLayout
        awardRecyclerLV = findViewById(R.id.awardRecyclerLV) as RecyclerView
        commonbar_title.text = "奖品列表"
        commonbar_back.setOnClickListener { finish() }
        awardAdapter = AwardAdapter(this, awards)
        // The logo extra is handed to the adapter through setDescText.
        awardAdapter?.setDescText(logo)
        awardRecyclerLV.layoutManager = LinearLayoutManager(this)
        awardRecyclerLV.adapter = awardAdapter
    }

    private fun initTabs() {
        tabTitles.add("全部奖品")
        tabTitles.add("未抵用")
        tabTitles.add("已抵用")
        tabTitles.add("已过期")
        activeAwardTabLayout.setTabMode(TabLayout.MODE_FIXED)
        for (title in tabTitles) {
            val tab: TabLayout.Tab = activeAwardTabLayout.newTab().setText(title)
            activeAwardTabLayout.addTab(tab)
        }
        // Registered only after all tabs are added, so the automatic selection of the first added
        // tab does not reach tabListener; the first load is requested directly below.
        activeAwardTabLayout.addOnTabSelectedListener(tabListener)
        // Type 0 is the position of the first tab, "全部奖品", which is the one selected at start.
        loadAwards(0)
    }

    /**
     * type is a tab position, 0 to 3, in the order the titles were added in initTabs.
     */
    private fun loadAwards(type: Int) {
        showMessageDialog()
        (presenter as ActivityAwardPresenter).loadAwards(vipId, storeId, type)
    }

}
