/*
 * Shows a store message detail screen. onCreate reads an optional store name from the launching
 * intent, sets the layout, then binds every view once in initViews and puts the name in the title
 * bar. The presenter comes from createPresenter for the MVP base class, and the back control is
 * hidden.
 */
package wxsh.storeshare.ui.msg

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.message.StoreMessageDetailPresenter
import wxsh.storeshare.mvp.message.StoreMessageDetailView

class StoreMsgDetailActivity : MvpActivity<StoreMessageDetailPresenter>(), StoreMessageDetailView {

    /**
     * Title text. It stays empty until onCreate, which falls back to a fixed default when the
     * intent has no extras or no "store_name" string.
     */
    private var storeName: String = ""

    private lateinit var commonbar_title: TextView
    private lateinit var commonbar_back: LinearLayout

    /**
     * Detail views are all lateinit, so reading any of them before initViews runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var storeLogoImage: ImageView
    private lateinit var couponImage: ImageView
    private lateinit var couponNameText: TextView
    private lateinit var couponPriceText: TextView
    private lateinit var couponUseCountText: TextView
    private lateinit var couponUseLimitTimeText: TextView
    private lateinit var regulationContentText: TextView
    private lateinit var storeLocationText: TextView
    private lateinit var storePhoneText: TextView


    override fun createPresenter() = StoreMessageDetailPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is read before initViews, which copies it into the title bar.
        storeName = intent?.extras?.getString("store_name") ?: "消息详情"

        // This must come before initViews, because findViewById only finds these ids once the
        // layout is set.
        setContentView(R.layout.activity_store_msg_detail)
        initViews()
    }

    private fun initViews() {
        commonbar_title = findViewById(R.id.commonbar_title)
        commonbar_back = findViewById(R.id.commonbar_back)
        storeLogoImage = findViewById(R.id.mStoreLogoIV)
        couponImage = findViewById(R.id.mCouponImgIV)
        couponNameText = findViewById(R.id.mCouponNameTV)
        couponPriceText = findViewById(R.id.mCouponPriceTV)
        couponUseCountText = findViewById(R.id.mCouponUseCountTV)
        couponUseLimitTimeText = findViewById(R.id.mCouponUseLimitTimeTV)
        regulationContentText = findViewById(R.id.mRegulationContentTV)
        storeLocationText = findViewById(R.id.storeLocationTV)
        storePhoneText = findViewById(R.id.storePhoneTV)

        commonbar_back.setOnClickListener(backClickListener)
        // While GONE the back control cannot be tapped, so the listener set just above gets no
        // clicks from it.
        commonbar_back.visibility = View.GONE

        commonbar_title.text = storeName
    }


    private val backClickListener = View.OnClickListener {
        when (it.id) {
            else -> {}
        }
    }
}
