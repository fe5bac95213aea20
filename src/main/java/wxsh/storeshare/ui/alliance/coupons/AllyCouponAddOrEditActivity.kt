/*
 * Creates or edits one coupon by showing form fragments in a ViewPager that is linked to a
 * TabLayout. With no "coupon" Parcelable in the intent it offers two pages, the product coupon
 * form and the cash coupon form. With a ticket it shows only the form that matches ticket_type and
 * hides the tab strip. Both forms get the whole intent extras as arguments, and the title bar's
 * right button opens ReceiveQrCodeActivity.
 */
package wxsh.storeshare.ui.alliance.coupons

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.base.BaseNewActivity
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.cardtype.TicketSubmitPresenter
import wxsh.storeshare.ui.ReceiveQrCodeActivity
import wxsh.storeshare.ui.adapter.allyadapter.AllyPagerAdapter
import wxsh.storeshare.ui.alliance.fragment.AllyCouponCashTicketDetailAddEditFragment
import wxsh.storeshare.ui.alliance.fragment.AllyCouponProductDetailAddEditFragment
import wxsh.storeshare.ui.perfectshopinfo.PerfectOtherShopInfoActivity
import wxsh.storeshare.ui.perfectshopinfo.ShopAddressPerfectActivity
import wxsh.storeshare.util.ActivityStack
import wxsh.storeshare.util.ToastUtil

class AllyCouponAddOrEditActivity : BaseNewActivity(), ViewPager.OnPageChangeListener {
    private lateinit var mViewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var commonTitle: TextView
    private lateinit var commonBack: LinearLayout
    private lateinit var commonRightBtn: ImageView

    private val logTag = "AllyCouponActivity"
    private val tabTitles = ArrayList<String>()
    private val fragments = ArrayList<MvpFragment<TicketSubmitPresenter>>()
    private val productDetailFragment = AllyCouponProductDetailAddEditFragment()
    private val cashTicketFragment = AllyCouponCashTicketDetailAddEditFragment()
    /**
     * These are the only ticket_type values setupEditTabs accepts: the first selects the product
     * form and the second the cash form.
     */
    private val productTicketType = "002"
    private val cashTicketType = "001"

    private var ticket: Ticket? = null
    private var onlyShowSaveBtn:Boolean = false
    private var editType = 0

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alli_coupons_view_pager)
        ticket = intent?.extras?.getParcelable("coupon")
        onlyShowSaveBtn = intent?.extras?.getBoolean("onlyShowSaveBtn")?:false
        // editType has to be read before initViews, which checks it to close the shop info
        // screens.
        editType = intent?.extras?.getInt("key_bundle_ally_enter_coupon_edit_type",0)?:0
        initViews()
        if (ticket == null) {
            setupCreateTabs()
        } else {
            setupEditTabs()
        }
        // Runs after the tab setup because the adapter is built from tabTitles and fragments as
        // they stand at that point.
        setupViewPager()
    }

    private fun setupCreateTabs() {
        tabTitles.clear()
        tabTitles.add("单品券")
        tabTitles.add("代金券")
        tabLayout.tabMode = TabLayout.MODE_FIXED
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]))
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]))
        fragments.add(productDetailFragment)
        fragments.add(cashTicketFragment)
    }

    private fun setupEditTabs() {
        tabTitles.clear()
        tabLayout.tabMode = TabLayout.MODE_FIXED
        commonTitle.text = "优惠券制作"
        // The !! holds because onCreate calls this only when ticket is set. For any other
        // ticket_type only the toast is shown, fragments stays empty and the pager gets no pages.
        if (ticket!!.ticket_type == productTicketType) {
            tabLayout.visibility = View.GONE
            tabTitles.add("单品券")
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]))
            fragments.add(productDetailFragment)
        } else if (ticket!!.ticket_type == cashTicketType) {
            tabLayout.visibility = View.GONE
            tabTitles.add("代金券")
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]))
            fragments.add(cashTicketFragment)
        } else {
            ToastUtil.showCenterToast("优惠券类型不对，既不是单品券也不是代金券")
        }
    }

    private fun setupViewPager() {
        val adapter = AllyPagerAdapter(tabTitles, fragments, supportFragmentManager)
        mViewPager.adapter = adapter
        // With autoRefresh set to true, TabLayout removes its tabs and builds them again from the
        // adapter's pages, so the tabs added in the setup methods are replaced.
        tabLayout.setupWithViewPager(mViewPager, true)
        mViewPager.addOnPageChangeListener(this@AllyCouponAddOrEditActivity)
        // Fragment arguments can only be set before a fragment is added; the pager adds its pages
        // later, when it lays out, so both forms already see the ticket and the flags.
        productDetailFragment.arguments = intent?.extras
        cashTicketFragment.arguments = intent?.extras
    }

    private fun initViews() {
        tabLayout = findViewById(R.id.ally_coupons_tabs) as TabLayout
        mViewPager = findViewById(R.id.ally_coupons_view_pager) as ViewPager
        commonTitle = findViewById(R.id.commonbar_title) as TextView
        commonBack = findViewById(R.id.commonbar_back) as LinearLayout
        commonRightBtn = findViewById(R.id.commonbar_right_btn) as ImageView
        commonTitle.text = "优惠券制作"
        commonRightBtn.setImageResource(R.drawable.icon_ally_qrcode)
        commonRightBtn.visibility = View.VISIBLE
        // for this entry type, close the shop info screens still on the stack
        if(editType== 202){
            ActivityStack.getInstance().finishFirstOf(ShopAddressPerfectActivity::class.java)
            ActivityStack.getInstance().finishFirstOf(PerfectOtherShopInfoActivity::class.java)
        }
        commonBack.setOnClickListener({ onBackPressed() })
        // Opens the QR code screen with the int 100 under the key "code".
        commonRightBtn.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("code", 100)
            val intent = Intent(this, ReceiveQrCodeActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * A page change only writes log lines here and has no other effect on this screen.
     */
    override fun onPageSelected(position: Int) {
        Log.d(logTag, "onPageSelected ")
        Log.d(logTag, "position = " + position)
    }
}
