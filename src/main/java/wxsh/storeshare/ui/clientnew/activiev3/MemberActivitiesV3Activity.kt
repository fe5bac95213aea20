/*
 * Shows a member's activities in four fixed tabs, each backed by its own
 * MemberAllActivitiesFragment built from the same intent extras plus a type string. onCreate reads
 * the extras, then runs initViews, initFragments and initTabs in that order, because tab setup and
 * changeFragment need the views and fragments to exist. Tab callbacks store the chosen index in
 * currentPosition and pass it to changeFragment, which hides all four fragments and shows the one
 * for that index in a single transaction. Each fragment joins the container only when its tab is
 * first shown.
 */
package wxsh.storeshare.ui.clientnew.activiev3

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentTransaction
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.activity.ActivityListPresenter
import wxsh.storeshare.mvp.activity.ActivityMarker
import wxsh.storeshare.mvp.activity.ApplySignPresenter
import wxsh.storeshare.ui.clientnew.activiev3.fragment.MemberAllActivitiesFragment

/**
 * 会员活动列表界面，按活动类型分Tab展示
 */
class MemberActivitiesV3Activity : MvpActivity<BasePresenter<*>>(), ActivityMarker{
    private lateinit var titleView: TextView
    private lateinit var backView: LinearLayout
    private lateinit var tabLayout: TabLayout

    /*** 当前选中的Tab位置 ***/
    private var currentPosition: Int = 0
    private var storeId: Long = 0
    private var vipId: Long = 0
    private var memberId: Long = 0
    private lateinit var allActivitiesFragment: MemberAllActivitiesFragment
    private lateinit var turnTableFragment: MemberAllActivitiesFragment
    private lateinit var speakerFragment: MemberAllActivitiesFragment
    private lateinit var applyFragment: MemberAllActivitiesFragment

    private val tag = "ActiveAward"

    private val tabTitles = ArrayList<String>()

    private var storeName: String = ""
    private var storeAddress: String = ""
    private var logo = ""
    private var phone = ""

    override fun createPresenter(): BasePresenter<*> = ApplySignPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the old fragments in frameLayout. They are
        // removed and committed at once, so the fresh instances from initFragments are not stacked
        // over them.
        if (savedInstanceState != null) {
            val restored = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.filter { it.id == R.id.frameLayout }.forEach { restored.remove(it) }
            restored.commitNow()
        }
        setContentView(R.layout.activity_active_v3_main_list)

        storeId = intent?.extras?.getLong("store_id", 0) ?: 0
        vipId = intent?.extras?.getLong("vip_id", 0) ?: 0
        memberId = intent?.extras?.getLong("member_id", 0) ?: 0
        storeName = intent?.extras?.getString("store_name", "") ?: ""
        storeAddress = intent?.extras?.getString("store_address", "") ?: ""
        logo = intent?.extras?.getString("logo", "") ?: ""
        phone = intent?.extras?.getString("phone", "") ?: ""

        initViews()
        initFragments()
        initTabs()
        changeFragment(currentPosition)
    }

    private fun initViews() {
        titleView = findViewById(R.id.commonbar_title)
        backView = findViewById(R.id.commonbar_back)
        tabLayout = findViewById(R.id.activeAwardTabLayout)

        titleView.text = "活动"

        backView.setOnClickListener { finish() }
    }

    /**
     * 初始化四个TAB下的fragment,各Tab按类型参数取不同数据
     */
    private fun initFragments() {

        // Every tab gets the same extras and differs only in the type string, which is empty for
        // the first tab.
        allActivitiesFragment = MemberAllActivitiesFragment.newInstance(intent?.extras, "")
        turnTableFragment = MemberAllActivitiesFragment.newInstance(intent?.extras, "002")
        speakerFragment = MemberAllActivitiesFragment.newInstance(intent?.extras, "003")
        applyFragment = MemberAllActivitiesFragment.newInstance(intent?.extras, "004")

    }

    private fun initTabs() {
        tabTitles.add("全部")
        tabTitles.add("转盘")
        tabTitles.add("小喇叭")
        tabTitles.add("报名")

        tabLayout.tabMode = TabLayout.MODE_FIXED
        for (title in tabTitles) {
            val tab = tabLayout.newTab().setText(title)
            tabLayout.addTab(tab)
        }

        // The listener is added after the tabs, so the automatic selection of the first added tab
        // does not call changeFragment; onCreate makes that first call itself.
        tabLayout.addOnTabSelectedListener(tabSelectListener)
    }

    private fun changeFragment(position: Int) {
        Log.d(tag, "changeFragment position= $position")
        val transaction = supportFragmentManager.beginTransaction()

        // Hiding all four first leaves exactly one visible. For position 2, all are hidden and
        // then only speakerFragment is shown, added under tag "2" if it is new. A position outside
        // 0 to 3 leaves all four hidden.
        transaction.hide(allActivitiesFragment)
        transaction.hide(turnTableFragment)
        transaction.hide(speakerFragment)
        transaction.hide(applyFragment)

        when (position) {
            0 -> showFragment(allActivitiesFragment, transaction, position.toString())  // 全部
            1 -> showFragment(turnTableFragment, transaction, position.toString())  // 转盘
            2 -> showFragment(speakerFragment, transaction, position.toString())  // 小喇叭
            3 -> showFragment(applyFragment, transaction, position.toString())  //报名
        }

        // The commit is skipped once the manager is destroyed; commitAllowingStateLoss lets a tab
        // switch go through even after state is saved.
        if (!supportFragmentManager.isDestroyed)
            transaction.commitAllowingStateLoss()
    }

    private fun showFragment(fragment: MvpFragment<*>, transaction: FragmentTransaction, s: String) {
        // An added fragment is shown again and told to reload, so revisiting a tab refreshes it. A
        // new one is added to frameLayout under the position string and shown.
        if (fragment.isAdded) {
            transaction.show(fragment)
            fragment.onReload()
        } else {
            transaction.add(R.id.frameLayout, fragment, s)
            transaction.show(fragment)
        }
    }

    private val tabSelectListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            Log.d(tag, "onTabReselected position = ${tab?.position}")
            // Tapping the current tab runs the same path as a new selection, so that tab's
            // fragment reloads. A null tab falls back to position 0.
            currentPosition = tab?.position ?: 0
            changeFragment(currentPosition)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            Log.d(tag, "onTabUnselected position = ${tab?.position}")
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            Log.d(tag, "onTabSelected position = ${tab?.position}")
            currentPosition = tab?.position ?: 0
            changeFragment(currentPosition)
        }

    }
}
