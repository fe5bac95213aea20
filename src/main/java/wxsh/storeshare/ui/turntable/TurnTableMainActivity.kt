/*
 * Shows the turntable campaign list as five tabs (all, not started, in progress, ended, not
 * published), each backed by its own list fragment in one container. Selecting or reselecting a
 * tab stores its text in the shared selectedTabText and calls changeFragment. changeFragment hides
 * all five fragments and shows the matching one, adding it the first time. selectedTabText lives
 * in the companion object, so it is shared by every instance of this activity. It is reset in
 * onCreate, overwritten by TurnTableEvent posts, and turned back into a tab selection on every
 * onResume. onCreate must run initViews before initTabs, because initTabs uses the lateinit
 * tabLayout.
 */
package wxsh.storeshare.ui.turntable

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentTransaction
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import wxsh.storeshare.R
import wxsh.storeshare.beans.turntable.TurnTableEvent
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.turntable.BaseTurnTableView
import wxsh.storeshare.mvp.turntable.TurnTableSettingsPresenter
import wxsh.storeshare.ui.fragment.store.turntable.TurnTableFragment
import wxsh.storeshare.util.dialog.DialogUtils

/**
 * 转盘活动列表界面
 * 包含全部，未开始，进行中等
 */
class TurnTableMainActivity : MvpActivity<BasePresenter<*>>(), BaseTurnTableView {

    /**
     * The tab texts are both the labels shown and the keys matched in selectCurrentTab and
     * changeFragment, so editing one string changes both the display and the matching.
     */
    companion object TabTextCompanion {
        var selectedTabText = "全部"

        val allTabText = "全部"
        val notStartedTabText = "未开始"
        val inProgressTabText = "进行中"
        val endedTabText = "已结束"
        val notPublishedTabText = "未发布"
    }

    private val TAG = "TurnTableMain"
    private lateinit var titleView: TextView
    private lateinit var addButton: ImageView
    private lateinit var backButton: LinearLayout
    private lateinit var tabLayout: TabLayout
    private lateinit var fragmentContainer: FrameLayout

    /**
     * Time in milliseconds of the last accepted add-button click, used for the one-second
     * debounce.
     */
    private var lastClickTime: Long = 0

    private val tabTexts = ArrayList<String>()

    /**
     * The newInstance argument is not the tab index: for example, notPublishedFragment gets 1 but
     * sits at tab index 4.
     */
    private val allFragment = TurnTableFragment().newInstance(0)
    private val notPublishedFragment = TurnTableFragment().newInstance(1)
    private val notStartedFragment = TurnTableFragment().newInstance(2)
    private val inProgressFragment = TurnTableFragment().newInstance(3)
    private val endedFragment = TurnTableFragment().newInstance(4)

