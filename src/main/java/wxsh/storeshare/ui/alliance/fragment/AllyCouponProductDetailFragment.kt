/*
 * Shows one alliance coupon (ticket) in detail and lets the user choose the stores it goes to and
 * publish it. Calls run in this order: initData binds the views and reads the coupon and edit type
 * from the arguments. Each onResume then asks TicketPresenter to load the coupon. The presenter
 * calls back showTicketSent, which renders it through showTicket. Choosing stores runs through a
 * separate activity whose result is kept as a JSON id list. Publishing sends that list to the
 * presenter, and onTicketPublished then picks where to navigate from the edit type.
 */
package wxsh.storeshare.ui.alliance.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson

import java.util.Calendar

import wxsh.storeshare.R
import wxsh.storeshare.beans.Goods
import wxsh.storeshare.beans.Store
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.cardtype.TicketPresenter
import wxsh.storeshare.mvp.cardtype.TicketSendView
import wxsh.storeshare.ui.adapter.goods.GoodsAdapter
import wxsh.storeshare.ui.alliance.coupons.AllyCharacteristicActivity
import wxsh.storeshare.ui.alliance.coupons.AllyCouponActivity
import wxsh.storeshare.ui.alliance.coupons.AllyCouponAddOrEditActivity
import wxsh.storeshare.ui.alliance.coupons.AllyCouponChooseAllianceStoreActivity
import wxsh.storeshare.ui.alliance.coupons.AllyCouponDetailActivity
import wxsh.storeshare.ui.alliance.coupons.AllyCouponMoreSettingShowActivity
import wxsh.storeshare.util.ActivityStack
import wxsh.storeshare.util.AppVarManager
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.alliance.AvatarDrawables

/**
 * Acts both as the click listener for its own views and as the TicketSendView that TicketPresenter
 * reports back to, so every presenter callback must dismiss the loading indicator shown before the
 * request.
 */
class AllyCouponProductDetailFragment : MvpFragment<TicketPresenter>(), View.OnClickListener, TicketSendView {
    private var mainLayout: ConstraintLayout? = null
    private var storeImage: ImageView? = null
    private var productImage: ImageView? = null
    private var moreSettingImage: ImageView? = null
    private var moreSettingText: TextView? = null
    private var servicesRegulation: TextView? = null
    private var servicesRegulationContent: TextView? = null
    private var productDetail: TextView? = null
    private var ticketName: TextView? = null
    private var ticketMoney: TextView? = null
    private var ticketTimePeriod: TextView? = null
    private var ticketAmount: TextView? = null
    private var limitedProduct: TextView? = null
    private var allianceOriented: TextView? = null
    private var publishBtn: Button? = null
    private var unSelectView: TextView? = null
    /**
     * Time in milliseconds of the last accepted publish click, used to drop repeat clicks within
     * one second.
     */
    private var lastClickTime: Long = 0
    /**
     * Selects the branch taken in onTicketPublished; 201 and 202 have their own paths and any
     * other value takes the default one.
     */
    private var editType: Int = 0

    /**
     * Starts as the coupon passed in the arguments and is replaced by the presenter's loaded copy
     * in showTicketSent.
     */
    private var ticket: Ticket? = null
    /**
     * Rebuilt from the coupon's items on every showTicket and shown in the limited-products
     * dialog.
     */
    private val goods = ArrayList<Goods>()

    /**
     * Filled only from the store chooser's result in onActivityResult; chosenStoresJson is its
     * Gson form and is what assignTicketStores receives, staying empty until a result arrives.
     */
    private var chosenStoreIds = ArrayList<Int>()
    private var chosenStoresJson = ""//已选商家的id

    private var savedViews: HashMap<Nothing?, Nothing?>? = null

    override fun buildPresenter(): TicketPresenter {
        return TicketPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * initViews must run before setClickListeners, because the listeners are attached through the
     * non-null assertions on the fields it assigns.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initViews()
        setClickListeners()

        ticket = if (arguments != null) {
            arguments!!.getParcelable("coupon")
        } else {
            null
        }
        // Missing arguments or a missing key give editType 0, which takes the default exit path in
        // onTicketPublished.
        editType = if (arguments != null) arguments!!.getInt("key_bundle_ally_enter_coupon_edit_type", 0) else 0
    }

