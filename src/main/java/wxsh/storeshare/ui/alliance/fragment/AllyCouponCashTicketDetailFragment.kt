/*
 * Shows the details of one cash coupon passed in through the fragment arguments, and lets the user
 * choose stores for it and publish it. initData binds the views, registers click listeners and
 * reads the arguments. Each onResume asks TicketPresenter to load the ticket, and showTicketSent
 * fills the views through bindTicket. When the store chooser returns, onActivityResult keeps the
 * chosen ids as a JSON string, and the publish button hands that string to revokeTicketStores.
 * When the presenter reports success, onTicketPublished navigates according to editType, and the
 * other callbacks only dismiss the loader and show a message.
 */
package wxsh.storeshare.ui.alliance.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Calendar
import wxsh.storeshare.R
import wxsh.storeshare.beans.Goods
import wxsh.storeshare.beans.Store
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.mvp.BasePresenter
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
import wxsh.storeshare.util.DateUtil
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.alliance.AvatarDrawables

/**
 * Acts as its own click listener and as the TicketSendView that TicketPresenter reports back to,
 * so every loader shown here is dismissed in one of the view callbacks below.
 */
class AllyCouponCashTicketDetailFragment : MvpFragment<TicketPresenter>(), View.OnClickListener, TicketSendView {
    private lateinit var mainLayout: ConstraintLayout
    private lateinit var storeImage: ImageView
    private lateinit var ivMoreSetting: ImageView
    private lateinit var productImageTextLayout: ConstraintLayout
    private lateinit var cashTextView: TextView
    private lateinit var cashConditionTextView: TextView
    private lateinit var productImage: ImageView
    private lateinit var servicesRegulationLabel: TextView
    private lateinit var servicesRegulationContent: TextView
    private lateinit var ticketFaceValue: TextView
    private lateinit var ticketUseRequirement: TextView
    private lateinit var ticketTimePeriod: TextView
    private lateinit var ticketAmount: TextView
    private lateinit var limitedProduct: TextView
    private lateinit var allianceOriented: TextView
    private lateinit var publishBtn: Button
    private lateinit var unSelectView: TextView

    /**
     * Starts as the ticket from the arguments and is replaced by each ticket passed to
     * showTicketSent. While it is null, onResume only shows a toast, and the publish and chooser
     * branches pass it on as it stands.
     */
    private var mTicket: Ticket? = null
    private var publishDetail: Boolean = false
    /**
     * Time in epoch milliseconds of the last publish click that was accepted, used to drop
     * repeated clicks.
     */
    private var lastClickTime: Long = 0
    private var editType: Int = 0
    /**
     * Rebuilt from ticket.items on each bindTicket call, and the same list instance is handed to
     * the limited-products dialog.
     */
    private var goods:ArrayList<Goods> = ArrayList()

    /**
     * Store ids returned by the chooser, plus their Gson JSON form; both keep their initial values
     * until onActivityResult receives a result.
     */
    private var chosenFriends = ArrayList<Int>()
    private var chosenFriendString = ""

    /**
     * Returns a new TicketPresenter through createPresenter, with this fragment as its view.
     */
    override fun buildPresenter(): TicketPresenter {
        return this.createPresenter()
    }

    protected fun createPresenter(): TicketPresenter {
        return TicketPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alli_coupon_detail_cash_ticket
    }

    /**
     * bindViews must run before setListeners because the listeners are attached to the lateinit
     * views. It reads the fragment's view, so initData has to be called after that view exists.
     */
    override fun initData(savedInstanceState: Bundle?) {
        bindViews()
        setListeners()

        mTicket = arguments?.getParcelable<Ticket>("coupon")
        // The !! makes this line throw when the fragment has no arguments bundle.
        publishDetail = arguments?.getBoolean("key_bundle_ally_coupon_publish_detail", false)!!
        // editType picks where onTicketPublished navigates after publishing: 201, 202, or anything
        // else.
        editType = arguments?.getInt("key_bundle_ally_enter_coupon_edit_type", 0) ?: 0
    }

    override fun onResume() {
        super.onResume()
        // Copied into a local val so the null check smart-casts, since mTicket is a mutable
        // property.
        val ticket = mTicket
        if (ticket != null) {
            // This loader is dismissed by whichever callback the presenter invokes:
            // showTicketSent, showSendSuccess or onNetworkUnavailable.
            showLoading("加载中...")
            (presenter as TicketPresenter).loadTicket(ticket)
        } else {
            ToastUtil.showFailToast("读取不到优惠券信息,mTicket = null")
        }
    }