    /**
     * Select and reselect are handled the same way, and a null tab falls back to the "all" tab.
     * Reselection must also call changeFragment. TabLayout selects the first added tab before this
     * listener is attached, so the onResume selection of index 0 arrives only as a reselection.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            Log.d(TAG, "onTabReselected position = " + tab?.position)
            selectedTabText = tab?.text?.toString() ?: allTabText
            changeFragment(tab?.text?.toString())
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            Log.d(TAG, "onTabUnselected position = " + tab?.position)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            Log.d(TAG, "onTabSelected position = " + tab?.position)
            selectedTabText = tab?.text?.toString() ?: allTabText
            changeFragment(tab?.text?.toString())
        }
    }

    override fun createPresenter(): BasePresenter<*> {
        return buildPresenter()
    }

    override fun onNetworkUnavailable() {
        this.dismissMessageDialog()
        DialogUtils.showLogoutDialog(this, TurnTableMainActivity::class.java)
    }

    protected fun buildPresenter(): TurnTableSettingsPresenter {
        return TurnTableSettingsPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the old fragments into the container.
        // commitNow removes them at once, so only the five new fragment fields can appear there.
        if (savedInstanceState != null) {
            val restored = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.filter { it.id == R.id.turnTableFrameLayout }.forEach { restored.remove(it) }
            restored.commitNow()
        }
        setContentView(R.layout.activity_turn_table_main)

        // Registered here and unregistered in onDestroy, so events are received for the whole life
        // of the activity, even while it is stopped.
        EventBus.getDefault().register(this)

        initViews()
        initTabs()
        // Set after initTabs so every new activity starts on "all", whatever value an earlier
        // instance left in the companion.
        selectedTabText = allTabText
    }

    override fun onResume() {
        super.onResume()
        // Each resume reselects the stored tab. For an already added fragment this calls onReload,
        // so the list is refreshed after returning from the add screen.
        selectCurrentTab()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun getPageEvent(event: TurnTableEvent) {
        // A pageText that matches no tab text leads selectCurrentTab to index 0.
        selectedTabText = event.pageText
        selectCurrentTab()
    }

    private fun initViews() {
        titleView = findViewById(R.id.commonbar_title) as TextView
        addButton = findViewById(R.id.commonbar_right_btn) as ImageView
        backButton = findViewById(R.id.commonbar_back) as LinearLayout
        tabLayout = findViewById(R.id.turnTableTabLayout) as TabLayout
        fragmentContainer = findViewById(R.id.turnTableFrameLayout) as FrameLayout

        addButton.visibility = View.VISIBLE
        addButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignore clicks within one second of the previous one
                val currentTime = Calendar.getInstance().getTimeInMillis()
                // Example: clicks at 5000 ms and 5800 ms give a difference of 800, so the second
                // is dropped; a click at 6100 ms is 1100 after the last accepted one and opens the
                // screen.
                if (currentTime - lastClickTime < 1000) {
                    return
                }
                lastClickTime = currentTime

                val intent = Intent(this@TurnTableMainActivity, TurnTableAddEditActivity::class.java)
                startActivity(intent)
            }
        })

        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initTitle() {
        super.initTitle()
        this.titleView.text = "转盘"
    }

    private fun initTabs() {
        tabTexts.add(allTabText)
        tabTexts.add(notStartedTabText)
        tabTexts.add(inProgressTabText)
        tabTexts.add(endedTabText)
        tabTexts.add(notPublishedTabText)

        // Fixed mode gives all five tabs equal width with no scrolling.
        tabLayout.tabMode = TabLayout.MODE_FIXED

        for (tabText in tabTexts) {
            val tab = tabLayout.newTab().setText(tabText)
            tabLayout.addTab(tab)
        }

        tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    private fun selectCurrentTab() {
        // The indices must follow the order in which initTabs adds the texts; any other text
        // selects index 0.
        val selectIndex = when (selectedTabText) {
            allTabText -> 0
            notStartedTabText -> 1
            inProgressTabText -> 2
            endedTabText -> 3
            notPublishedTabText -> 4
            else -> {
                0
            }
        }
        val navigationTab = tabLayout.getTabAt(selectIndex)
        navigationTab?.select()
    }

    private fun changeFragment(tabText: String?) {
        Log.d(TAG, "changeFragment tabText= " + tabText)
        val ft = supportFragmentManager.beginTransaction()
        // Hiding all five first keeps exactly one fragment visible after the transaction.
        ft.hide(allFragment)
        ft.hide(notStartedFragment)
        ft.hide(inProgressFragment)
        ft.hide(endedFragment)
        ft.hide(notPublishedFragment)
        when (tabText) {
            allTabText -> showFragment(allFragment, ft, tabText)
            notStartedTabText -> showFragment(notStartedFragment, ft, tabText)
            inProgressTabText -> showFragment(inProgressFragment, ft, tabText)
            endedTabText -> showFragment(endedFragment, ft, tabText)
            notPublishedTabText -> showFragment(notPublishedFragment, ft, tabText)
            else -> showFragment(allFragment, ft, tabText ?: allTabText)
        }
        // commitAllowingStateLoss lets a commit go through after state has been saved, for example
        // when an event switches tabs while the activity is stopped.
        if (!supportFragmentManager.isDestroyed) {
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * The tag is the tab text. A fragment being shown again gets onReload; a first-time fragment
     * is only added and shown.
     */
    private fun showFragment(fragment: TurnTableFragment, ft: FragmentTransaction, tag: String?) {
        if (fragment.isAdded) {
            ft.show(fragment)
            fragment.onReload()
        } else {
            ft.add(R.id.turnTableFrameLayout, fragment, tag)
            ft.show(fragment)
        }
    }
}
