/*
 * Hosts three list fragments, for all, publishing and unpublished entries, behind fixed tabs in
 * one container. Selecting a tab stores its label in a companion field and calls changeFragment.
 * That method hides all three fragments, then adds or shows the chosen one. Because the stored
 * label lives in the companion, it outlasts this activity instance. onResume selects that tab
 * again, which restores the last visible list.
 */
package wxsh.storeshare.ui.applyjoinin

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
import wxsh.storeshare.R
import wxsh.storeshare.base.BaseNewActivity
import wxsh.storeshare.ui.fragment.store.apply.ApplyListFragment

class ApplyMainActivity : BaseNewActivity() {

  private lateinit var tabLayout: TabLayout
  private lateinit var frameLayout: FrameLayout
  private lateinit var titleView: TextView
  private lateinit var rightButton: ImageView
  private lateinit var backView: LinearLayout

  /**
   * Time of the last accepted right-button click, used for a one-second debounce.
   */
  private var lastClickTime = 0L

  private val tag = "ApplyMainActivity"
  private val tabTitles = ArrayList<String>()

  /**
   * These values are shared by every instance of the activity, so currentTab keeps the last chosen
   * tab after the screen is closed and reopened.
   */
  companion object {
    private var currentTab = "全部"
    private var allLabel = "全部"
    private var publishingLabel = "发布中"
    private var unpublishedLabel = "未发布"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // On recreation, the fragment manager has already restored fragments into frameLayout. This
    // instance creates fresh fragment objects, so the restored copies are removed first to stop
    // them overlapping the new ones.
    if (savedInstanceState != null) {
      val restored = supportFragmentManager.beginTransaction()
      supportFragmentManager.fragments.filter { it.id == R.id.frameLayout }.forEach { restored.remove(it) }
      restored.commitNow()
    }

    setContentView(R.layout.activity_apply_main)

    initTitleBar()
    initTabs()
  }

  override fun onResume() {
    super.onResume()

    selectCurrentTab()
  }

  private fun initTitleBar() {
    titleView = findViewById(R.id.commonbar_title)
    rightButton = findViewById(R.id.commonbar_right_btn)
    backView = findViewById(R.id.commonbar_back)
    tabLayout = findViewById(R.id.tabLayout)
    frameLayout = findViewById(R.id.frameLayout)

    titleView.text = "报名"
    rightButton.visibility = View.GONE
    // For example, a click at 5000 ms after one accepted at 4500 ms gives a 500 ms gap and is
    // ignored, leaving lastClickTime at 4500.
    rightButton.setOnClickListener {
      val timeInMillis = Calendar.getInstance().timeInMillis
      if (timeInMillis - lastClickTime < 1000) {
        return@setOnClickListener
      }
      lastClickTime = timeInMillis
    }

    backView.setOnClickListener { finish() }
  }

  private fun initTabs() {
    tabTitles.add(Companion.allLabel)
    tabTitles.add(Companion.publishingLabel)
    tabTitles.add(Companion.unpublishedLabel)
    tabLayout.tabMode = TabLayout.MODE_FIXED
    tabTitles.forEach { title ->
      val tab = tabLayout.newTab().setText(title)
      tabLayout.addTab(tab)
    }
    // Adding the first tab selects it before this listener is attached, so no fragment appears
    // until onResume calls selectCurrentTab.
    tabLayout.addOnTabSelectedListener(tabListener)
  }

  private val tabListener = object : TabLayout.OnTabSelectedListener {
    // Reselect is handled the same way as select. Selecting the already-selected tab from onResume
    // fires only this callback, and the fragment must still be shown.
    override fun onTabReselected(tab: TabLayout.Tab?) {
      Log.d(tag, "onTabReselected position = ${tab?.position}")
      currentTab = tab?.text?.toString() ?: allLabel
      changeFragment(tab?.text?.toString())
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
      Log.d(tag, "onTabUnselected position = ${tab?.position}")
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
      Log.d(tag, "onTabSelected position = ${tab?.position}")
      currentTab = tab?.text?.toString() ?: allLabel
      changeFragment(tab?.text?.toString())
    }
  }

  private fun selectCurrentTab() {
    // Maps the stored label to its tab index, following the order in initTabs. Any unknown label
    // falls back to index 0.
    var tag = when (currentTab) {
      allLabel -> 0
      publishingLabel -> 1
      unpublishedLabel -> 2
      else -> 0
    }
    val tab = tabLayout.getTabAt(tag)
    tab?.select()
  }

  /**
   * Each activity instance owns these three fragments. Their arguments 0, 1 and 2 match the tab
   * order.
   */
  private val allFragment = ApplyListFragment().newInstance(0)
  private val publishingFragment = ApplyListFragment().newInstance(1)
  private val unpublishedFragment = ApplyListFragment().newInstance(2)

  private fun changeFragment(tabText: String?) {
    Log.d(tag, "changeFragment tabText= $tabText")
    // All three are hidden first so that only the chosen fragment is visible after the commit.
    val ft = supportFragmentManager.beginTransaction()
    ft.hide(allFragment)
    ft.hide(publishingFragment)
    ft.hide(unpublishedFragment)

    if (tabText == allLabel) {
      addOrShowFragment(allFragment, ft, tabText)
    } else if (tabText == publishingLabel) {
      addOrShowFragment(publishingFragment, ft, tabText)
    } else if (tabText == unpublishedLabel) {
      addOrShowFragment(unpublishedFragment, ft, tabText)
    } else {
      // A null or unrecognised tab text shows the all list and uses its label as the tag.
      addOrShowFragment(allFragment, ft, tabText?: allLabel)
    }

    // The commit is skipped once the manager is destroyed. It allows state loss because a tab
    // change can arrive after state has been saved.
    if (!supportFragmentManager.isDestroyed) {
      ft.commitAllowingStateLoss()
    }
  }

  /**
   * The first display adds the fragment under the tab text as its tag. Later displays only show it
   * and call onReload to refresh its list.
   */
  private fun addOrShowFragment(fragment: ApplyListFragment, ft: FragmentTransaction, tabText: String?) {
    if (fragment.isAdded) {
      ft.show(fragment)
      fragment.onReload()
    } else {
      ft.add(R.id.frameLayout, fragment, tabText)
      ft.show(fragment)
    }
  }

}
