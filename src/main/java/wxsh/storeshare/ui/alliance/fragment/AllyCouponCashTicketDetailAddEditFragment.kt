/*
 * Edits an alliance cash coupon: it reads the coupon and mode from the fragment arguments, binds
 * and locks views for the mode, and loads an existing ticket through the presenter before showing
 * the form. Start and end date-times come from chained date and time dialogs, while rules,
 * products and "more settings" come back from other screens through onActivityResult. Save and
 * publish validate the form, then call submitTicket or extendTicket on the presenter. With refresh
 * set, a save or extend callback runs checkTicketLimit, which ends in assignTicketStores or a
 * limit message. The pickers keep the use-period times (useBeginTime, useEndTime) in line with
 * beginTime and endTime, and validateInput checks them together before any submit.
 */
package wxsh.storeshare.ui.alliance.fragment

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker
import wxsh.storeshare.R
import wxsh.storeshare.beans.Goods
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.cardtype.TicketSubmitPresenter
import wxsh.storeshare.mvp.cardtype.TicketView
import wxsh.storeshare.ui.alliance.coupons.AllyCouponDetailActivity
import wxsh.storeshare.ui.alliance.coupons.AllyCouponMoreSettingActivity
import wxsh.storeshare.ui.alliance.coupons.AllyCouponRegulationDetailActivity
import wxsh.storeshare.ui.alliance.coupons.AllyCouponsProductSelectedActivity
import wxsh.storeshare.util.DateUtil
import wxsh.storeshare.util.DecimalInputFilter
import wxsh.storeshare.util.ListViewUtil
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.util.TimeUtils
import wxsh.storeshare.util.dialog.DialogUtils
import java.util.Calendar
import java.util.Locale

/**
 * 联盟代金券编辑页面
 */

class AllyCouponCashTicketDetailAddEditFragment : MvpFragment<TicketSubmitPresenter>(), View.OnClickListener, TicketView {

    /**
     * The base class's presenter, cast to the type that buildPresenter creates.
     */
    private val presenter: TicketSubmitPresenter
        get() = super.presenter as TicketSubmitPresenter

    /**
     * Taken from the arguments: 203 is extension mode, 204 is viewing an invalid coupon, and any
     * other value gives full editing.
     */
    private var couponEditType: Int = 0//编辑类型

    /**
     * Coupon passed in the arguments. When it is non-null it is loaded through the presenter and
     * also sent to submit and extend as the original value. When it is null a new coupon is being
     * created.
     */
    private var coupon: Ticket? = null

    /**
     * These calendars hold the date chosen in a date dialog until the matching time dialog
     * combines it with an hour and minute. They also seed each dialog's initial values.
     */
    private var startCalendar: Calendar? = null//开始时间日历
    private var endCalendar: Calendar? = null//结束时间日历

