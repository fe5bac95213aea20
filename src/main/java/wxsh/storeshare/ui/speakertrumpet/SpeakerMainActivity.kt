/*
 * Shows three lists of speaker items behind a fixed three-tab bar. Each tab is backed by its own
 * SpeakerListFragment, created with index 0, 1 or 2. Selecting a tab writes its text into the
 * companion's selectedTab. The tab's fragment is then swapped into frameLayout by hiding all three
 * and then showing or adding the matching one. Because selectedTab sits in the companion, it
 * outlives this activity, so onResume reselects the tab last chosen.
 */
package wxsh.storeshare.ui.speakertrumpet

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
import wxsh.storeshare.ui.fragment.store.speaker.SpeakerListFragment

class SpeakerMainActivity : BaseNewActivity() {
    private val tag = "ApplyMainActivity"
    private lateinit var tabLayout: TabLayout
    private lateinit var frameLayout: FrameLayout
    private lateinit var commonTitle: TextView
    private lateinit var commonAddCoupon: ImageView
    private lateinit var commonBack: LinearLayout

    /**
     * The three fragments live as long as the activity, and their indexes 0, 1 and 2 pair with the
     * tab order built in initTabs.
     */
    private val allFragment = SpeakerListFragment().newInstance(0)
    private val publishingFragment = SpeakerListFragment().newInstance(1)
    private val unpublishedFragment = SpeakerListFragment().newInstance(2)

    companion object {
        // Shared by every instance of this activity. For example, picking the second tab, leaving
        // and reopening the screen makes onResume select position 1 again.
        private var selectedTab = "全部"
        fun setSelectedTab(title: String) {
            selectedTab = title
        }

        private var allTabText = "全部"
        private var publishingTabText = "发布中"
        private var unpublishedTabText = "未发布"
        fun getAllTabText(): String {
            return allTabText
        }
    }

    private val tabTitles = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the previously added fragments, which are
        // not the instances held in the fields above. Removing them keeps them from stacking under
        // the new ones. commitNow makes the removal finish before the new views and fragments are
        // set up.
        if (savedInstanceState != null) {
            val restored = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.filter { it.id == R.id.frameLayout }.forEach { restored.remove(it) }
            restored.commitNow()
        }
        setContentView(R.layout.activity_speaker_main)
        initViews()
        initTabs()
    }

    override fun onResume() {
        super.onResume()
        selectCurrentTab()
    }

    /**
     * Time of the last accepted click. Starting at 0, the first click always passes the one-second
     * check.
     */
    private var lastClickTime: Long = 0

    private fun initViews() {
        commonTitle = findViewById(R.id.commonbar_title)
        commonAddCoupon = findViewById(R.id.commonbar_right_btn)
        commonBack = findViewById(R.id.commonbar_back)
        tabLayout = findViewById(R.id.tabLayout)
        frameLayout = findViewById(R.id.frameLayout)
        commonTitle.text = resources.getString(R.string.title_bd_speaker)
        commonAddCoupon.visibility = View.GONE
        commonAddCoupon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Ignore clicks that come less than a second after the last accepted one
                val currentTime = Calendar.getInstance().timeInMillis
                if (currentTime - lastClickTime < 1000) {
                    return
                } else {
                    lastClickTime = currentTime
                }

            }

        })
        commonBack.setOnClickListener {
            finish()
        }
    }

    private fun initTabs() {
        tabTitles.add(allTabText)
        tabTitles.add(publishingTabText)
        tabTitles.add(unpublishedTabText)
        tabLayout.tabMode = TabLayout.MODE_FIXED
        // TabLayout marks the first added tab as selected, but no callback fires because the
        // listener is only attached afterwards. On first launch, selectCurrentTab then picks
        // position 0, which is already selected, so onTabReselected is what shows the first
        // fragment.
        for (title in tabTitles) {
            val tab = tabLayout.newTab().setText(title)
            tabLayout.addTab(tab)
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    /**
     * A selectedTab text that matches none of the three texts falls back to position 0.
     */
    private fun selectCurrentTab() {
        var position = 0
        when (selectedTab) {
            allTabText -> {
                position = 0
            }
            publishingTabText -> {
                position = 1
            }
            unpublishedTabText -> {
                position = 2
            }
        }
        // select() on a different tab fires onTabUnselected and then onTabSelected. On the current
        // tab it fires onTabReselected, which is why both callbacks switch fragments.
        tabLayout.getTabAt(position)?.select()
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            Log.d(tag, "onTabReselected position = ${tab?.position}")
            // A null tab is stored as the first tab's text, matching the else branch in
            // changeFragment.
            val text = tab?.text?.toString() ?: getAllTabText()
            setSelectedTab(text)
            changeFragment(tab?.text?.toString())
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            Log.d(tag, "onTabUnselected position = ${tab?.position}")
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            Log.d(tag, "onTabSelected position = ${tab?.position}")
            val text = tab?.text?.toString() ?: getAllTabText()
            setSelectedTab(text)
            changeFragment(tab?.text?.toString())
        }

    }

    /**
     * The tab text picks the fragment by exact match against the three tab texts. The else branch
     * also covers a null or unknown text, giving the first fragment.
     */
    private fun changeFragment(tabText: String?) {
        Log.d(tag, "changeFragment tabText= $tabText")
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(allFragment)
        transaction.hide(publishingFragment)
        transaction.hide(unpublishedFragment)
        when (tabText) {
            allTabText -> {
                showOrAddFragment(allFragment, transaction, tabText)
            }
            publishingTabText -> {
                showOrAddFragment(publishingFragment, transaction, tabText)
            }
            unpublishedTabText -> {
                showOrAddFragment(unpublishedFragment, transaction, tabText)
            }
            else -> {
                showOrAddFragment(allFragment, transaction, tabText ?: allTabText)
            }
        }
        // The commit is skipped once the manager is destroyed. State loss is allowed, so a commit
        // after state is saved does not throw.
        if (!supportFragmentManager.isDestroyed) {
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Only a fragment already added gets onReload, so returning to a tab refreshes its list. A
     * fragment added for the first time is added under the tab text as its tag and is not reloaded
     * here.
     */
    private fun showOrAddFragment(fragment: SpeakerListFragment, transaction: FragmentTransaction, tag: String?) {
        if (fragment.isAdded) {
            transaction.show(fragment)
            fragment.onReload()
        } else {
            transaction.add(R.id.frameLayout, fragment, tag)
            transaction.show(fragment)
        }
    }
}
