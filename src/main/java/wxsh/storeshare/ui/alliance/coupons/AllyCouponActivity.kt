/*
 * Shows a store's ally coupons as two lists, published and unpublished, under a two-tab TabLayout,
 * swapping them inside one frame container by hiding and showing fragments. onCreate clears
 * fragments restored into that container, builds the views and tabs, starts a store detail load
 * through StorePresenter and shows the first list. Tab selection and reselection both store the
 * index in the companion tabPosition and call changeFragment, which also sets the marquee hint,
 * and onResumeFragments selects the stored tab again. A load error or network loss opens the
 * logout dialog, and a closable tip banner remembers in preferences that it was closed.
 */
package wxsh.storeshare.ui.alliance.coupons

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Calendar
import wxsh.storeshare.R
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.cardtype.CouponPresenter
import wxsh.storeshare.mvp.cardtype.InviteCardView
import wxsh.storeshare.mvp.cardtype.StorePresenter
import wxsh.storeshare.ui.alliance.fragment.AllyCouponsFragment
import wxsh.storeshare.util.PrefsUtil
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.MarqueeText

class AllyCouponActivity : MvpActivity<BasePresenter<*>>(), InviteCardView {

    private val logTag = "AllyCouponActivity"
    private lateinit var tabLayout: TabLayout
    private lateinit var fragmentContainer: FrameLayout
    private lateinit var commonTitle: TextView
    private lateinit var commonAddCoupon: ImageView
    private lateinit var commonBack: LinearLayout
    private lateinit var couponTipLL: LinearLayout
    private lateinit var clearAllyCouponFragTipIV: ImageView
    private lateinit var couponMarqueeHintTV: MarqueeText
    /**
     * Filled in initTabs, and each index matches the tab at the same position.
     */
    private val tabTitles = ArrayList<String>()
    private val fragments = ArrayList<MvpFragment<CouponPresenter>>()
    /**
     * Both list fragments are made once per activity instance, with newInstance arguments 2 and 1,
     * and changeFragment adds each one only when its tab is first shown.
     */
    private val publishedFragment = AllyCouponsFragment().newInstance(2)
    private val unpublishedFragment = AllyCouponsFragment().newInstance(1)
    private var editType = 0
    private var lastClickTime: Long = 0

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance of this activity and keeps its
         * value after one is destroyed; onCreate sets it back to 0.
         */
        var tabPosition = 0
    }

    override fun createPresenter(): BasePresenter<*> {
        return createStorePresenter()
    }

    protected fun createStorePresenter(): StorePresenter {
        return StorePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After re-creation the fragment manager brings back the fragments that were in the
        // container, but these are not the instances held in publishedFragment and
        // unpublishedFragment. They are removed with commitNow before the layout is set, so that
        // only the field instances are ever shown there.
        if (savedInstanceState != null) {
            val restored = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.filter { it.id == R.id.ally_coupons_frame_layout }.forEach { restored.remove(it) }
            restored.commitNow()
        }
        setContentView(R.layout.activity_alli_coupons)
        // Falls back to 0 when the key is missing and also when the intent or its extras are null.
        editType = intent?.extras?.getInt("key_bundle_ally_enter_coupon_edit_type",0)?:0
        initViews()
        initTabs()
        tabPosition = 0
        showLoadingDialog("加载中...", false)
        (presenter as StorePresenter).loadStoreDetail()
        // onCreate shows the first list itself rather than waiting for a tab callback.
        changeFragment(tabPosition)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // If the stored tab is already selected, TabLayout reports a reselection, and
        // onTabReselected runs changeFragment again, so coming back to this screen reloads the
        // visible list.
        tabLayout.getTabAt(tabPosition)?.select()
    }

    override fun initTitle() {
        super.initTitle()
        commonTitle.text = "优惠券中心"
    }

    private fun initViews() {
        tabLayout = findViewById(R.id.ally_coupons_tabs) as TabLayout
        fragmentContainer = findViewById(R.id.ally_coupons_frame_layout) as FrameLayout
        commonTitle = findViewById(R.id.commonbar_title) as TextView
        commonAddCoupon = findViewById(R.id.commonbar_right_btn) as ImageView
        commonBack = findViewById(R.id.commonbar_back) as LinearLayout
        commonAddCoupon.visibility = View.VISIBLE
        commonAddCoupon.setImageResource(R.drawable.icon_add_small)
        commonAddCoupon.setOnClickListener {
            val calendar = Calendar.getInstance()
            val curTime: Long = calendar.timeInMillis
            // ignore repeated taps within one second
            if (curTime - lastClickTime < 1000) {
                return@setOnClickListener
            }
            // Only accepted taps move lastClickTime; for taps at 0, 800 and 1200 ms the one at 800
            // is dropped and the one at 1200 opens the editor. The first tap always passes because
            // lastClickTime starts at 0 and curTime is wall-clock time.
            lastClickTime = curTime
            startActivity(Intent(this@AllyCouponActivity, AllyCouponAddOrEditActivity::class.java))
        }
        commonBack.setOnClickListener({ onBackPressed() })
        couponTipLL = findViewById(R.id.couponTipLL) as LinearLayout
        clearAllyCouponFragTipIV = findViewById(R.id.clearAllyCouponFragTipIV) as ImageView
        couponMarqueeHintTV = findViewById(R.id.couponMarqueeHintTV) as MarqueeText
        // A missing preference counts as true, so the banner shows until the close icon stores
        // false.
        if (PrefsUtil.getBoolean(this, "showCouponTip", true)) {
            couponTipLL.visibility = View.VISIBLE
        } else {
            couponTipLL.visibility = View.GONE
        }
        clearAllyCouponFragTipIV.setOnClickListener {
            // Stored in preferences, so the banner also stays hidden in later launches.
            PrefsUtil.putBoolean(this, "showCouponTip", false)
            couponTipLL.visibility = View.GONE
        }
    }

    private fun initTabs() {
        tabTitles.add("已发布")
        tabTitles.add("未发布")
        tabLayout.tabMode = TabLayout.MODE_FIXED
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]))
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]))
        // The order here must match the order in which the tabs are added, because changeFragment
        // maps position 0 to publishedFragment and position 1 to unpublishedFragment.
        fragments.add(publishedFragment)
        fragments.add(unpublishedFragment)
        tabLayout.addOnTabSelectedListener(tabListener)
    }

    override fun showCardError(error: String) {
        // Any load error ends in the logout dialog, the same as onNetworkUnavailable().
        dismissMessageDialog()
        DialogUtils.showLogoutDialog(this, AllyCouponActivity::class.java)
    }

    override fun showCardEmpty() {
        this.dismissMessageDialog()
        onDataLoaded()
    }

    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showLogoutDialog(this, AllyCouponActivity::class.java)
    }

    private fun onDataLoaded() {}

    /**
     * Both fragments are hidden first and only the chosen one is shown, so at most one is visible.
     * A position other than 0 or 1 leaves both hidden and the hint unchanged. Fragments added here
     * get the position as their tag, "0" or "1".
     */
    private fun changeFragment(position: Int) {
        Log.d(logTag, "changeFragment position= " + position)
        val transaction = supportFragmentManager.beginTransaction();
        transaction.hide(publishedFragment);
        transaction.hide(unpublishedFragment);
        when (position) {
            0 -> {
                if (publishedFragment.isAdded) {
                    transaction.show(publishedFragment);
                    // Only an already-added fragment is told to reload, from page 1; a newly added
                    // one loads through its own lifecycle.
                    publishedFragment.clearTickets()
                } else {
                    transaction.add(R.id.ally_coupons_frame_layout,
                            publishedFragment,
                            Integer.toString(position));
                    transaction.show(publishedFragment);
                }
                // Each tab has its own marquee hint, set each time that tab is shown.
                couponMarqueeHintTV.setText(R.string.ally_coupon_hint_tip_in_main_frag)

            }
            1 -> {
                if (unpublishedFragment.isAdded) {
                    transaction.show(unpublishedFragment);
                    unpublishedFragment.clearTickets()
                } else {
                    transaction.add(R.id.ally_coupons_frame_layout,
                            unpublishedFragment,
                            Integer.toString(position));
                    transaction.show(unpublishedFragment);
                }
                couponMarqueeHintTV.setText(R.string.ally_coupon_hint_tip_in_main_frag_unpublish)
            }
        }
        // The commit is skipped once the manager is destroyed. commitAllowingStateLoss lets a tab
        // change that happens after the state is saved go through without throwing, but that
        // change may be missing from the saved state.
        if (!supportFragmentManager.isDestroyed)
            transaction.commitAllowingStateLoss();
    }

    /**
     * Built when the activity is constructed, so it exists before initTabs registers it. Selecting
     * and reselecting both go through changeFragment, so tapping the current tab reloads its list,
     * and a null tab is treated as position 0.
     */
    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            Log.d(logTag, "onTabReselected ")
            Log.d(logTag, "position = " + tab?.position)
            tabPosition = tab?.position ?: 0
            changeFragment(tabPosition)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            Log.d(logTag, "onTabUnselected ")
            Log.d(logTag, "position = " + tab?.position)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            Log.d(logTag, "onTabSelected ")
            Log.d(logTag, "position = " + tab?.position)
            tabPosition = tab?.position ?: 0
            changeFragment(tabPosition)
        }
    }
}
