/*
 * Hosts the message centre: a TabLayout switches one FrameLayout between a news fragment at
 * position 0 and an announcement fragment at position 1. Both fragments are created once with the
 * activity and kept. showTab hides both, then shows or adds the chosen one in a single
 * transaction, so a hidden fragment keeps its state. Tab selection, reselection and every onResume
 * all go through showTab.
 */
package wxsh.storeshare.ui.msg

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.mvp.message.StoreMessageListPresenter
import wxsh.storeshare.mvp.message.StoreMessageListView
import wxsh.storeshare.ui.BaseActivity
import wxsh.storeshare.ui.msg.fragment.AllyNewsFragment
import wxsh.storeshare.ui.msg.fragment.StoreMsgAnnounceFragment

class StoreMsgMainActivity : BaseActivity(), StoreMessageListView {

    private lateinit var commonbar_back: LinearLayout
    private lateinit var commonbar_title: TextView

    private lateinit var storeMsgTabLayout: TabLayout
    private lateinit var frameLayout: FrameLayout

    private var presenter = StoreMessageListPresenter(this)
    /**
     * The same instances are reused for every switch, and showOrAddFragment checks isAdded on
     * them.
     */
    private val announceFragment = StoreMsgAnnounceFragment()
    private val newsFragment = AllyNewsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateContentView(R.layout.activity_main_store_msg, false, false)
        // Binds the views and registers the tab listener. It must run before initTabs, and
        // before onResume reads storeMsgTabLayout.
        initViews()
        initTabs()
        setBottomTabSelected(1)
    }

    override fun onResume() {
        super.onResume()
        // This re-shows the current tab on each resume. Whether the position is 0 or -1 (no
        // selection), showTab ends up showing the news fragment.
        showTab(storeMsgTabLayout.selectedTabPosition)
    }

    private fun initViews() {
        commonbar_title = findViewById(R.id.commonbar_title)
        commonbar_back = findViewById(R.id.commonbar_back)

        storeMsgTabLayout = findViewById(R.id.storeMsgTabLayout)
        frameLayout = findViewById(R.id.storeMsgFrameLayout)
        commonbar_back.setOnClickListener(backClickListener)
        commonbar_back.visibility = View.GONE
        commonbar_title.text = "消息中心"

        storeMsgTabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    private fun initTabs() {
        // Tabs are fetched by index, and null-safe calls skip any tab that does not exist. Both
        // tabs get the same custom layout, whose text view receives the label.
        val tab1 = storeMsgTabLayout.getTabAt(0)
        val tab2 = storeMsgTabLayout.getTabAt(1)
        tab1?.setCustomView(R.layout.tab_item_with_red_dot)
        tab2?.setCustomView(R.layout.tab_item_with_red_dot)
        val tab1TV = tab1?.customView?.findViewById<TextView>(R.id.tabItemTextTV)
        val tab2TV = tab2?.customView?.findViewById<TextView>(R.id.tabItemTextTV)
        tab1TV?.text = "商盟消息"
        tab2TV?.text = "公告"
    }

    private fun showTab(tab: Int?) {
        // Worked cases: null (a listener with no tab) and -1 both end as 0, the news tab; 1 stays
        // 1. Any other value hides both fragments and shows none.
        val newTab = tab ?: 0
        val curTab = if (newTab < 0) {
            0
        } else {
            newTab!!
        }

        val manager = supportFragmentManager
        val fragmentTransaction = manager.beginTransaction()
        // Hiding both first leaves only the chosen fragment visible after commit.
        fragmentTransaction.hide(announceFragment)
        fragmentTransaction.hide(newsFragment)

        when (curTab) {
            0 -> showOrAddFragment(newsFragment, fragmentTransaction)
            1 -> showOrAddFragment(announceFragment, fragmentTransaction)
            else -> {

            }
        }
        // The commit is skipped once the manager is destroyed. commitAllowingStateLoss still lets
        // a switch through after state has been saved.
        if (!this.supportFragmentManager.isDestroyed) {
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    private fun showOrAddFragment(fragment: Fragment, transition: FragmentTransaction) {
        // The fragment manager rejects adding a fragment that is already added, so an added
        // fragment is only shown.
        if (fragment.isAdded) {
            transition.show(fragment)
        } else {
            transition.add(R.id.storeMsgFrameLayout, fragment)
            transition.show(fragment)
        }
    }


    private val backClickListener = View.OnClickListener {
        when (it.id) {
            else -> {
            }
        }
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        // Reselecting the current tab runs showTab again, which re-shows the same fragment.
        override fun onTabReselected(tab: TabLayout.Tab?) {
            showTab(tab?.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            showTab(tab?.position)
        }
    }
}