    /**
     * Timestamps formatted by DateUtil.formatTimestamp. The value 0 means nothing has been chosen
     * yet, and validateInput rejects it.
     */
    private var beginTime: Int = 0//卡券开始时间
    private var endTime: Int = 0//卡券结束时间
    /**
     * Once-per-dialog guards. Each is reset to false when its dialog opens and set to true on the
     * first callback, so the listener body runs at most once for each showing.
     */
    private var timePicking: Boolean = false
    private var datePicking: Boolean = false
    /**
     * Uses the Material alert dialog theme on API 21 and above, and the device default dark theme
     * below that.
     */
    private val pickerTheme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) android.R.style.Theme_Material_Dialog_Alert else AlertDialog.THEME_DEVICE_DEFAULT_DARK

    /**
     * Set from the loaded ticket or from the regulation screen's result. It must be non-empty to
     * submit.
     */
    private var ruleInfo: String = ""//使用规则
    /**
     * Mirrors the text of ticketMoney through DecimalTextWatcher, and shows "0" when the field is
     * empty.
     */
    private var ticketMoneyShow: TextView? = null

    private var ticketUseConditionShow: TextView? = null

    /**
     * The use-period settings are sent to the more-settings screen and replaced by its result
     * (request 111). The time pickers can also move useBeginTime and useEndTime.
     */
    private var useBeginTime: Int = 0 //抵券开始时间
    private var useEndTime: Int = 0//抵券结束时间
    private var useShowDay: Int = 0 //使用提前显示天数
    private var useDay: Int = 0 //使用有效时间数量
    private var useWeek: String = "" //使用星期数
    /**
     * validateInput turns 0 back into 1 before a submit.
     */
    private var receivePeople = 1 //领取人群
    /**
     * Filled by splitting the ticket's comma-separated card_type, and replaced whole by the
     * more-settings result.
     */
    private var cardTypeIds = ArrayList<String>()//符合的会员卡类型

    /**
     * Set to false in modes 203 and 204, and passed to the more-settings screen as enable_setting.
     */
    private var settingEnabled = true //更多设置是否可编辑
    private var invalidCoupon = false//标记是否为失效卡券
    private var onlyShowSaveBtn = false //标记是否仅显示保存按钮

    /**
     * Shared by the save and publish buttons. A click on either one within 1000 ms of the last
     * accepted click is ignored.
     */
    private var lastClickTime: Long = 0 //点击时间

    private var mainContainer: ConstraintLayout? = null
    private var productImage: ImageView? = null
    private var servicesRegulation: TextView? = null
    private var ticketMoney: EditText? = null
    private var ticketUseCondition: EditText? = null
    private var limitedNumber: EditText? = null
    private var limitedNumberCheckBox: CheckBox? = null
    private var publishNumber: EditText? = null
    private var startTimeTV: TextView? = null
    private var endTimeTV: TextView? = null
    private var addLimitedProduct: TextView? = null
    private var saveBtn: Button? = null
    private var publishBtn: Button? = null
    private var countUnitTV: TextView? = null
    private var moreSettingIcon: ImageView? = null

    /**
     * defaultType is always passed as the fixed type to submitTicket. receiveType is switched by
     * the checkbox between the limited value "002" and the unlimited value "001", and it starts as
     * the limited value.
     */
    private val defaultType = "001"
    private var receiveType = "002"
    private val limitedReceiveType = "002"
    private val unlimitedReceiveType = "001"

    /**
     * 选择商品
     */
    private val selectedGoods = ArrayList<Goods>()


    override fun getLayoutId(): Int {
        return R.layout.activity_alli_coupon_detail_cash_ticket_edit
    }

    protected fun createPresenter(): TicketSubmitPresenter {
        return TicketSubmitPresenter(this)
    }

    override fun buildPresenter(): TicketSubmitPresenter {
        return createPresenter()
    }

    /**
     * Order matters here. Arguments are read first, and bindViews must run before setEditState and
     * bindListeners because both dereference views with !!. initCalendars must run before any
     * picker opens.
     */
    override fun initData(savedInstanceState: Bundle?) {
        coupon = arguments?.getParcelable<Ticket>("coupon")
        couponEditType = arguments?.getInt("key_bundle_ally_enter_coupon_edit_type", 0) ?: 0
        onlyShowSaveBtn = arguments?.getBoolean("onlyShowSaveBtn") ?: false
        bindViews()

        // Extension mode. setFieldsEnabled(false) locks the form, but setEditState's non-invalid
        // branch then reopens the limit count, checkbox, publish count, end time and save button.
        if (203 == couponEditType) {
            //延期：仅部分字段可编辑
            settingEnabled = false

            setFieldsEnabled(settingEnabled)
        } else if (204 == couponEditType) {
            //查看失效卡券
            settingEnabled = false
            // Invalid-coupon mode. Everything stays locked and the save button is hidden.
            invalidCoupon = true
            setEditState(settingEnabled, invalidCoupon)
        }
        bindListeners()
        initCalendars()
        if (coupon != null) {
            showLoading("加载中...")
            mainContainer!!.visibility = View.GONE
            // The container stays hidden until showTicket or showError reports the load result.
            presenter.loadTicket(coupon!!)
        } else {
            mainContainer!!.visibility = View.VISIBLE

        }
    }

    private fun bindViews() {
        // The getView() result is only non-null after the view is created. Casting a null lookup
        // to a non-null view type throws, so this must be called after onCreateView.
        mainContainer = view?.findViewById<ConstraintLayout>(R.id.mainContainerCL)!!
        productImage = view?.findViewById<View>(R.id.alli_coupon_detail_product_image) as ImageView
        servicesRegulation = view?.findViewById<View>(R.id.alli_coupon_detail_services_regulation) as TextView
        ticketMoneyShow = view?.findViewById<View>(R.id.alli_cash_coupon_detail_ticket_money_show) as TextView
        ticketUseConditionShow = view?.findViewById<View>(R.id.ally_coupon_detail_use_condition_show) as TextView
        ticketMoney = view?.findViewById<View>(R.id.alli_cash_coupon_detail_ticket_money) as EditText
        ticketUseCondition = view?.findViewById<View>(R.id.ally_coupon_detail_use_condition) as EditText
        limitedNumber = view?.findViewById<View>(R.id.ally_coupon_detail_limited_num) as EditText
        limitedNumberCheckBox = view?.findViewById<View>(R.id.ally_coupon_detail_limited_num_checkbox) as CheckBox
        publishNumber = view?.findViewById<View>(R.id.ally_coupon_detail_publish_num) as EditText
        startTimeTV = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_start_time) as TextView
        endTimeTV = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_end_time) as TextView
        addLimitedProduct = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_limited_product) as TextView
        saveBtn = view?.findViewById<View>(R.id.alli_coupon_detail_add_edit_save_btn) as Button
        publishBtn = view?.findViewById<View>(R.id.alli_coupon_detail_add_edit_publish_btn) as Button
        countUnitTV = view?.findViewById<View>(R.id.textView16) as TextView
        moreSettingIcon = view?.findViewById<View>(R.id.ivMoreSetting) as ImageView
        // When only saving is allowed, the publish button is hidden and the save label is "保存"
        // instead of "仅保存".
        if (onlyShowSaveBtn) {
            publishBtn!!.visibility = View.GONE
            saveBtn!!.text = "保存"
        } else {
            publishBtn!!.visibility = View.VISIBLE
            saveBtn!!.text = "仅保存"
        }
        // Bounds given to DecimalInputFilter: money 1 to 9999, use condition 0 to 100000,
        // per-person limit 1 to 5, publish count 1 to 9999.
        ticketMoney!!.filters = arrayOf<InputFilter>(DecimalInputFilter(1.0, 9999.0))
        ticketUseCondition!!.filters = arrayOf<InputFilter>(DecimalInputFilter(0.0, 100000.0))
        limitedNumber!!.filters = arrayOf<InputFilter>(DecimalInputFilter(1.0, 5.0))
        publishNumber!!.filters = arrayOf<InputFilter>(DecimalInputFilter(1.0, 9999.0))
    }

    private fun setFieldsEnabled(isEnabled: Boolean) {
        setEditState(isEnabled, false)
    }

    /**
     * First applies isEnabled to every editable view, and always greys the money text and the
     * product background. Then, unless the coupon is invalid, it re-enables the limit, checkbox,
     * publish count, end time and save. So (false, false) still leaves those five editable, while
     * (false, true) locks all of them and hides save.
     */
    private fun setEditState(isEnabled: Boolean, isInvalidCoupon: Boolean) {
        productImage!!.isFocusable = isEnabled
        ticketMoney!!.isFocusable = isEnabled
        ticketUseCondition!!.isFocusable = isEnabled
        limitedNumber!!.isFocusable = isEnabled
        limitedNumberCheckBox!!.isFocusable = isEnabled
        publishNumber!!.isFocusable = isEnabled
        startTimeTV!!.isFocusable = isEnabled
        endTimeTV!!.isFocusable = isEnabled
        addLimitedProduct!!.isFocusable = isEnabled
        saveBtn!!.isFocusable = isEnabled

        productImage!!.isEnabled = isEnabled
        ticketMoney!!.isEnabled = isEnabled
        ticketUseCondition!!.isEnabled = isEnabled
        limitedNumber!!.isEnabled = isEnabled
        limitedNumberCheckBox!!.isEnabled = isEnabled
        publishNumber!!.isEnabled = isEnabled
        startTimeTV!!.isEnabled = isEnabled
        endTimeTV!!.isEnabled = isEnabled
        addLimitedProduct!!.isEnabled = isEnabled
        saveBtn!!.isEnabled = isEnabled
        ticketMoney!!.setTextColor(ContextCompat.getColor(context!!, R.color.text_main_gray))
        addLimitedProduct!!.setBackgroundResource(R.drawable.ally_coupon_shape_bright_gray_conner)
        if (isInvalidCoupon) {
            saveBtn!!.visibility = View.GONE
        } else {
            limitedNumber!!.isFocusable = true
            limitedNumberCheckBox!!.isFocusable = true
            publishNumber!!.isFocusable = true
            endTimeTV!!.isFocusable = true
            saveBtn!!.isFocusable = true

            //            限领数量
            //            发行量
            //            结束时间
            //            保存
            limitedNumber!!.isFocusableInTouchMode = true
            publishNumber!!.isFocusableInTouchMode = true
            limitedNumber!!.isEnabled = true
            limitedNumberCheckBox!!.isEnabled = true
            publishNumber!!.isEnabled = true
            endTimeTV!!.isEnabled = true
            saveBtn!!.isEnabled = true
            saveBtn!!.visibility = View.VISIBLE
        }
    }


    /**
     * Clicks all route to onClick. The watchers mirror the money and condition fields into their
     * display views. The checkbox sets receiveType and switches the unit label between "张" and
     * "张/天".
     */
    private fun bindListeners() {
        productImage!!.setOnClickListener(this)
        servicesRegulation!!.setOnClickListener(this)
        startTimeTV!!.setOnClickListener(this)
        endTimeTV!!.setOnClickListener(this)
        addLimitedProduct!!.setOnClickListener(this)
        saveBtn!!.setOnClickListener(this)
        publishBtn!!.setOnClickListener(this)
        moreSettingIcon!!.setOnClickListener(this)
        ticketMoney!!.addTextChangedListener(DecimalTextWatcher(ticketMoney!!, ticketMoneyShow!!))
        ticketUseCondition!!.addTextChangedListener(DecimalTextWatcher(ticketUseCondition!!, ticketUseConditionShow!!))
        limitedNumberCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
            receiveType = if (isChecked) limitedReceiveType else unlimitedReceiveType
            countUnitTV!!.text = if (!isChecked) "张" else "张/天"
        }
    }


    /**
     * The start calendar is set to now. The end calendar is set to now plus 2,400,000 ms (40
     * minutes) plus one day, so at 10:00 the end dialog opens on tomorrow at 10:40. These only
     * seed the dialogs; beginTime and endTime stay 0 until the user picks them.
     */
    private fun initCalendars() {
        startCalendar = Calendar.getInstance(Locale.CHINA)
        startCalendar!!.timeInMillis = System.currentTimeMillis()
        endCalendar = Calendar.getInstance(Locale.CHINA)
        endCalendar!!.timeInMillis = System.currentTimeMillis() + 1000 * 60 * 40
        endCalendar!!.add(Calendar.DATE, 1)
    }

    /**
     * Copies a loaded ticket into the form and state fields. When avg_num is 0 the limit field is
     * left empty, so validateInput asks for it.
     */
    private fun bindTicket(ticket: Ticket) {
        if (ticket.rule_info != null) {
            ruleInfo = ticket.rule_info
        }
        ticketMoney!!.setText(StringUtils.formatMoney(ticket.ticket_money))
        ticketUseCondition!!.setText(StringUtils.formatMoney(ticket.condition_money))
        if (ticket.avg_num != 0) {
            limitedNumber!!.setText(ticket.avg_num.toString())
        }

        // Setting isChecked calls the listener from bindListeners whenever the state changes, and
        // that listener updates receiveType and the unit label.
        limitedNumberCheckBox!!.isChecked = limitedReceiveType == ticket.receive_type
        publishNumber!!.setText(ticket.publish_num.toString())

        beginTime = ticket.begin_time
        endTime = ticket.end_time

        val start = DateUtil.formatTimestamp(beginTime, "yyyy-MM-dd HH:mm")
        val end = DateUtil.formatTimestamp(endTime, "yyyy-MM-dd HH:mm")
        startTimeTV!!.text = start
        endTimeTV!!.text = end

        // Each ticket item becomes a Goods with id, count, name and price, and the list is cleared
        // first.
        selectedGoods.clear()
        if (ticket.items != null) {
            for (item in ticket.items) {
                val goods = Goods()
                goods.id = item.goods_id
                goods.count = item.qty
                goods.goods_name = item.goods_name
                goods.goods_price = item.goods_price
                selectedGoods.add(goods)
            }
        }

        useBeginTime = ticket.use_begin_time
        useEndTime = ticket.use_end_time
        useShowDay = ticket.use_show_day
        useDay = ticket.use_day
        useWeek = ticket.use_week
        receivePeople = ticket.receive_people
        // For example, "3,5" adds "3" and "5" to cardTypeIds.
        val ids = ticket.card_type
        if (!ids.isNullOrEmpty()) {
            cardTypeIds.addAll(ids.split(","))
        }

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // A click on the product image does nothing.
            R.id.alli_coupon_detail_product_image -> {

            }

            R.id.alli_coupon_detail_services_regulation -> {
                val intent = Intent(context, AllyCouponRegulationDetailActivity::class.java)
                intent.putExtra("key_bundler_ally_coupon_regulation", 1)
                // enable_setting is true when the coupon is invalid or its status is 2 or 3. It is
                // false otherwise, including when there is no coupon. The edited rule text returns
                // under REQUEST_CODE_EDIT.
                if (invalidCoupon || (coupon != null && 3 == coupon!!.status)) {
                    intent.putExtra("enable_setting", true)
                } else {
                    if (coupon != null && 2 == coupon!!.status) {
                        intent.putExtra("enable_setting", true)
                    } else {
                        intent.putExtra("enable_setting", false)
                    }
                }
                intent.putExtra("key_bundle_ally_coupon_regulation_text", ruleInfo)
                startActivityForResult(intent, AllyCouponDetailActivity.REQUEST_CODE_EDIT)
            }
            R.id.alli_coupon_detail_ticket_start_time -> {
                showStartDatePicker()
            }
            R.id.alli_coupon_detail_ticket_end_time -> {
                showEndDatePicker()
            }
            R.id.alli_coupon_detail_ticket_limited_product -> {
                //选择指定商品
                val bundle = Bundle()
                // The selection screen returns its list under request 110 with the key
                // "array_list".
                bundle.putParcelableArrayList("pruduct", selectedGoods)
                val intent = Intent(context, AllyCouponsProductSelectedActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 110)
            }
            R.id.ivMoreSetting -> {
                // Sends the current times and use settings to the more-settings screen. Its result
                // comes back under request 111.
                val bundle = Bundle()
                bundle.putInt("begin_time", beginTime)
                bundle.putInt("end_time", endTime)
                bundle.putInt("use_begin_time", useBeginTime)
                bundle.putInt("use_end_time", useEndTime)
                bundle.putInt("use_show_day", useShowDay)
                bundle.putInt("use_day", useDay)
                bundle.putString("use_week", useWeek)
                bundle.putBoolean("is_invalid_coupon", invalidCoupon)
                bundle.putInt("receive_people", receivePeople)
                bundle.putBoolean("enable_setting", settingEnabled)
                bundle.putStringArrayList("card_type_ids", cardTypeIds)
                val intent = Intent(context, AllyCouponMoreSettingActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 111)

            }
            R.id.alli_coupon_detail_add_edit_save_btn -> {

                // lastClickTime is updated before validation, so a click that fails validation
                // still starts the 1000 ms window. For example, with clicks at 5000, 5600 and 6100
                // ms, the middle one is ignored.
                val currentTime = Calendar.getInstance().timeInMillis
                if (currentTime - lastClickTime < 1000) {
                    return
                }
                lastClickTime = currentTime

                // validateInput returns true on failure, and that aborts the submit.
                if (validateInput()) return
                showLoading("加载中...")
                submitTicket(false)
            }
            R.id.alli_coupon_detail_add_edit_publish_btn -> {

                val currentTime = Calendar.getInstance().timeInMillis
                if (currentTime - lastClickTime < 1000) {
                    return
                }
                lastClickTime = currentTime

                if (validateInput()) return
                showLoading("加载中...")
                submitTicket(true)
            }

            else -> {
            }
        }
    }

    /**
     * Extension mode (203) sends only the end time, counts, receive type and use times to
     * extendTicket. Every other mode sends the full form, with a title built from the amount, such
     * as "50" giving "50元代金券".
     */
    private fun submitTicket(isPublish: Boolean) {
        if (203 == couponEditType) {
            presenter.extendTicket(
                    isPublish,
                    coupon, endTime,
                    publishNumber!!.text.toString(),
                    limitedNumber!!.text.toString(),
                    receiveType,
                    useBeginTime,
                    useEndTime)
        } else {
            presenter.submitTicket(
                    isPublish, //是否发布
                    coupon, //修改原值
                    ticketMoney!!.text.toString() + "元代金券", //卡券标题
                    ticketMoney!!.text.toString(), //卡券价值
                    ticketUseCondition!!.text.toString(), //卡券使用条件
                    beginTime, //开始时间
                    endTime, //结束时间
                    publishNumber!!.text.toString(), //发行总量
                    limitedNumber!!.text.toString(), //每人限领
                    receiveType,
                    defaultType,
                    "",
                    ruleInfo, //使用规则
                    "",
                    selectedGoods,
                    null,
                    useBeginTime,
                    useEndTime,
                    useShowDay,
                    useDay,
                    useWeek,
                    receivePeople,
                    cardTypeIds
            )
        }
    }

    /**
     * Returns true after showing the first failing check's message, and false when all checks
     * pass, so the order of checks decides which message appears. With beginTime 1000 and
     * useBeginTime 900, the use-start check fails. Because that check runs before the zero check,
     * a useBeginTime of 0 with a chosen start shows the use-start message first.
     */
    private fun validateInput(): Boolean {
        if (ticketMoney!!.text.isEmpty()) {
            DialogUtils.showMessage(context, "请填写代金券价格")
            return true
        }
        if (limitedNumber!!.text.isEmpty()) {
            DialogUtils.showMessage(context, "请填写限领张数")
            return true
        }
        if (publishNumber!!.text.isEmpty()) {
            DialogUtils.showMessage(context, "请填写发行量")
            return true
        }
        if (startTimeTV!!.text.isEmpty() || beginTime == 0) {
            DialogUtils.showMessage(context, "请填写代金券开始时间")
            return true
        }
        if (endTimeTV!!.text.isEmpty() || endTime == 0) {
            DialogUtils.showMessage(context, "请选择代金券结束时间")
            return true
        }
        if (beginTime > endTime) {
            DialogUtils.showMessage(context, "开始时间不能大于结束时间")
            return true
        }
        if (beginTime > useBeginTime) {
            DialogUtils.showMessage(context, "抵券开始时间不能小于优惠券开始时间\n请更改开始时间或更改更多设置的抵券开始时间")
            return true
        }
        if (ruleInfo.isEmpty()) {
            DialogUtils.showMessage(context, "请填写代金券使用规则")
            return true
        }
        if (useBeginTime == 0 || useEndTime == 0) {
            DialogUtils.showMessage(context, "请前往更多设置填写抵券开始时间和结束时间")
            return true
        }
        // These steps run only after every check passes and change the values that get submitted.
        // An empty useWeek or "[]" becomes all seven days.
        if (receivePeople == 0) {
            receivePeople = 1
        }
        if (useWeek.isEmpty() || "[]" == useWeek) {
            useWeek = "[0,1,2,3,4,5,6]"
        }
        return false
    }


    /**
     * A successful publish closes the hosting activity.
     */
    override fun onTicketPublished() {
        dismissLoading()
        showToast("发布成功")
        activity?.finish()
    }

    /**
     * With refresh, the loading indicator stays up while the ticket limit is checked. Otherwise
     * the save is reported as complete.
     */
    override fun onTicketExtended(id: Long, refresh: Boolean) {
        if (refresh) {
            presenter.checkTicketLimit(id)
        } else {
            dismissLoading()
            showToast("保存成功")
        }
    }

    /**
     * Reveals the container that initData hid while loading.
     */
    override fun showTicket(ticket: Ticket) {
        dismissLoading()
        mainContainer!!.visibility = View.VISIBLE
        bindTicket(ticket)
    }

    override fun showError(error: String) {
        dismissLoading()
        DialogUtils.showMessage(context, error)
    }

    /**
     * After the limit check passes, the ticket is assigned to stores with an empty second
     * argument.
     */
    override fun onTicketLimitPassed(ticketId: Long) {
        presenter.assignTicketStores(ticketId, "")
    }

    /**
     * The message says only three coupons of different types may join the alliance activity.
     */
    override fun onTicketLimitReached() {
        dismissLoading()
        DialogUtils.showTitledMessage(context, "提示", "仅限3张不同类型优惠券参加商盟活动")
    }

    /**
     * Same flow as onTicketExtended. With refresh the loading indicator stays up while
     * checkTicketLimit runs; otherwise the save is reported as done.
     */
    override fun onTicketSaved(id: Long, refresh: Boolean) {
        if (refresh) {
            presenter.checkTicketLimit(id)
        } else {
            dismissLoading()
            showToast("保存成功")
        }
    }

    override fun onNetworkUnavailable() {
        dismissLoading()
        showNetworkUnavailable()
    }


    /**
     * Compares now with the end of the chosen day, so today is accepted. The picked date goes into
     * startCalendar, and then the time dialog opens. DatePicker months are zero-based, and they
     * stay zero-based through startCalendar.set.
     */
    private fun showStartDatePicker() {
        datePicking = false
        val listener: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
                if (!datePicking) {
                    datePicking = true
                    if (TimeUtils.currentTime() > TimeUtils.dateToDayEndTimestamp(year, month, day)) {
                        showToast(getString(R.string.empty_errorstarttime))
                        return
                    }
                    startCalendar!!.set(year, month, day)
                    showStartTimePicker()
                }
            }
        }
        var datePickerDialog:DatePickerDialog? = null
        datePickerDialog = DatePickerDialog(context, pickerTheme, listener,
                startCalendar!!.get(Calendar.YEAR),
                startCalendar!!.get(Calendar.MONTH),
                startCalendar!!.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.setTitle(resources.getString(R.string.text_time_startset))
        datePickerDialog.show()

    }

    /**
     * Combines the stored date with the chosen hour and minute, and rejects a time already past.
     * Moving the start later also moves useBeginTime to it; on the first pick beginTime is 0, so
     * useBeginTime always takes the new time. Moving the start earlier leaves useBeginTime
     * unchanged.
     */
    private fun showStartTimePicker() {
        timePicking = false
        val listener: TimePickerDialog.OnTimeSetListener = object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(datePicker: TimePicker?, hour: Int, minute: Int) {
                if (!timePicking) {
                    timePicking = true
                    val time = TimeUtils.dateTimeToTimestamp(startCalendar!!.get(Calendar.YEAR),
                            startCalendar!!.get(Calendar.MONTH),
                            startCalendar!!.get(Calendar.DAY_OF_MONTH),
                            hour,
                            minute)

                    if (time < TimeUtils.currentTime()) {
                        showToast(getString(R.string.empty_errorstarttime))
                        return
                    }

                    //开始时间推后时，同步更新抵券开始时间
                    if (time > beginTime) {
                        useBeginTime = time
                    }

                    beginTime = time
                    startTimeTV!!.text = DateUtil.formatTimestamp(beginTime, "yyyy-MM-dd HH:mm")
                }
            }
        }
        var timePickerDialog:TimePickerDialog? = null
        timePickerDialog = TimePickerDialog(context, pickerTheme, listener,
                startCalendar!!.get(Calendar.HOUR_OF_DAY),
                startCalendar!!.get(Calendar.MINUTE),
                true)
        timePickerDialog.setTitle(resources.getString(R.string.text_time_startset))
        timePickerDialog.show()
    }

    /**
     * Rejects a day that has already ended, and a day whose end is before beginTime. A beginTime
     * of 0 passes the second check. The date is then stored in endCalendar and the time dialog
     * opens.
     */
    private fun showEndDatePicker() {
        datePicking = false
        val listener: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
                if (!datePicking) {
                    datePicking = true
                    // As with the start date, the date is compared with the end of the chosen day,
                    // so today is still accepted.
                    if (TimeUtils.currentTime() > TimeUtils.dateToDayEndTimestamp(year, month, day)) {
                        showToast(getString(R.string.empty_errorendtime))
                        return
                    }
                    if (TimeUtils.dateToDayEndTimestamp(year, month, day) < beginTime) {
                        showToast(getString(R.string.empty_errortime))
                        return
                    }
                    endCalendar!!.set(year, month, day)
                    showEndTimePicker()
                }

            }
        }
        var datePickerDialog:DatePickerDialog? = null
        datePickerDialog = DatePickerDialog(context, pickerTheme, listener,
                endCalendar!!.get(Calendar.YEAR),
                endCalendar!!.get(Calendar.MONTH),
                endCalendar!!.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.setTitle(resources.getString(R.string.text_time_endset))
        datePickerDialog.show()
    }

    /**
     * Rejects a past time or one before beginTime. After storing endTime, useEndTime is raised to
     * it when useEndTime is 0 or smaller, and never lowered. For example, useEndTime 0 becomes
     * endTime.
     */
    private fun showEndTimePicker() {
        timePicking = false
        val listener: TimePickerDialog.OnTimeSetListener = object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(datePicker: TimePicker?, hour: Int, minute: Int) {
                if (!timePicking) {
                    timePicking = true
                    val time = TimeUtils.dateTimeToTimestamp(endCalendar!!.get(Calendar.YEAR),
                            endCalendar!!.get(Calendar.MONTH),
                            endCalendar!!.get(Calendar.DAY_OF_MONTH),
                            hour,
                            minute)

                    if (time < TimeUtils.currentTime()) {
                        showToast(getString(R.string.empty_errorendtime))
                        return
                    }
                    if (beginTime > time) {
                        showToast(getString(R.string.empty_errortime))
                        return
                    }


                    endTime = time
                    endTimeTV!!.text = DateUtil.formatTimestamp(endTime, "yyyy-MM-dd HH:mm")

                    //结束时间大于抵券结束时间，则更新抵券结束时间
                    if (useEndTime == 0) {
                        useEndTime = endTime
                    }
                    if (useEndTime < endTime) {
                        useEndTime = endTime
                    }
                }
            }
        }
        var timePickerDialog:TimePickerDialog? = null
        timePickerDialog = TimePickerDialog(context, pickerTheme, listener,
                endCalendar!!.get(Calendar.HOUR_OF_DAY),
                endCalendar!!.get(Calendar.MINUTE),
                true)
        timePickerDialog.setTitle(resources.getString(R.string.text_time_endset))
        timePickerDialog.show()
    }

    /**
     * resultCode is not checked, and results without extras are ignored. Any exception while
     * reading a result is caught and printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == 110) {
                if (data == null || data.extras == null) return
                val bundle = data.extras
                // The list is cleared before the empty check, so an empty result leaves no
                // selected goods.
                val pruduct = bundle!!.getParcelableArrayList<Goods>("array_list")
                selectedGoods.clear()
                if (ListViewUtil.isEmpty(pruduct)) {
                    return
                }
                selectedGoods.addAll(pruduct)
            } else if (requestCode == 111) {
                if (data == null || data.extras == null) return
                val bundle = data.extras
                // Every use setting is replaced, with defaults of 0, "" and 1 for keys that are
                // missing.
                useBeginTime = bundle!!.getInt("use_begin_time", 0)
                useEndTime = bundle.getInt("use_end_time", 0)
                useShowDay = bundle.getInt("use_show_day", 0)
                useDay = bundle.getInt("use_day", 0)
                useWeek = bundle.getString("use_week", "")
                receivePeople = bundle.getInt("receive_people", 1)
                val ids = bundle.getStringArrayList("card_type_ids")
                cardTypeIds = ids
            } else if (requestCode == AllyCouponDetailActivity.REQUEST_CODE_EDIT) {
                if (data == null || data.extras == null) return
                val bundle = data.extras
                ruleInfo = bundle!!.getString(
                        "key_bundle_ally_coupon_regulation_text",
                        "未从上一个页面获取到字符串")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Limits input to two decimals, turns a lone "." into "0.", and removes digits typed after a
     * leading zero. The text shown is copied to a companion view. Each setText call inside
     * onTextChanged runs this watcher again on the new text.
     */
    class DecimalTextWatcher(private val editText: EditText, private val textView: TextView) : TextWatcher {

        /**
         * 设置小数位的数量
         */
        private var decimalPlaces = 2

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // 判断小数点后最多输入两位
            var s = s
            if (s.toString().contains(".")) {
                // This expression is the number of digits after the point. "12.345" has length 6
                // and its point at index 2, so 3 is greater than 2 and the text is cut to "12.34".
                if (s.length - 1 - s.toString().indexOf(".") > decimalPlaces) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + decimalPlaces + 1)
                    editText.setText(s)
                    editText.setSelection(s.length)
                }
            }
            //如果第一个字符是"."，前面加上0

            if (s.toString().trim { it <= ' ' }.substring(0) == ".") {
                s = "0$s"
                editText.setText(s)
                editText.setSelection(2)
            }

            // "05" becomes "0", while "0.5" is kept because its second character is the point.
            if (s.toString().startsWith("0") && s.toString().trim { it <= ' ' }.length > 1) {
                if (s.toString().substring(1, 2) != ".") {
                    editText.setText(s.subSequence(0, 1))
                    editText.setSelection(1)
                    return
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * An empty field shows "0" in the companion view; otherwise the view shows the trimmed
         * text.
         */
        override fun afterTextChanged(s: Editable) {
            if (editText.text.isNotEmpty()) {
                textView.text = editText.text.toString().trim()
            } else {
                textView.text = "0"
            }
        }


    }

}
