/*
 * Builds the add/edit screen for a single-item alliance coupon: it fills form fields, lets the
 * user pick an image, dates, products and extra settings, and sends the result to
 * TicketSubmitPresenter. initData reads the fragment arguments and looks up the views. It then
 * applies the edit mode, binds listeners and seeds the calendars; when a coupon was passed in, the
 * form stays hidden until showTicket fills it. Child screens (rules, product details, product
 * picker, more settings, camera, gallery, crop) report back through onActivityResult, which
 * updates the shared fields. Save and publish buttons call validateInput and then submitTicket.
 * The presenter's outcome comes back through the TicketView callbacks, and publish chains through
 * checkTicketLimit and assignTicketStores.
 */
package wxsh.storeshare.ui.alliance.fragment

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

import org.kymjs.kjframe.widget.RoundImageView

import wxsh.storeshare.R
import wxsh.storeshare.beans.Goods
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.config.AppConfig
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.cardtype.TicketSubmitPresenter
import wxsh.storeshare.mvp.cardtype.TicketView
import wxsh.storeshare.ui.ShearImageActivity
import wxsh.storeshare.ui.alliance.coupons.AllyCouponDetailActivity
import wxsh.storeshare.ui.alliance.coupons.AllyCouponMoreSettingActivity
import wxsh.storeshare.ui.alliance.coupons.AllyCouponRegulationDetailActivity
import wxsh.storeshare.ui.alliance.coupons.AllyCouponsProductSelectedActivity
import wxsh.storeshare.util.BitmapUtil
import wxsh.storeshare.util.DateUtil
import wxsh.storeshare.util.DecimalInputFilter
import wxsh.storeshare.util.FileUtil
import wxsh.storeshare.util.ListViewUtil
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.util.TimeUtils
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.photoview.PhotoPopupWindow

import java.io.File
import java.util.Calendar
import java.util.Locale

/**
 * 编辑单品券，新增单品券
 */
class AllyCouponProductDetailAddEditFragment : MvpFragment<TicketSubmitPresenter>(), View.OnClickListener, TicketView {

    /**
     * Coupon type code passed unchanged as an argument to submitTicketWithoutMoney; extendTicket
     * does not receive it.
     */
    private val couponTypeCode = "002"
    /**
     * Permission request codes; onRequestPermissionsResult matches on them to reopen the camera or
     * the gallery once access is granted.
     */
    private val requestCodeCamera = 201
    private val requestCodeStorage = 202
    /***********产品图片**************/
    private lateinit var cameraIV: RoundImageView//产品图片增加
    private lateinit var productImage: ImageView

    private lateinit var gifImageAnime: ImageView//用于显示动图

    /***********名称和价格**************/
    private lateinit var ticketName: EditText//单品券名称
    private lateinit var ticketMoney: EditText//单品券售价

    /*****************优惠券特殊信息设置************************/
    private lateinit var ticketUseCondition: EditText//使用条件
    private lateinit var limitedNumber: EditText//领取张数
    private lateinit var limitedNumberCheckBox: CheckBox//每人限领按钮
    private lateinit var limitedNumberSuffix: TextView//张/天
    private lateinit var publishNumber: EditText//发行量
    private lateinit var startTimeTV: TextView//开始时间
    private lateinit var endTimeTV: TextView//结束时间
    private lateinit var addLimitedProduct: TextView//添加限领产品
    private lateinit var ivMoreSetting: ImageView//更多设置