    /**
     * Runs on every resume, including the return from the store chooser or the settings screen, so
     * the coupon is reloaded each time and rendered when showTicketSent is called.
     */
    override fun onResume() {
        super.onResume()
        if (ticket != null) {
            showLoading("加载中...")
            (presenter as TicketPresenter).loadTicket(ticket!!)
        } else {
            ToastUtil.showFailToast("读取不到优惠券信息,mTicket = null")
        }
    }

    private fun initViews() {
        mainLayout = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_main_layout) as ConstraintLayout
        storeImage = view?.findViewById<View>(R.id.alli_coupon_detail_store_image) as ImageView
        productImage = view?.findViewById<View>(R.id.alli_coupon_detail_product_image) as ImageView
        moreSettingImage = view?.findViewById<View>(R.id.ivMoreSetting) as ImageView
        moreSettingText = view?.findViewById<View>(R.id.tvMoreSetting) as TextView
        servicesRegulation = view?.findViewById<View>(R.id.alli_coupon_detail_services_regulation) as TextView
        servicesRegulationContent = view?.findViewById<View>(R.id.alli_coupon_detail_services_regulation_content) as TextView
        productDetail = view?.findViewById<View>(R.id.alli_coupon_detail_product_detail) as TextView
        ticketName = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_name) as TextView
        ticketMoney = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_money) as TextView
        ticketTimePeriod = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_time_period) as TextView
        ticketAmount = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_amount) as TextView
        limitedProduct = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_limited_product) as TextView
        allianceOriented = view?.findViewById<View>(R.id.alli_coupon_detail_alliance_oriented) as TextView
        publishBtn = view?.findViewById<View>(R.id.alli_coupon_detail_publish_btn) as Button
        unSelectView = view?.findViewById<View>(R.id.unselect_view) as TextView

        // Typeface.createFromAsset throws if the font asset cannot be read, so this font file must
        // exist in the app assets.
        val typeface = Typeface.createFromAsset(activity?.assets, "fonts/coupon.ttf")
        val textView19 = view?.findViewById<View>(R.id.textView19) as TextView
        val textView21 = view?.findViewById<View>(R.id.textView21) as TextView
        val textView22 = view?.findViewById<View>(R.id.textView22) as TextView
        val textView24 = view?.findViewById<View>(R.id.textView24) as TextView
        ticketName!!.typeface = typeface
        ticketMoney!!.typeface = typeface
        ticketTimePeriod!!.typeface = typeface
        ticketAmount!!.typeface = typeface
        limitedProduct!!.typeface = typeface
        publishBtn!!.typeface = typeface
        textView19.typeface = typeface
        textView21.typeface = typeface
        textView22.typeface = typeface
        textView24.typeface = typeface
    }

    /**
     * Routes six views to onClick, where the view id picks the action.
     */
    private fun setClickListeners() {
        productDetail!!.setOnClickListener(this)
        limitedProduct!!.setOnClickListener(this)
        allianceOriented!!.setOnClickListener(this)
        publishBtn!!.setOnClickListener(this)
        moreSettingImage!!.setOnClickListener(this)
        moreSettingText!!.setOnClickListener(this)
    }

    /**
     * The store count is read from the field, not the parameter; after showTicketSent both are the
     * same object. unSelectView is hidden when stores are chosen but never made visible again
     * here.
     */
    private fun showTicket(ticket: Ticket) {
        mainLayout!!.visibility = View.VISIBLE
        val storeCount = this.ticket!!.store_count
        if (storeCount != 0) {
            allianceOriented!!.text = String.format(">>已选择%s位商家", storeCount)
            unSelectView!!.visibility = View.INVISIBLE
        } else {
            allianceOriented!!.text = ">>选择发放的商家"
        }
        // The logo comes from the app-wide current store held by AppVarManager, not from the
        // coupon.
        val store: Store = AppVarManager.getInstance().getmStore()
        val imageUrl = store.logo_img
        Glide.with(activity).load(imageUrl).placeholder(AvatarDrawables.createDefaultAvatar(context))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(storeImage!!)
        Glide.with(context).load(ticket.thumb).placeholder(R.drawable.ally_new_coupon_sample_picture1)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.ally_new_coupon_sample_picture1).into(productImage!!)
        ticketName!!.text = ticket.ticket_name
        // Whole amounts drop the decimal part: 25.0 gives "25元", while 25.5 keeps its fraction and
        // gives "25.5元".
        if (ticket.ticket_money % 1 == 0.0)
            ticketMoney!!.text = String.format("%s元", ticket.ticket_money.toInt().toString())
        else
            ticketMoney!!.text = String.format("%s元", ticket.ticket_money.toString())

        val beginTime = wxsh.storeshare.util.DateUtil.formatTimestamp(ticket.begin_time, "yyyy.MM.dd")
        val endTime = wxsh.storeshare.util.DateUtil.formatTimestamp(ticket.end_time, "yyyy.MM.dd")
        val timePeriod = String.format(resources.getString(R.string.text_coupon_time_noempty), beginTime, endTime)
        ticketTimePeriod!!.text = timePeriod
        val amount = String.format(resources.getString(R.string.text_unit_money_piece), ticket.avg_num.toString())
        ticketAmount!!.text = amount
        // The publish button is shown only when status is 1; any other status hides it but keeps
        // its layout space.
        if (1 == ticket.status) {
            publishBtn!!.visibility = View.VISIBLE
        } else {
            publishBtn!!.visibility = View.INVISIBLE
        }
        //goods
        goods.clear()
        // When the coupon has no items list, goods stays empty and the dialog shows its empty
        // text.
        ticket.items?.forEach {
            val product = Goods()
            product.id = it.goods_id
            product.count = it.qty
            product.goods_name = it.goods_name
            product.goods_price = it.goods_price
            goods.add(product)
        }
        servicesRegulationContent!!.text = ticket.rule_info
    }

    override fun onClick(view: View?) {
        val vId = view?.id

        when (vId) {
        //服务规则
            R.id.alli_coupon_detail_services_regulation -> showInfoDialog("使用规则", ticket?.rule_info)
        // 代金券产品详情
            R.id.alli_coupon_detail_product_detail -> showInfoDialog("产品详情", ticket?.memo)
        // 限定产品
            R.id.alli_coupon_detail_ticket_limited_product -> showLimitedProducts(goods)
        // 指定商家
            R.id.alli_coupon_detail_alliance_oriented -> {
                val intent = Intent(context, AllyCouponChooseAllianceStoreActivity::class.java)
                val params = Bundle()
                params.putParcelable("coupon", ticket)
                intent.putExtras(params)
                // The same request code is checked in onActivityResult to pick up the chosen store
                // ids.
                startActivityForResult(intent, AllyCouponDetailActivity.REQUEST_CODE_PUBLISH)
            }
        // 发布
            R.id.alli_coupon_detail_publish_btn -> {
                //一秒内点击了两次
                val currentClickTime = Calendar.getInstance().timeInMillis
                // Only accepted clicks move lastClickTime. For example, clicks at 5000 and 5800 ms
                // let only the first through, and a click at 6100 ms passes because 6100 - 5000 =
                // 1100.
                if (currentClickTime - lastClickTime < 1000) {
                    return
                }
                lastClickTime = currentClickTime

                showLoading("加载中...")
                (presenter as TicketPresenter).assignTicketStores(ticket!!, chosenStoresJson)
            }
        // 更多设置
            R.id.ivMoreSetting -> if (ticket != null) {
                val bundle = Bundle()
                val cardTypes = ArrayList<String>()
                // card_type is a comma-separated id string, so "3,7" becomes ["3", "7"]; a null or
                // empty value sends an empty list.
                if (ticket!!.card_type != null && ticket!!.card_type.isNotEmpty()) {
                    cardTypes.addAll(ticket!!.card_type.split(","))
                }
                bundle.putInt("ticket_begin_time", ticket!!.begin_time)
                bundle.putInt("ticket_end_time", ticket!!.end_time)
                bundle.putInt("use_begin_time", ticket!!.use_begin_time)
                bundle.putInt("use_end_time", ticket!!.use_end_time)
                bundle.putInt("use_show_day", ticket!!.use_show_day)
                bundle.putInt("use_day", ticket!!.use_day)
                bundle.putString("use_week", ticket!!.use_week)
                bundle.putInt("receive_people", ticket!!.receive_people)
                bundle.putStringArrayList("card_type_ids", cardTypes)

                val moreSettingIntent = Intent(context, AllyCouponMoreSettingShowActivity::class.java)
                moreSettingIntent.putExtras(bundle)
                startActivity(moreSettingIntent)
            }
            // Clicking the text delegates to the image's click so both run the same branch.
            R.id.tvMoreSetting -> moreSettingImage!!.performClick()
        }
    }

    /**
     * Type 201 opens the characteristic screen and leaves this screen open. Type 202 reopens the
     * coupon list with the same edit type, then closes the add-or-edit screen and this activity.
     * Any other value resets the coupon list's tab to 0 before closing both.
     */
    override fun onTicketPublished() {
        dismissLoading()
        ToastUtil.showSuccessToast("发布成功")

        when (editType) {
            201 -> startActivity(Intent(context, AllyCharacteristicActivity::class.java))
            202 -> {
                startActivity(Intent(context, AllyCouponActivity::class.java)
                        .also {
                            it.putExtras(Bundle().apply {
                                putInt("key_bundle_ally_enter_coupon_edit_type", editType)
                            })
                        })

                ActivityStack.getInstance().finishFirstOf(AllyCouponAddOrEditActivity::class.java)
                activity?.finish()
            }
            else -> {
                AllyCouponActivity.tabPosition = 0
                ActivityStack.getInstance().finishFirstOf(AllyCouponAddOrEditActivity::class.java)
                activity?.finish()
            }
        }
    }

    /**
     * Keeps the presenter's coupon as the field so later clicks and publishing use the loaded data
     * rather than the argument copy.
     */
    override fun showTicketSent(ticket: Ticket) {
        dismissLoading()
        this.ticket = ticket
        showTicket(this.ticket!!)
    }

    /**
     * Shows the given message as a failure toast once loading is cleared.
     */
    override fun showSendSuccess(error: String) {
        dismissLoading()
        ToastUtil.showFailToast(error)
    }

    /**
     * Clears the loading state, then tells that the network is unavailable.
     */
    override fun onNetworkUnavailable() {
        dismissLoading()
        showNetworkUnavailable()
    }

    /**
     * A null or empty text shows a fixed placeholder; otherwise the text is passed through
     * StringUtils.formatText first.
     */
    private fun showInfoDialog(title: String, info: String?) {
        DialogUtils.createCustomAlert(context, title, if (info == null || info.isEmpty()) "无" else StringUtils.formatText(info)!!).show()
    }

    /**
     * The empty-state text is only switched on here for an empty list; otherwise it keeps whatever
     * visibility the dialog layout gives it.
     */
    private fun showLimitedProducts(list: ArrayList<Goods>) {
        val limitedProductsDialog = AlertDialog.Builder(context)
        val view = View.inflate(context, R.layout.dialog_ally_limited_products, null)
        limitedProductsDialog.setView(view)
        limitedProductsDialog.setCancelable(true)
        val dialogTitle = view.findViewById<View>(R.id.dialog_custom_title) as TextView
        dialogTitle.text = "限定产品"
        val productList = view.findViewById<View>(R.id.dialog_ally_limited_product_list_view) as RecyclerView
        val linearLayoutManager = LinearLayoutManager(context)
        productList.layoutManager = linearLayoutManager
        productList.adapter = GoodsAdapter(context, list)
        val emptyText = view.findViewById<View>(R.id.dialog_ally_limited_product_empty_text) as TextView
        if (list.isEmpty()) {
            emptyText.visibility = View.VISIBLE
        }
        val createdDialog = limitedProductsDialog.create()
        createdDialog.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alli_coupon_detail_product_ticket
    }

    /**
     * Any result code is accepted as long as the data carries extras. For example, ids [4, 9] are
     * stored as JSON "[4,9]" and the label reports 2 stores, while an empty list resets the label
     * to the prompt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AllyCouponDetailActivity.REQUEST_CODE_PUBLISH && data != null && data.extras != null) {
            chosenStoreIds = data.getIntegerArrayListExtra("key_bundle_ally_coupon_chosen_alliance_stores")
            chosenStoresJson = Gson().toJson(chosenStoreIds)

            if (chosenStoreIds.isNotEmpty()) {
                allianceOriented!!.text = String.format(">>已选择%d位商家", chosenStoreIds.size)
            } else {
                allianceOriented!!.text = ">>请选择发放商家"
            }
        }
    }

    /**
     * Empties the saved-view map when one exists; it is called from onDestroyView.
     */
    fun clearViewCache() {
        if (savedViews != null) {
            savedViews!!.clear()
        }
    }

    /**
     * Runs the base teardown first, then clears the saved-view map through clearViewCache.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