    /**
     * Each lookup is cast to a non-null type, so a missing id or a null view throws here instead
     * of failing later.
     */
    private fun bindViews() {
        mainLayout = view?.findViewById<View>(R.id.alli_coupon_cash_ticket_main_layout) as ConstraintLayout
        storeImage = view?.findViewById<View>(R.id.alli_coupon_detail_store_image) as ImageView
        ivMoreSetting = view?.findViewById<View>(R.id.ivMoreSetting) as ImageView
        productImageTextLayout = view?.findViewById<View>(R.id.alli_coupon_detail_product_image_text_show_layout) as ConstraintLayout
        cashTextView = view?.findViewById<View>(R.id.alli_cash_coupon_detail_ticket_money_show) as TextView
        cashConditionTextView = view?.findViewById<View>(R.id.ally_coupon_detail_use_condition_show) as TextView
        productImage = view?.findViewById<View>(R.id.alli_coupon_detail_product_image) as ImageView
        servicesRegulationLabel = view?.findViewById<View>(R.id.alli_coupon_detail_services_regulation) as TextView
        servicesRegulationContent = view?.findViewById<View>(R.id.alli_coupon_detail_services_regulation_content) as TextView
        ticketFaceValue = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_name) as TextView
        ticketUseRequirement = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_money) as TextView
        ticketTimePeriod = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_time_period) as TextView
        ticketAmount = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_amount) as TextView
        limitedProduct = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_limited_product) as TextView
        allianceOriented = view?.findViewById<View>(R.id.alli_coupon_detail_alliance_oriented) as TextView
        publishBtn = view?.findViewById<View>(R.id.alli_coupon_detail_publish_btn) as Button
        unSelectView = view?.findViewById<View>(R.id.unselect_view) as TextView

        storeImage.visibility = View.VISIBLE

        // Loads the font from assets on every call and applies it to the fixed labels, the value
        // fields and the publish button.
        val typeface = Typeface.createFromAsset(activity?.assets, "fonts/coupon.ttf")
        val labelTicket = view?.findViewById<View>(R.id.textView19) as TextView
        val labelSend = view?.findViewById<View>(R.id.textView21) as TextView
        val labelTimeLimit = view?.findViewById<View>(R.id.textView22) as TextView
        val labelMaxTake = view?.findViewById<View>(R.id.textView24) as TextView

        labelTicket.typeface = typeface
        labelSend.typeface = typeface
        labelTimeLimit.typeface = typeface
        labelMaxTake.typeface = typeface

        ticketFaceValue.typeface = typeface
        ticketUseRequirement.typeface = typeface
        ticketTimePeriod.typeface = typeface
        ticketAmount.typeface = typeface

        limitedProduct.typeface = typeface
        publishBtn.typeface = typeface
    }

    private fun setListeners() {
        limitedProduct.setOnClickListener(this)
        allianceOriented.setOnClickListener(this)
        publishBtn.setOnClickListener(this)
        ivMoreSetting.setOnClickListener(this)
    }

    /**
     * Makes the hidden main layout visible and fills it from the loaded ticket. It also rebuilds
     * the goods list used by the limited-products dialog.
     */
    private fun bindTicket(ticket: Ticket) {
        mainLayout.visibility = View.VISIBLE

        // A non-zero count is shown as a number, e.g. 3 gives ">>已选择3位商家", and the unselected hint
        // is hidden. Zero shows the prompt to choose stores.
        if (ticket.store_count != 0) {
            allianceOriented.text = String.format(">>已选择%s位商家", ticket.store_count)
            unSelectView.visibility = View.INVISIBLE
        } else {
            allianceOriented.text = ">>选择发放的商家"
        }



        // The logo comes from the current store held by AppVarManager, not from the ticket.
        val store: Store = AppVarManager.getInstance().getmStore()

        val logoImgUrl = store.logo_img

        Glide.with(activity)
                .load(logoImgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(AvatarDrawables.createDefaultAvatar(context))
                .into(storeImage)


        //图片
        productImage.setImageResource(R.drawable.ally_new_cash_coupon_sample_picture1)


        val ticketMoney = ticket.ticket_money
        // rem(1.0) == 0.0 detects whole amounts so they print without a decimal part: 50.0 shows
        // "50元" and "50", while 49.5 shows "49.5元" and "49.5".
        if (ticketMoney.rem(1.0) == 0.0) {
            ticketFaceValue.text = String.format("%s元", ticketMoney.toInt())
            cashTextView.text = ticketMoney.toInt().toString()
        } else {
            ticketFaceValue.text =String.format("%s元", ticketMoney)
            cashTextView.text = ticketMoney.toString()
        }

        // Uses the same whole-number check as the face value, so 100.0 becomes "满100可用" and 99.9
        // becomes "满99.9可用".
        val conditionMoney = ticket!!.condition_money
        if (conditionMoney.rem(1.0) == 0.0) {
            ticketUseRequirement.text = String.format("满%s可用", conditionMoney.toInt())
            cashConditionTextView.text = conditionMoney.toInt().toString()
        } else {
            ticketUseRequirement.text = String.format("满%s可用", conditionMoney)
            cashConditionTextView.text = conditionMoney.toString()
        }

        //时间
        val beginTime = DateUtil.formatTimestamp(ticket.begin_time, "yyyy.MM.dd")
        // Both timestamps are formatted as yyyy.MM.dd and passed as the two arguments of the
        // period string resource.
        val endTime = DateUtil.formatTimestamp(ticket.end_time, "yyyy.MM.dd")
        ticketTimePeriod.text = String.format(resources.getString(R.string.text_coupon_time_noempty), beginTime, endTime)

        //总量
        ticketAmount.text = String.format(resources.getString(R.string.text_unit_money_piece), ticket.avg_num.toString())

        //状态为1时显示“发放”按钮
        if (1 == ticket.status) {
            // INVISIBLE keeps the button's space in the layout, so the layout does not shift
            // between ticket states.
            publishBtn.visibility = View.VISIBLE
        } else {
            publishBtn.visibility = View.INVISIBLE
        }

        //限定产品
        goods.clear()
        // Null items leave goods empty, and the dialog then shows its empty-state text.
        var items = ticket.items
        if (items != null) {
            for (i in items) {
                val good = Goods()
                good.id = (i.goods_id)
                good.count = i.qty
                good.goods_name = i.goods_name
                good.goods_price = i.goods_price
                goods.add(good)
            }
        }

        //服务规则
        servicesRegulationContent.text = ticket.rule_info
    }

    /**
     * Dispatches on the clicked view's id. Clicks on views without a matching id do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.alli_coupon_detail_services_regulation-> {
                showRuleDialog("使用规则", mTicket?.rule_info)
            }

            // Opens a dialog listing the goods built by the latest bindTicket call.
            R.id.alli_coupon_detail_ticket_limited_product -> {
                showLimitedProductsDialog(goods)
            }

            R.id.alli_coupon_detail_alliance_oriented -> {
                val bundle = Bundle()
                // Sends the current ticket to the chooser. The chosen stores come back in
                // onActivityResult under REQUEST_CODE_PUBLISH.
                val intent = Intent(context,AllyCouponChooseAllianceStoreActivity::class.java)
                bundle.putParcelable("coupon", mTicket)
                intent.putExtras(bundle)
                startActivityForResult(intent, AllyCouponDetailActivity.REQUEST_CODE_PUBLISH)

            }

            R.id.alli_coupon_detail_publish_btn -> {
                val time = Calendar.getInstance().timeInMillis
                // Ignores clicks that come within 1000 ms of the last accepted one. For example, a
                // click at 10500 after one at 10000 is dropped, and lastClickTime is not updated
                // for it.
                if (time - lastClickTime < 1000) {
                    return
                }
                lastClickTime = time
                // This loader is dismissed by onTicketPublished on success or by the error
                // callbacks otherwise.
                showLoading("加载中...")
                (presenter as TicketPresenter).revokeTicketStores(mTicket!!, chosenFriendString)

            }

            R.id.ivMoreSetting -> {
                if(mTicket!=null){
                    val bundle = Bundle().apply {
                        var cardTypes = ArrayList<String>()
                        // card_type is a comma-separated string, e.g. "1,4" becomes ["1", "4"]. A
                        // null or empty value sends an empty list.
                        val cardTypesString = mTicket!!.card_type
                        if(!cardTypesString.isNullOrEmpty())
                            cardTypes.addAll(cardTypesString.split(","))
                        putInt("ticket_begin_time",mTicket!!.begin_time)
                        putInt("ticket_end_time",mTicket!!.end_time)
                        putInt("use_begin_time",mTicket!!.use_begin_time)
                        putInt("use_end_time",mTicket!!.use_end_time)
                        putInt("use_show_day",mTicket!!.use_show_day)
                        putInt("use_day",mTicket!!.use_day)
                        putString("use_week",mTicket!!.use_week)
                        putInt("receive_people",mTicket!!.receive_people)
                        putStringArrayList("card_type_ids",cardTypes)
                    }

                    val intent = Intent(context, AllyCouponMoreSettingShowActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }

            // Reuses the ivMoreSetting branch, so both views open the same screen.
            R.id.tvMoreSetting -> {
                ivMoreSetting.performClick()
            }
        }
    }

    /**
     * The publish-complete callback: it toasts success and navigates. The other callbacks call
     * dismissLoading so they only dismiss the loader.
     */
    override fun onTicketPublished() {

        // The loader is dismissed before any navigation, while this fragment's activity still
        // exists.
        dismissLoading()
        ToastUtil.showSuccessToast("发布成功")

        when(editType){
            // Only starts AllyCharacteristicActivity; the current activity stays open.
            201 ->{
                val intent = Intent(context, AllyCharacteristicActivity::class.java)
                startActivity(intent)
            }

            // Forwards editType to AllyCouponActivity, then closes the first
            // AllyCouponAddOrEditActivity tracked by ActivityStack and then this activity.
            202 ->{
                val intent = Intent(context, AllyCouponActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("key_bundle_ally_enter_coupon_edit_type",editType)
                intent.putExtras(bundle)
                startActivity(intent)
                ActivityStack.getInstance().finishFirstOf(AllyCouponAddOrEditActivity::class.java)
                activity?.finish()
            }

            else ->{
                // Resets the static tab position to 0 before closing the edit screen and this
                // activity, and starts no new screen.
                AllyCouponActivity.tabPosition = 0
                ActivityStack.getInstance().finishFirstOf(AllyCouponAddOrEditActivity::class.java)
                activity?.finish()
            }
    }
    }

    /**
     * Replacing mTicket means later clicks and rule lookups use the freshly loaded copy rather
     * than the argument.
     */
    override fun showTicketSent(ticket: Ticket) {
        dismissLoading()
        mTicket = ticket
        bindTicket(ticket)
    }

    /**
     * Shows the given message as a failure toast after dismissing the loader.
     */
    override fun showSendSuccess(error:String) {
        dismissLoading()
        ToastUtil.showFailToast(error)
    }

    /**
     * Dismisses the loader, then tells that the network is unavailable.
     */
    override fun onNetworkUnavailable() {
        dismissLoading()
        showNetworkUnavailable()
    }

    /**
     * show a rule dialog
     */
    private fun showRuleDialog(title: String, rule: String?) {
        // A null or empty rule shows "无". Otherwise the text passes through
        // StringUtils.formatText, and the !! throws if that returns null.
        val ruleText = if (rule.isNullOrEmpty()) "无" else StringUtils.formatText(rule)!!
        val dialog = DialogUtils.createCustomAlert(context, title, ruleText)
        dialog.show()
    }


    /**
     * Builds and shows a new dialog on each call. The empty-state text is only made visible when
     * data is empty, so otherwise it keeps the visibility set in the layout.
     */
    private fun showLimitedProductsDialog(data: ArrayList<Goods>) {
        val builder = AlertDialog.Builder(context)
        val dialogView = View.inflate(context, R.layout.dialog_ally_limited_products, null)
        builder.setView(dialogView)
        builder.setCancelable(true)
        val title = dialogView.findViewById<View>(R.id.dialog_custom_title) as TextView
        title.text = "限定产品"
        val list = dialogView.findViewById<View>(R.id.dialog_ally_limited_product_list_view) as RecyclerView
        list.layoutManager = LinearLayoutManager(context)
        val adapter = GoodsAdapter(context, data)
        list.adapter = adapter
        val empty = dialogView.findViewById<View>(R.id.dialog_ally_limited_product_empty_text) as TextView
        if (data.isEmpty()) {
            empty.visibility = View.VISIBLE
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Only calls super and adds no cleanup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data or extras are ignored and keep the previous selection. The result
        // code is not checked, so any returned data with extras replaces the selection.
        if (requestCode == AllyCouponDetailActivity.REQUEST_CODE_PUBLISH && data!=null && data.extras!=null) {
            // Replaces the whole selection rather than merging it. Gson then serialises it, e.g.
            // ids 3 and 7 become "[3,7]" for revokeTicketStores.
            chosenFriends = data.getIntegerArrayListExtra("key_bundle_ally_coupon_chosen_alliance_stores")
            chosenFriendString = Gson().toJson(chosenFriends)

            // Shows the new count, e.g. 2 gives ">>已选择2位商家". An empty selection shows the prompt
            // again.
            if (chosenFriends.size > 0) {
                allianceOriented.text = String.format(">>已选择%s位商家", chosenFriends.size)
            } else {
                allianceOriented.text = ">>选择发放的商家"
            }
            Log.d("AllyCouponCashDetail", "chosenFriendString = $chosenFriendString")
        }
    }


}