    private lateinit var servicesRegulation: TextView//服务规则
    private lateinit var productDetail: TextView//产品详情
    private lateinit var saveBtn: Button//保存
    private lateinit var publishBtn: Button//发布
    /**
     * Products attached to the coupon. fillTicketData rebuilds it from the loaded items, the
     * product picker result (request 110) replaces it, and both the picker intent and
     * submitTicketWithoutMoney receive it.
     */
    private val selectedGoods = ArrayList<Goods>()
    /**
     * Theme passed to both the date and the time picker dialogs; from Lollipop on it is the
     * material alert dialog style, otherwise the integer shown is passed as it stands.
     */
    private val dialogThemeStyle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) android.R.style.Theme_Material_Dialog_Alert else 4
    private var ruleInfo = ""//使用规则
    private var productDetailText = ""//产品详情
    /**
     * Kept in step with limitedNumberCheckBox by the listener in bindListeners: checked gives
     * receiveTypeCodeLimited, unchecked gives receiveTypeCodeShared. Both submit paths send it.
     */
    private var receiveType = "002"//领取类型 默认每人限领
    private val receiveTypeCodeLimited = "002"//领取类型-每人限领
    private val receiveTypeCodeShared = "001"//领取类型-共领
    private lateinit var mainContainerCL: ConstraintLayout//整体内容的容器
    /**
     * Only the picker flow uses these: they seed each dialog's initial date and time and hold the
     * chosen year, month and day until the time step builds the timestamp.
     */
    private lateinit var startCalendar: Calendar//优惠券的开始时间
    private lateinit var endCalendar: Calendar//优惠券的结束时间

    /***********************以下为更多设置部分**************************/
    private var useWeek=""//每周几可用
    /**
     * Defaults to 1; the more-settings result overwrites it, and validateInput turns 0 back into 1
     * before submitting.
     */
    private var receivePeople=1//领取人群
    private var cardTypeIds=ArrayList<String>()//领取人群 会员卡类型
    /*********************以上为更多设置部分**************************/
    private var enableSetting = true//是否允许编辑设置
    /**
     * A single timestamp shared by the rule, detail, save and publish clicks, so a click on any of
     * them within 1000 ms of another is ignored.
     */
    private var lastClickTime: Long = 0
    /**
     * Read from the arguments: 203 allows only limited edits and submits through extendTicket, 204
     * locks the form and hides save, and any other value gives a fully editable form submitted
     * through submitTicketWithoutMoney.
     */
    private var editType: Int = 0
    private var ticket: Ticket? = null//优惠券信息
    /**
     * Zero means not chosen yet; validateInput rejects a zero start or end, and the pickers
     * compare new choices against these values.
     */
    private var beginTime = 0//优惠券活动开始时间
    private var endTime = 0//优惠券活动结束时间
    /**
     * Each picker resets its flag before showing, and the listener acts only while the flag is
     * false, so a single dialog applies its result at most once.
     */
    private var timePickerFlag = false
    private var datePickerFlag = false
    /**
     * Set only by the crop result (request 803); validateInput requires it when the loaded coupon
     * has no thumb, and it is passed to submitTicketWithoutMoney.
     */
    private var productImageFile: File? = null
    private var popupWindow: PhotoPopupWindow? = null
    /**
     * Usage window and display settings from the more-settings screen. The pickers can also push
     * useBeginTime and useEndTime forward, and validateInput requires both to be non-zero.
     */
    private var useBeginTime=0
    private var useEndTime=0
    private var useShowDay=0
    private var useDay=0
    private var isInvalidCoupon : Boolean = false  // 该串数据是否是从失效或过期页面跳转进来
    private var onlyShowSaveBtn: Boolean = false  // 只显示保存按钮

    /**
     * Order matters: initViews must run before applyEditable and bindListeners, because both touch
     * the lateinit views, and the view must already exist, since findViewById results are
     * force-unwrapped.
     */
    override fun initData(bundle: Bundle?) {
        ticket = arguments?.getParcelable("coupon")
        editType = arguments?.getInt("key_bundle_ally_enter_coupon_edit_type", 0) ?: 0
        onlyShowSaveBtn = arguments?.getBoolean("onlyShowSaveBtn") ?: false
        initViews()
        // Only 203 and 204 change editability; any other value leaves the form fully enabled as
        // laid out.
        when (editType) {
            203 -> {
                //不可编辑
                enableSetting = false
                setEditable(enableSetting)
            }
            204 -> {
                //不可编辑，隐藏保存按钮
                enableSetting = false
                isInvalidCoupon = true
                applyEditable(enableSetting, isInvalidCoupon)
            }
        }
        bindListeners()
        initCalendars()
        // With a coupon, the form is hidden and a loading indicator shown until the presenter
        // answers through showTicket or showError; a new coupon shows the empty form at once.
        if (ticket != null) {
            mainContainerCL.visibility = View.GONE
            showLoading("加载中...")
            (presenter as TicketSubmitPresenter).loadTicket(ticket!!)
        } else {
            mainContainerCL.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alli_coupon_detail_product_ticket_edit
    }

    override fun buildPresenter(): TicketSubmitPresenter {
        return TicketSubmitPresenter(this)
    }

    /**
     * Each lookup casts the result of view?.findViewById, so a missing id or a null view throws
     * here. The publish button is hidden when the caller asked for save only.
     */
    private fun initViews() {
        mainContainerCL = view?.findViewById<ConstraintLayout>(R.id.mainContainerCL)!!
        cameraIV = view?.findViewById<View>(R.id.alli_coupon_detail_product_image_add) as RoundImageView
        productImage = view?.findViewById<View>(R.id.alli_coupon_detail_product_image) as ImageView
        gifImageAnime = view?.findViewById<View>(R.id.alli_coupon_detail_moving_gif) as ImageView
        servicesRegulation = view?.findViewById<View>(R.id.alli_coupon_detail_services_regulation) as TextView
        productDetail = view?.findViewById<View>(R.id.alli_coupon_detail_product_detail) as TextView
        ticketName = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_name) as EditText
        ticketMoney = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_money) as EditText
        ticketUseCondition = view?.findViewById<View>(R.id.ally_coupon_detail_use_condition) as EditText
        limitedNumber = view?.findViewById<View>(R.id.ally_coupon_detail_limited_num) as EditText
        limitedNumberCheckBox = view?.findViewById<View>(R.id.ally_coupon_detail_limited_num_checkbox) as CheckBox
        publishNumber = view?.findViewById<View>(R.id.ally_coupon_detail_publish_num) as EditText
        startTimeTV = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_start_time) as TextView
        endTimeTV = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_end_time) as TextView
        addLimitedProduct = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_limited_product) as TextView
        saveBtn = view?.findViewById<View>(R.id.alli_coupon_detail_add_edit_save_btn) as Button
        publishBtn = view?.findViewById<View>(R.id.alli_coupon_detail_add_edit_publish_btn) as Button
        limitedNumberSuffix = view?.findViewById<View>(R.id.ally_coupon_detail_limited_num_suffix) as TextView
        ivMoreSetting = view?.findViewById<View>(R.id.ivMoreSetting) as ImageView
        //只显示保存按钮
        if (onlyShowSaveBtn) {
            publishBtn.visibility = View.GONE
        } else {
            publishBtn.visibility = View.VISIBLE
        }
        // Input filters bound the per-person count to 1–5 and the issue count to 1–9999 through
        // DecimalInputFilter.
        limitedNumber.filters = arrayOf(DecimalInputFilter(1.0, 5.0))
        publishNumber.filters = arrayOf(DecimalInputFilter(1.0, 9999.0))
    }

    /**
     * Editable-with-limits mode (203): passes isInvalid = false, so after everything is locked the
     * count, receive rule, issue count, end time and save button are opened again.
     */
    private fun setEditable(enable: Boolean) {
        applyEditable(enable, false)
    }

    /**
     * First disables and unfocuses every form control, then, unless isInvalid, re-enables only the
     * per-person count, its checkbox, the issue count, the end time and save. Name, condition,
     * start time, image and product list stay locked in both modes.
     */
    private fun applyEditable(enable: Boolean,isInvalid: Boolean) {
        //设置是否可点击
        cameraIV.isFocusable = enable
        productImage.isFocusable = enable
        gifImageAnime.isFocusable = enable
        ticketName.isFocusable = enable
        ticketUseCondition.isFocusable = enable
        limitedNumber.isFocusable = enable
        limitedNumberCheckBox.isFocusable = enable
        publishNumber.isFocusable = enable
        startTimeTV.isFocusable = enable
        endTimeTV.isFocusable = enable
        addLimitedProduct.isFocusable = enable
        saveBtn.isFocusable = enable
        limitedNumberSuffix.isFocusable = enable

        cameraIV.isEnabled = enable
        productImage.isEnabled = enable
        gifImageAnime.isEnabled = enable
        ticketName.isEnabled = enable
        ticketUseCondition.isEnabled = enable
        limitedNumber.isEnabled = enable
        limitedNumberCheckBox.isEnabled = enable
        publishNumber.isEnabled = enable
        startTimeTV.isEnabled = enable
        endTimeTV.isEnabled = enable
        addLimitedProduct.isEnabled = enable
        saveBtn.isEnabled = enable
        limitedNumberSuffix.isEnabled = enable
        // The image-add button is hidden in every locked mode, so a new image cannot be picked
        // there.
        cameraIV.visibility = View.GONE

        ticketName.setTextColor(ContextCompat.getColor(context!!, R.color.text_main_gray))
        addLimitedProduct.setBackgroundResource(R.drawable.ally_coupon_shape_bright_gray_conner)
        // Invalid or expired coupons (204) keep everything locked and lose the save button;
        // publish visibility is left as initViews set it.
        if (isInvalid) {
            //隐藏保存按钮
            saveBtn.visibility = View.GONE
        } else {
            //可修改字段：限领张数、领取限制、发行量、结束时间
            limitedNumber.isFocusable = true
            limitedNumberCheckBox.isFocusable = true
            publishNumber.isFocusable = true
            endTimeTV.isFocusable = true
            saveBtn.isFocusable = true

            // Setting isFocusable to false also clears focus in touch mode, so the two text fields
            // need it restored to take keyboard input again.
            limitedNumber.isFocusableInTouchMode = true
            publishNumber.isFocusableInTouchMode = true

            limitedNumber.isEnabled = true
            limitedNumberCheckBox.isEnabled = true
            publishNumber.isEnabled = true
            endTimeTV.isEnabled = true
            saveBtn.isEnabled = true
            saveBtn.visibility = View.VISIBLE
        }
    }

    /**
     * All clicks go to this fragment's onClick, which dispatches on the view id; the checkbox
     * instead updates receiveType and the suffix text directly.
     */
    private fun bindListeners() {
        cameraIV.setOnClickListener(this)
        servicesRegulation.setOnClickListener(this)
        productDetail.setOnClickListener(this)
        startTimeTV.setOnClickListener(this)
        endTimeTV.setOnClickListener(this)
        addLimitedProduct.setOnClickListener(this)
        saveBtn.setOnClickListener(this)
        publishBtn.setOnClickListener(this)
        ivMoreSetting.setOnClickListener(this)
        // Checked means a per-person daily limit (suffix 张/天), unchecked means a shared pool
        // (suffix 张); the listener runs only when the checked state changes.
        limitedNumberCheckBox.setOnCheckedChangeListener({ buttonView, isChecked ->
            if (isChecked) {
                receiveType = receiveTypeCodeLimited
                limitedNumberSuffix.text = "张/天"
            } else {
                receiveType = receiveTypeCodeShared
                limitedNumberSuffix.text = "张"
            }
        })
    }

    /**
     * 填充具体的优惠券信息
     * @param ticket
     */
    private fun fillTicketData(ticket: Ticket) {
        // Copies a loaded Ticket into the form and the shared fields; the image loads from
        // ticket.thumb, with the sample picture used while loading or on failure.
        Glide.with(context)
                .load(ticket.thumb)
                .placeholder(R.drawable.ally_new_coupon_sample_picture1)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ally_new_coupon_sample_picture1)
                .into(productImage)
        if (ticket.rule_info != null) {
            ruleInfo = ticket.rule_info
        }
        if (ticket.memo != null) {
            productDetailText = ticket.memo
        }
        ticketName.setText(ticket.ticket_name)
        ticketUseCondition.setText(ticket.str1)
        // A stored count of 0 leaves the field empty, so validateInput asks for it before saving.
        if (ticket.avg_num != 0) {
            limitedNumber.setText(ticket.avg_num.toString())
        }
        // Assigning isChecked triggers the listener above when the state changes, which also sets
        // receiveType and the suffix.
        limitedNumberCheckBox.isChecked = receiveTypeCodeLimited == ticket.receive_type
        publishNumber.setText(ticket.publish_num.toString())
        beginTime = ticket.begin_time
        endTime = ticket.end_time
        val beginD = DateUtil.formatTimestamp(beginTime, "yyyy-MM-dd HH:mm")
        val endD = DateUtil.formatTimestamp(endTime, "yyyy-MM-dd HH:mm")
        startTimeTV.text = beginD
        endTimeTV.text = endD
        // Cleared first so loaded items replace any earlier selection; each item becomes a Goods
        // with its id, quantity, name and price.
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
        useBeginTime=ticket.use_begin_time
        useEndTime=ticket.use_end_time
        useShowDay=ticket.use_show_day
        useDay=ticket.use_day
        useWeek=ticket.use_week
        receivePeople=ticket.receive_people
        // card_type is a comma-joined list, so "3,7" adds "3" and "7" to cardTypeIds; null or
        // empty adds nothing.
        if(!ticket.card_type.isNullOrEmpty()) {
            cardTypeIds.addAll(ticket.card_type.split(","))
        }
    }

    /**
     * 加载优惠券中的起始时间
     */
    private fun initCalendars() {
        // Start defaults to now; end defaults to now plus 2,400,000 ms (40 minutes) plus one
        // calendar day, so at 09:00 today the end picker opens at 09:40 tomorrow.
        startCalendar = Calendar.getInstance(Locale.CHINA)
        startCalendar.timeInMillis = System.currentTimeMillis()
        endCalendar = Calendar.getInstance(Locale.CHINA)
        endCalendar.timeInMillis = System.currentTimeMillis() + 2400000
        endCalendar.add(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * Image clicks open the source popup, rule and detail clicks open the text editor screen, time
     * clicks start the picker chain, and save or publish run the debounce, validation and submit.
     * Product and settings clicks open their pickers.
     */
    override fun onClick(v: View?) {
        // This intent serves only the rule and detail branches; the product and settings branches
        // declare their own local intent that shadows it.
        val intent = Intent(context, AllyCouponRegulationDetailActivity::class.java)
        when (v?.id) {
            R.id.alli_coupon_detail_product_image, R.id.alli_coupon_detail_product_image_add -> showPopupWindow()
            R.id.alli_coupon_detail_services_regulation -> {//完善服务规则
                val currentTime = Calendar.getInstance().timeInMillis
                // Ignores a second click within 1000 ms of any earlier tracked click, so the
                // editor screen is not opened twice.
                if (currentTime - lastClickTime < 1000) {
                    return
                }
                lastClickTime = currentTime
                intent.putExtra("key_bundler_ally_coupon_regulation", 1)
                // The editor screen gets enable_setting true when the coupon is invalid or its
                // status is 2 or 3, and false for any other status.
                if (!isInvalidCoupon){
                    if(ticket?.status == 3){
                        intent.putExtra("enable_setting", true)
                    } else if(ticket?.status == 2){
                        intent.putExtra("enable_setting", true)
                    } else {
                        intent.putExtra("enable_setting", false)
                    }
                } else {
                    intent.putExtra("enable_setting", true)
                }
                intent.putExtra("key_bundle_ally_coupon_regulation_text", ruleInfo)
                startActivityForResult(intent, AllyCouponDetailActivity.REQUEST_CODE_REGULATION)
            }
            R.id.alli_coupon_detail_product_detail -> {//完善产品详情
                val currentTime = Calendar.getInstance().timeInMillis
                if (currentTime - lastClickTime < 1000) {
                    return
                }
                lastClickTime = currentTime
                intent.putExtra("key_bundler_ally_coupon_regulation", 2)
                if (!isInvalidCoupon){
                    if(ticket?.status == 3){
                        intent.putExtra("enable_setting", true)
                    } else if(ticket?.status == 2){
                        intent.putExtra("enable_setting", true)
                    } else {
                        intent.putExtra("enable_setting", false)
                    }
                } else {
                    intent.putExtra("enable_setting", true)
                }
                intent.putExtra("key_bundle_ally_coupon_regulation_text", productDetailText)
                startActivityForResult(intent, AllyCouponDetailActivity.REQUEST_CODE_PRODUCT_DETAIL)
            }
            R.id.alli_coupon_detail_ticket_start_time -> {
                //设置开始时间
                showStartDatePicker()
            }
            R.id.alli_coupon_detail_ticket_end_time -> {
                //设置结束时间
                showEndDatePicker()
            }
            R.id.alli_coupon_detail_ticket_limited_product -> {
                //添加限领产品
                val bundle = Bundle()
                // The current selection goes to the picker under this key; the picker's answer
                // comes back as "array_list" in request 110.
                bundle.putParcelableArrayList("pruduct", selectedGoods)
                val intent = Intent(context, AllyCouponsProductSelectedActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 110)
            }
            R.id.ivMoreSetting -> {
                // 更多设置
                val bundle = Bundle()
                // Sends the coupon window, the current usage settings and the lock flags; the
                // result comes back under the same keys in request 111.
                bundle.putInt("begin_time", beginTime)
                bundle.putInt("end_time", endTime)
                bundle.putInt("use_begin_time", useBeginTime)
                bundle.putInt("use_end_time", useEndTime)
                bundle.putInt("use_show_day", useShowDay)
                bundle.putInt("use_day", useDay)
                bundle.putString("use_week", useWeek)
                bundle.putInt("receive_people", receivePeople)
                bundle.putBoolean("is_invalid_coupon", isInvalidCoupon)
                bundle.putBoolean("enable_setting", enableSetting)
                bundle.putStringArrayList("card_type_ids",cardTypeIds)
                val intent = Intent(context, AllyCouponMoreSettingActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 111)
            }
            R.id.alli_coupon_detail_add_edit_publish_btn -> {
                //防抖
                val currentTime = Calendar.getInstance().timeInMillis
                // validateInput returns true when something is missing, so publishing stops there;
                // otherwise loading stays visible until a presenter callback dismisses it.
                if (currentTime - lastClickTime < 1000) {
                    return
                }
                lastClickTime = currentTime
                //提交编辑结果
                if (validateInput()) {
                    //输入验证不通过，什么都不做
                    return
                }
                //加载中
                showLoading("加载中...")
                //优惠券发布
                submitTicket(true)
            }
            R.id.alli_coupon_detail_add_edit_save_btn -> {
                //防抖
                val currentTime = Calendar.getInstance().timeInMillis
                if (currentTime - lastClickTime < 1000) {
                    return
                }
                lastClickTime = currentTime
                //提交编辑结果
                if (validateInput()) {
                    //输入验证不通过，什么都不做
                    return
                }
                //加载中
                showLoading("加载中...")
                //优惠券更新
                submitTicket(false)
            }
            else -> {
            }

        }
    }

    /**
     * 优惠券提交
     * @param shouldAssignCards
     */
    private fun submitTicket(shouldAssignCards: Boolean) {
        // Mode 203 sends only the fields that stay editable, plus the usage window, to
        // extendTicket. Every other mode sends the full form, including the image file and
        // more-settings values, with empty strings for the two unnamed text slots.
        // shouldAssignCards is true for publish and false for save.
        if (203 == editType) {
            (presenter as TicketSubmitPresenter).extendTicket(
                    shouldAssignCards,
                    ticket,
                    endTime,
                    publishNumber.text.toString(),
                    limitedNumber.text.toString(),
                    receiveType,
                    useBeginTime,
                    useEndTime)

        } else {
            (presenter as TicketSubmitPresenter).submitTicketWithoutMoney(
                    shouldAssignCards,
                    ticket,
                    ticketName.text.toString(),
                    "",
                    ticketUseCondition.text.toString(),
                    beginTime,
                    endTime,
                    publishNumber.text.toString(),
                    limitedNumber.text.toString(),
                    receiveType,
                    couponTypeCode,
                    productDetailText,
                    ruleInfo,
                    "",
                    selectedGoods,
                    productImageFile,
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
     * 提交之前进行输入验证
     * @return 如果有不合法的信息，则返回true，否则返回false
     */
    private fun validateInput(): Boolean {
        // Checks run in order and the first failure shows its message and returns true; false
        // means the form can be submitted. After the field checks it fills in defaults, then
        // requires an image unless the loaded coupon already has a thumb.
        if (ticketName.text.isEmpty()) {
            DialogUtils.showMessage(context, "请填写抵用券名称")
            return true
        } else if (limitedNumber.text.isEmpty()) {
            DialogUtils.showMessage(context, "请填写限领张数")
            return true
        } else if (publishNumber.text.isEmpty()) {
            DialogUtils.showMessage(context, "请填写发行量")
            return true
        } else if (startTimeTV.text.isEmpty() || beginTime == 0) {
            DialogUtils.showMessage(context, "请填写单品券开始时间")
            return true
        } else if (endTimeTV.text.isEmpty() || endTime == 0) {
            DialogUtils.showMessage(context, "请填写单品券结束时间")
            return true
        } else if (beginTime > endTime) {
            DialogUtils.showMessage(context, "开始时间不能大于结束时间")
            return true
        } else if (beginTime > useBeginTime) {
            // Rejects a usage start before the coupon start: with beginTime 1000 and useBeginTime
            // 900 the check fails and the user must move one of them.
            DialogUtils.showMessage(context, "抵券开始时间不能小于优惠券开始时间\n请更改开始时间或更改更多设置的抵券开始时间")
            return true
        } else if (ruleInfo.isEmpty()) {
            DialogUtils.showMessage(context, "请填写单品券使用规则")
            return true
        } else if (productDetailText.isEmpty()) {
            DialogUtils.showMessage(context, "请填写单品券产品详情")
            return true
        } else if (useBeginTime ==0 || useEndTime ==0){
            DialogUtils.showMessage(context, "请前往更多设置填写抵券开始时间和结束时间")
            return true
        }
        // Missing settings fall back to defaults here, so submit always sends at least 1 for
        // receivePeople and all seven weekdays when useWeek is empty or "[]".
        if (receivePeople==0){
            receivePeople =1
        }
        if (useWeek.isEmpty() || "[]"==useWeek ){
            useWeek="[0,1,2,3,4,5,6]"
        }
        // An existing server image is enough, so editing a coupon does not demand a new upload.
        if (ticket != null && !ticket!!.thumb.isNullOrEmpty()) {
            return false
        }
        // A new coupon, or one without a thumb, needs a cropped image; the dialog's only button
        // just closes it.
        if (productImageFile == null) {
            val dialog = DialogUtils.showSingleButtonDialog(context, "提示", "请上传产品主图", "确认")
            dialog.setOnBtnClickL(DialogDismissListener(dialog))
            return true
        }
        return false
    }

    /**
     * Closes the given dialog when its single button is pressed; validateInput uses it for the
     * missing-image prompt.
     */
    private class DialogDismissListener(private val dialog: NormalDialog) : OnBtnClickL {
        override fun onBtnClick() {
            dialog.dismiss()
        }
    }

    /**
     * Final step of the publish chain: hides loading, confirms, and closes the host activity.
     */
    override fun onTicketPublished() {
        dismissLoading()
        showToast("发布成功")
        activity?.finish()
    }

    override fun onTicketExtended(id: Long, shouldAssignCards: Boolean) {
        // Publish (true) goes on to checkTicketLimit. That result reaches onTicketLimitPassed and then
        // assignTicketStores. Save (false) stops here and the screen stays open.
        if (shouldAssignCards) {
            (presenter as TicketSubmitPresenter).checkTicketLimit(id)
        } else {
            dismissLoading()
            showToast("保存成功")
        }
    }

    /**
     * Reveals the form hidden in initData, then fills it from the loaded coupon.
     */
    override fun showTicket(ticket: Ticket) {
        dismissLoading()
        mainContainerCL.visibility = View.VISIBLE
        fillTicketData(ticket)
    }

    /**
     * Any presenter error ends the loading state and shows the message text as given.
     */
    override fun showError(error: String) {
        dismissLoading()
        DialogUtils.showMessage(context, error)
    }

    /**
     * Loading stays visible here because assignment continues the publish chain; the shop code
     * argument is passed empty.
     */
    override fun onTicketLimitPassed(ticketId: Long) {
        (presenter as TicketSubmitPresenter).assignTicketStores(ticketId, "")
    }

    /**
     * Ends publishing with the limit message; the coupon stays saved and the screen open.
     */
    override fun onTicketLimitReached() {
        dismissLoading()
        DialogUtils.showTitledMessage(context, "提示", "仅限3张不同类型优惠券参加商盟活动")
    }

    /**
     * Mirrors onTicketExtended for the full-submit path: publish goes on to checkTicketLimit,
     * while save ends with a toast and keeps the screen open.
     */
    override fun onTicketSaved(ticketId: Long, shouldAssignCards: Boolean) {
        if (shouldAssignCards) {
            (presenter as TicketSubmitPresenter).checkTicketLimit(ticketId)
        } else {
            dismissLoading()
            showToast("保存成功")
        }
    }

    /**
     * Clears loading before showing the network-unavailable state, so a failed request does not
     * leave the spinner on screen.
     */
    override fun onNetworkUnavailable() {
        dismissLoading()
        showNetworkUnavailable()
    }

    /**
     * 选择单品券活动开始日期
     */
    private fun showStartDatePicker() {
        // First step of the start picker: checks the chosen date, stores it in startCalendar, then
        // opens the time picker.
        datePickerFlag = false
        val mDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            if (!datePickerFlag) {
                // A day that has fully ended is rejected; today is still allowed here, since only
                // its end of day is compared with now.
                datePickerFlag = true
                //选择开始时间，年月日
                if (TimeUtils.now() > TimeUtils.endOfDay(year, monthOfYear, dayOfMonth)) {
                    showToast(getString(R.string.empty_errorstarttime))
                    return@OnDateSetListener
                }
                // Kotlin's indexed set calls Calendar.set(year, month, day), keeping the time of
                // day until the time step.
                startCalendar[year, monthOfYear] = dayOfMonth
                //开始选择起始时间
                showStartTimePicker()
            }
        }
        val startYear = startCalendar.get(Calendar.YEAR)
        val startMonth = startCalendar.get(Calendar.MONTH)
        val day = startCalendar.get(Calendar.DAY_OF_MONTH)
        /*
          选择开始年月日
         */
        val dialogStart = DatePickerDialog(context, dialogThemeStyle,
                mDateSetListener, startYear, startMonth, day)
        dialogStart.setTitle(resources.getString(R.string.text_time_startset))
        dialogStart.show()
    }

    /**
     * 选择单品券活动开始时间
     */
    private fun showStartTimePicker() {
        timePickerFlag = false
        val timeSetListener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            if (!timePickerFlag) {
                timePickerFlag = true
                // Combines the stored date with the chosen hour and minute; picking a time earlier
                // than now is rejected before any field changes.
                val startTimeStamp = TimeUtils.toTimestamp(startCalendar.get(Calendar.YEAR),
                        startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH),
                        hourOfDay,
                        minute)
                if (startTimeStamp < TimeUtils.now()) {
                    showToast(getString(R.string.empty_errorstarttime))
                    return@OnTimeSetListener
                }

                // 开始时间晚于原开始时间时，抵券开始时间随之更新
                if (startTimeStamp > beginTime ){
                    useBeginTime=startTimeStamp
                }
                // A later start pulls the usage start along: with beginTime 0 for a new coupon,
                // any chosen start also becomes useBeginTime, while choosing an earlier start
                // leaves useBeginTime as it was.
                beginTime = startTimeStamp

                //显示选择的起始时间
                startTimeTV.text = DateUtil.formatTimestamp(startTimeStamp, "yyyy-MM-dd HH:mm")
            }
        }
        // The time dialog opens at startCalendar's time of day in 24-hour format.
        val hourString = startCalendar.get(Calendar.HOUR_OF_DAY)
        val minuteString = startCalendar.get(Calendar.MINUTE)
        val timeDialog = TimePickerDialog(context, dialogThemeStyle, timeSetListener, hourString, minuteString, true)
        timeDialog.setTitle(resources.getString(R.string.text_time_startset))
        timeDialog.show()
    }

    /**
     * 选择单品券活动结束日期
     */
    private fun showEndDatePicker() {
        // Second-picker chain for the end: rejects days already over or days ending before
        // beginTime, stores the date in endCalendar, then opens the time picker.
        datePickerFlag = false
        val mDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            if (!datePickerFlag) {
                datePickerFlag = true
                if (TimeUtils.now() > TimeUtils.endOfDay(year, monthOfYear, dayOfMonth)) {
                    showToast(getString(R.string.empty_errorendtime))
                    return@OnDateSetListener
                }
                // Only the end of the chosen day is compared with beginTime. Example: with a
                // start of day D at 10:00, choosing day D passes because its end comes after
                // 10:00. The exact end time is checked again at the time step.
                if (TimeUtils.endOfDay(year, monthOfYear, dayOfMonth) < beginTime) {
                    showToast(getString(R.string.empty_errortime))
                    return@OnDateSetListener
                }
                //选择年月日
                endCalendar[year, monthOfYear] = dayOfMonth

                //开始选择结束时间
                showEndTimePicker()
            }
        }
        /*
          结束开始年月日
         */
        val dialogEnd = DatePickerDialog(context, dialogThemeStyle,
                mDateSetListener, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH))
        dialogEnd.setTitle(resources.getString(R.string.text_time_endset))
        dialogEnd.show()
    }

    /**
     * 选择单品券活动结束时间
     */
    private fun showEndTimePicker() {
        // Builds the end timestamp and rejects it when it is before now or before beginTime; only
        // then are endTime and its label updated.
        timePickerFlag = false
        val timeSetListener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            if (!timePickerFlag) {
                timePickerFlag = true
                val endTimestamp = TimeUtils.toTimestamp(endCalendar.get(Calendar.YEAR),
                        endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH),
                        hourOfDay,
                        minute)
                if (endTimestamp < TimeUtils.now()) {
                    showToast(getString(R.string.empty_error_endtime))
                    return@OnTimeSetListener
                }
                if (beginTime > endTimestamp) {
                    showToast(getString(R.string.empty_errortime))
                    return@OnTimeSetListener
                }

                // The usage end is raised to the new end: with useEndTime 0 or 500 and endTime
                // 800, useEndTime becomes 800, while a useEndTime of 900 is kept.
                endTime = endTimestamp
                endTimeTV.text = DateUtil.formatTimestamp(endTimestamp, "yyyy-MM-dd HH:mm")
                // 抵券结束时间未设置或早于结束时间时，取结束时间
                if (useEndTime==0) useEndTime=endTime
                if(useEndTime < endTime) useEndTime=endTime
            }
        }
        val hourString = endCalendar.get(Calendar.HOUR_OF_DAY)
        val minuteString = endCalendar.get(Calendar.MINUTE)
        val timeDialog = TimePickerDialog(context, dialogThemeStyle, timeSetListener, hourString, minuteString, true)
        timeDialog.setTitle(resources.getString(R.string.text_time_endset))
        timeDialog.show()
    }

    /**
     * Dispatches on request code: 801 camera and 802 gallery go to cropping, 803 is the crop
     * result, 110 products, 111 more settings, and the two editor codes carry rule and detail
     * text. Any exception is printed and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        try {
            // A cancelled camera or gallery result is skipped, so no crop screen opens.
            if (requestCode == 801 || requestCode == 802) {
                //开始裁切图片
                if (resultCode == Activity.RESULT_OK) startImageCrop(requestCode, intent)
            } else if (requestCode == 803) {
                try {
                    if (intent != null && intent.extras != null) {
                        val bundle = intent.extras
                        val imgPath = bundle!!.getString("path")
                        // The crop screen reports the saved image path under "path"; an empty path
                        // leaves productImageFile unchanged.
                        if (!StringUtils.isEmpty(imgPath)) {
                            //裁切完成
                            productImageFile = File(imgPath!!)
                            //压缩为限定大小
                            if (productImageFile!!.length() > 2 * 1024 * 1024) {
                                //当文件大小超过2M时才要进行图片压縮
                                val bitmap = BitmapFactory
                                        .decodeFile(productImageFile!!.absolutePath)
                                // Files over 2,097,152 bytes (2 × 1024 × 1024) are decoded,
                                // compressed with the limit 2048, and written back over the same
                                // file before display.
                                val imgBytes = BitmapUtil.compressJpegToLimit(bitmap, 2048)
                                FileUtil.writeBytesToFile(imgBytes, productImageFile!!.parent, productImageFile!!.name)
                            }
                            //展示图片
                            Glide.with(context)
                                    .load(productImageFile)
                                    .placeholder(R.drawable.ally_new_coupon_sample_picture1)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .error(R.drawable.ally_new_coupon_sample_picture1)
                                    .into(productImage)
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (requestCode == 110) {
                // The picker's list fully replaces the selection; an empty or missing list leaves
                // the selection empty.
                if (intent != null && intent.extras != null) {
                    val bundle = intent.extras
                    val goods = bundle!!.getParcelableArrayList<Goods>("array_list")
                    selectedGoods.clear()
                    if (!ListViewUtil.isEmpty(goods)) {
                        selectedGoods.addAll(goods)
                    }
                }
            }else if (requestCode == 111) {
                // 更多设置返回
                if (intent != null && intent.extras != null) {
                    // Every more-settings value is overwritten from the result; keys that are
                    // absent fall back to 0, empty text, or 1 for receivePeople.
                    val bundle = intent.extras
                    useBeginTime = bundle.getInt("use_begin_time",0)
                    useEndTime = bundle.getInt("use_end_time",0)
                    useShowDay = bundle.getInt("use_show_day",0)
                    useDay = bundle.getInt("use_day",0)
                    useWeek = bundle.getString("use_week","")
                    receivePeople = bundle.getInt("receive_people",1)
                    cardTypeIds = bundle.getStringArrayList("card_type_ids")
                }
            } else if (requestCode == AllyCouponDetailActivity.REQUEST_CODE_REGULATION) {
                //将返回的服务规则内容填入
                if (intent != null && intent.extras != null) {
                    val bundle = intent.extras
                    // Both editor results use the same key; the fallback text is stored only if
                    // the key is absent.
                    ruleInfo = bundle.getString("key_bundle_ally_coupon_regulation_text","未从上一个页面获取到字符串")
                }
            } else if (requestCode == AllyCouponDetailActivity.REQUEST_CODE_PRODUCT_DETAIL) {
                //将返回的产品详情内容填入
                if (intent != null && intent.extras != null) {
                    val bundle = intent.extras
                    productDetailText = bundle.getString("key_bundle_ally_coupon_regulation_text","未从上一个页面获取到字符串")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 开始裁切图片
     */
    private fun startImageCrop(imageCode: Int, data: Intent?) {
        // Sends the image to the crop screen with a 4:6 ratio (about 0.667) and waits for request
        // 803.
        try {
            val intent = Intent(context, ShearImageActivity::class.java)
            val bundle = Bundle()
            // The gallery passes the picked content URI; without one the crop screen is not
            // opened.
            if (imageCode == 802) {
                if (data != null && data.data != null) {
                    bundle.putParcelable("uri", data.data)
                } else return
            } else if (imageCode == 801) {
                // The camera wrote to AppConfig.cameraImagePath, so that same file is handed on,
                // through FileProvider from Android N on and as a file URI before that.
                val file = File(AppConfig.cameraImagePath)
                if (!file.exists()) file.mkdirs()
                //传递Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context != null) {
                    intent
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent
                            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    //版本判断拿到Uri

                    val imgUri = FileProvider.getUriForFile(
                            context!!,
                            "wxsh.storeshare.fileprovider",
                            file)

                    bundle.putParcelable("uri", imgUri)
                } else {
                    bundle.putParcelable("uri", Uri.fromFile(file))

                }
            }
            //传递宽高比例
            bundle.putFloat("aspect_ratia", (4f / 6f))
            // The crop screen reads "uri" and "aspect_ratia" from these extras.
            intent.putExtras(bundle)
            startActivityForResult(intent, 803)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 显示选择图片来源的popupwindow
     */
    private fun showPopupWindow() {
        // Builds the photo source popup once and reuses it, showing it at the bottom of the
        // activity's window.
        if (popupWindow == null) {
            popupWindow = PhotoPopupWindow(activity, popupClickListener)
        }
        if (popupWindow != null) {
            val window = activity?.window
            popupWindow!!.showAtLocation(window?.decorView, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * 设置popupWindow的按钮的监听事件
     */
    private val popupClickListener = View.OnClickListener { view ->
        popupWindow?.dismiss()
        // The popup is dismissed first. Camera and gallery each check their permission: when it is
        // missing, they show the rationale dialog or request it, and onRequestPermissionsResult
        // resumes the action once granted.
        when (view.id) {
            R.id.view_popupwindow_photograpg_camera//相机
            -> if (context != null) {
                // Camera access requires CAMERA; without it, nothing opens until the permission
                // result arrives.
                val isHasPermission = ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                if (!isHasPermission) {
                    //请求权限
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        DialogUtils.showPermissionDialog(context)

                    } else requestPermissions(arrayOf(Manifest.permission.CAMERA), requestCodeCamera)
                    return@OnClickListener
                }

                openCamera()
            }
            R.id.view_popupwindow_photograpg_local//本地选择图片
            -> {
                if (context != null) {
                    // The gallery requires WRITE_EXTERNAL_STORAGE; when context is null the check
                    // is skipped and the gallery opens directly.
                    val isHasPermission = ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    if (!isHasPermission) {
                        //请求权限
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DialogUtils.showPermissionDialog(context)
                        } else requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCodeStorage)
                        return@OnClickListener
                    }
                }
                openGallery()
            }
            R.id.view_popupwindow_photograpg_cancel -> popupWindow?.dismiss()
            else -> {
            }
        }
    }

    /**
     * Only the first grant result is checked; a grant reopens the pending camera or gallery
     * action, while a denial shows a message.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == requestCodeCamera) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else DialogUtils.showMessage(context, "需要拍照权限")
        } else if (requestCode == requestCodeStorage) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            } else DialogUtils.showMessage(context, "需要拍照权限")
        }
    }

    /**
     * Removes any earlier capture so the crop step reads only the new photo, then asks the camera
     * app to write to that path and waits for request 801.
     */
    private fun openCamera() {
        try {
            val cameraFile = File(AppConfig.cameraImagePath)
            if (cameraFile.exists()) cameraFile.delete()
            popupWindow?.dismiss()
            val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            //版本判断拿到Uri
            val imgUri: Uri
            // From Android N on, the file is shared through FileProvider, since file URIs passed
            // to other apps are rejected; the authority must match the one used in startImageCrop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imgUri = FileProvider.getUriForFile(context!!,
                        "wxsh.storeshare.fileprovider",
                        cameraFile)
            } else {
                imgUri = Uri.fromFile(cameraFile)
            }


            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri)
            openCameraIntent.putExtra("orientation", 0)
            // Starts the camera with a scene transition bundle built from the hosting activity.
            startActivityForResult(openCameraIntent, 801, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle())

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Opens a chooser for any image from external media storage; the picked URI comes back under
     * request 802.
     */
    private fun openGallery() {
        try {
            popupWindow?.dismiss()
            val galleryIntent = Intent(Intent.ACTION_PICK, null)
            galleryIntent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(Intent.createChooser(galleryIntent, "选择图片"), 802)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
