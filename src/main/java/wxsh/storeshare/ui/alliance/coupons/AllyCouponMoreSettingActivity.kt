/*
 * Edits the extra usage rules of an alliance coupon and returns them to the caller as an activity
 * result. The caller passes the coupon's own begin and end times, the previous settings and flags
 * through the intent extras, and onCreate copies them into fields. setupViews then fills the views
 * and attaches listeners, and setEditable locks them. Date and time pickers set the use window.
 * The plus and minus buttons move two day counts, which must fit inside that window. The weekday
 * boxes keep weekList in step. The confirm button checks everything, packs it under the same keys
 * onCreate reads, and finishes with RESULT_OK.
 */
package wxsh.storeshare.ui.alliance.coupons

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_alli_coupon_more_setting.*
import org.json.JSONArray
import wxsh.storeshare.R
import wxsh.storeshare.beans.CardType
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.cardtype.CardTypePresenter
import wxsh.storeshare.mvp.cardtype.CardTypeView
import wxsh.storeshare.util.DateUtil
import wxsh.storeshare.util.TimeUtils
import wxsh.storeshare.util.dialog.DialogUtils
import java.util.Calendar
import java.util.Locale

class AllyCouponMoreSettingActivity : MvpActivity<CardTypePresenter>(), View.OnClickListener, CardTypeView {

    /**
     * Set from the is_invalid_coupon extra; when true, setEditable locks the end time field
     * whatever the enableSetting flag says.
     */
    private var invalidCoupon: Boolean = false
    /**
     * The coupon's begin time from the caller; the start time picker rejects any use start earlier
     * than it.
     */
    private var beginTime: Int = 0
    /**
     * The coupon's end time from the caller; the end time picker rejects any use end earlier than
     * it.
     */
    private var endTime: Int = 0
    /**
     * Use window bounds, compared as plain Ints and divided by 24*60*60 to get days, so they are
     * treated as seconds; 0 means not chosen yet.
     */
    private var useBeginTime: Int = 0
    private var useEndTime: Int = 0
    /**
     * Two day counts kept in the range 0 to the whole number of days in the use window; the plus
     * buttons enforce the upper bound and the minus buttons the lower.
     */
    private var useShowDay: Int = 0
    private var useDay: Int = 0
    /**
     * JSON array text of weekday values; it is parsed in setupViews and rebuilt from weekList when
     * the user confirms.
     */
    private var useWeek: String = ""
    /**
     * Receiver choice 1, 2 or 3; only 2 keeps cardTypeIds and shows the list view, while 1 and 3
     * clear the ids.
     */
    private var receivePeople: Int = 1
    private var cardTypeIds: ArrayList<String> = ArrayList()
    /**
     * When false, setEditable disables the inputs so the restored settings can only be viewed.
     */
    private var enableSetting: Boolean = true
    private lateinit var startCalendar: Calendar
    private lateinit var endCalendar: Calendar
    /**
     * Reset when each picker dialog opens and set by its first callback, so each dialog acts on at
     * most one selection, even a rejected one.
     */
    private var timeBusy = false
    private var dateBusy = false
    /**
     * Both the date and time pickers use this theme, chosen by API level.
     */
    private val dialogTheme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) android.R.style.Theme_DeviceDefault_Light_Dialog_Alert else AlertDialog.THEME_DEVICE_DEFAULT_LIGHT      //dialog主题
    private val TAG = "AllyCouponMoreSetting"
    private lateinit var commonBarTitle: TextView
    private lateinit var commonBarBack: LinearLayout
    private lateinit var rightText: TextView

    private val day1Value = 1
    private val day2Value = 2
    private val day3Value = 3
    private val day4Value = 4
    private val day5Value = 5
    private val day6Value = 6
    /**
     * day7 maps to 0 rather than 7, so weekList holds values from 0 to 6.
     */
    private val day7Value = 0
    private val weekList = ArrayList<Int>()   // 使用星期

    /**
     * 星期选择
     */
    private val weekChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, buttonState ->

        when (buttonView.id) {
            R.id.day1 -> {
                updateWeekList(buttonState, day1Value)
            }
            R.id.day2 -> {
                updateWeekList(buttonState, day2Value)
            }
            R.id.day3 -> {
                updateWeekList(buttonState, day3Value)
            }
            R.id.day4 -> {
                updateWeekList(buttonState, day4Value)
            }
            R.id.day5 -> {
                updateWeekList(buttonState, day5Value)
            }
            R.id.day6 -> {
                updateWeekList(buttonState, day6Value)
            }
            R.id.day7 -> {
                updateWeekList(buttonState, day7Value)
            }
        }
    }

    /**
     * Adds the value when checked and removes it when unchecked; the contains checks keep weekList
     * free of duplicates. For example, checking day2 twice still leaves a single 2. The list stays
     * in click order, so confirming after checking day3 then day1 gives [3,1].
     */
    private fun updateWeekList(buttonState: Boolean, dayValue: Int) {
        if (buttonState) {
            if (!weekList.contains(dayValue)) {
                weekList.add(dayValue)
            }
        } else {
            if (weekList.contains(dayValue)) {
                weekList.remove(dayValue)
            }
        }
    }

    /**
     * 点击事件监听
     */
    override fun onClick(v: View?) {
        // Kept in a local before the when, so the back button matches by this value rather than by
        // a constant branch.
        var commandBarBack = R.id.commonbar_back
        when (v?.id) {
            commandBarBack -> finish()
            R.id.commonbar_right_text -> {
                /**
                 * 检查提交检验
                 */
                if (useBeginTime == 0 || useEndTime == 0) {
                    val errorMsg = "请填写抵券开始时间和结束时间"
                    DialogUtils.showMessage(this, errorMsg)
                    return
                }

                if (useBeginTime > useEndTime) {
                    val errorMsg = "抵券开始时间不能大于抵券结束时间"
                    DialogUtils.showMessage(this, errorMsg)
                    return
                }

                // Whole days in the use window, rounded down. For example, a difference of 259200
                // gives 3 days, while 172799 gives 1.99998 and then 1.
                val intervalDay = Math.floor(((useEndTime - useBeginTime).toDouble() / 24 / 60 / 60).toDouble()).toInt()
                if (intervalDay < useShowDay) {
                    val errorMsg = "该设置无效，抵券开始至结束的天数必须在${intervalDay}天以内"
                    DialogUtils.showMessage(this, errorMsg)
                    return
                }
                /**
                 * 条件过滤1
                 */
                if (intervalDay < useDay) {
                    val errorMsg = "该设置无效，有效期需在${intervalDay}天以内"
                    DialogUtils.showMessage(this, errorMsg)
                    return
                }

                // Receiver choices 1 and 3 never send card type ids, even if some came in from the
                // caller.
                when (receivePeople) {
                    1 -> {
                        cardTypeIds.clear()
                    }
                    3 -> {
                        cardTypeIds.clear()
                    }
                }

                val gson = Gson()
                // Gson writes weekList as a JSON array such as [1,3,0], the form setupViews parses
                // on the next visit.
                useWeek = gson.toJson(weekList)

                // These keys match the ones onCreate reads, so the caller can send the result back
                // unchanged to reopen this screen.
                val bundle = Bundle()
                bundle.putInt("use_begin_time", useBeginTime)
                bundle.putInt("use_end_time", useEndTime)
                bundle.putInt("use_show_day", useShowDay)
                bundle.putInt("use_day", useDay)
                bundle.putString("use_week", useWeek)
                bundle.putInt("receive_people", receivePeople)
                bundle.putStringArrayList("card_type_ids", cardTypeIds)

                val intent = Intent()
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            R.id.alli_more_setting_start_time_1 -> {
                showStartDatePicker()
            }
            R.id.alli_more_setting_end_time_1 -> {
                showEndDatePicker()
            }
            R.id.alli_more_setting_add_1 -> {
                // The plus button checks the window before the count moves. With neither time
                // chosen both are 0, so intervalDay is 0 and the first press fails the check
                // below.
                if (useBeginTime > useEndTime) {
                    val errorMsg = "抵券开始时间不能大于抵券结束时间"
                    DialogUtils.showMessage(this, errorMsg)
                    return
                }
                val intervalDay = Math.floor(((useEndTime - useBeginTime).toDouble() / 24 / 60 / 60).toDouble()).toInt()
                // Checks the value after the increment. With a 3-day window, useShowDay can reach
                // 3 but not 4.
                if (intervalDay < useShowDay + 1) {
                    val errorMsg = "该设置无效，需在${intervalDay}天以内"
                    DialogUtils.showMessage(this, errorMsg)
                    return
                }
                useShowDay++
                alli_more_setting_input_day_1.setText("${useShowDay}")
            }
            R.id.alli_more_setting_minus_1 -> {
                // Stops at 0, so the count never goes negative.
                if (useShowDay <= 0)
                    return
                useShowDay--
                alli_more_setting_input_day_1.setText("${useShowDay}")
            }
            R.id.alli_more_setting_add_2 -> {
                if (useBeginTime > useEndTime) {
                    val errorMsg = "抵券开始时间不能大于抵券结束时间"
                    DialogUtils.showMessage(this, errorMsg)
                    return
                }
                // Same window rule as the first counter, applied to useDay.
                val intervalDay = Math.floor(((useEndTime - useBeginTime).toDouble() / 24 / 60 / 60).toDouble()).toInt()
                if (intervalDay < useDay + 1) {
                    val errorMsg = "该设置无效，需在${intervalDay}天以内"
                    DialogUtils.showMessage(this, errorMsg)
                    return
                }
                useDay++
                alli_more_setting_input_day_2.setText("${useDay}")
            }
            R.id.alli_more_setting_minus_2 -> {
                if (useDay <= 0)
                    return
                useDay--
                alli_more_setting_input_day_2.setText("${useDay}")
            }
            // Each receiver button sets the value and updates all three check states itself, so
            // exactly one stays checked.
            R.id.alli_more_receive_1 -> {
                receivePeople = 1
                alli_more_receive_1.setChecked(true)
                alli_more_receive_2.setChecked(false)
                alli_more_receive_3.setChecked(false)
                alli_more_setting_recycle_view.setVisibility(View.GONE)
                // Leaving choice 2 drops any selected card type ids at once, not only on confirm.
                cardTypeIds.clear()
            }
            R.id.alli_more_receive_2 -> {
                receivePeople = 2
                alli_more_receive_1.setChecked(false)
                alli_more_receive_2.setChecked(true)
                alli_more_receive_3.setChecked(false)
                alli_more_setting_recycle_view.setVisibility(View.VISIBLE)
            }
            R.id.alli_more_receive_3 -> {
                receivePeople = 3
                alli_more_receive_1.setChecked(false)
                alli_more_receive_2.setChecked(false)
                alli_more_receive_3.setChecked(true)
                alli_more_setting_recycle_view.setVisibility(View.GONE)
                cardTypeIds.clear()
            }
        }
    }

    /**
     * The activity is passed to the presenter as its CardTypeView, so the callbacks below are
     * invoked on it.
     */
    override fun createPresenter() = createCardTypePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alli_coupon_more_setting)
        // With no extras, every field keeps its default: no times, zero counts, receiver 1 and
        // settings enabled.
        val bundle = intent?.extras

        if (bundle != null) {
            beginTime = bundle.getInt("begin_time", 0)
            endTime = bundle.getInt("end_time", 0)
            // This flag is read from the intent directly instead of from the bundle, but both come
            // from the same extras.
            invalidCoupon = intent.getBooleanExtra("is_invalid_coupon",false)
            useBeginTime = bundle.getInt("use_begin_time", 0)
            useEndTime = bundle.getInt("use_end_time", 0)
            useShowDay = bundle.getInt("use_show_day", 0)
            useDay = bundle.getInt("use_day", 0)
            useWeek = bundle.getString("use_week", "")
            receivePeople = bundle.getInt("receive_people", 1)
            // A missing list becomes an empty one, so cardTypeIds is never null.
            cardTypeIds = bundle.getStringArrayList("card_type_ids") ?: ArrayList()
            enableSetting = bundle.getBoolean("enable_setting", true)
        }
        // setupViews runs before setEditable, so the restored check states are applied
        // first and then locked when editing is disabled.
        setupViews()
        setEditable(enableSetting)
        // The calendars only set what the pickers first show: the start is now, and the end is now
        // plus 40 minutes plus one day. They are ready before any picker can be opened by a click.
        startCalendar = Calendar.getInstance(Locale.CHINA)
        startCalendar.timeInMillis = System.currentTimeMillis()
        endCalendar = Calendar.getInstance(Locale.CHINA)
        endCalendar.timeInMillis = System.currentTimeMillis() + 40 * 60 * 1000// 加40分钟
        endCalendar.add(Calendar.DAY_OF_MONTH, 1)
    }


    private fun setupViews() {
        // A zero time leaves the text view as the layout has it, so no timestamp 0 is formatted.
        if (useBeginTime != 0) {
            val beginTimeDateStr = DateUtil.formatTimestamp(useBeginTime, "yyyy-MM-dd HH:mm")
            alli_more_setting_start_time_1.setText(beginTimeDateStr)
        }
        if (useEndTime != 0) {
            val endTimeDateStr = DateUtil.formatTimestamp(useEndTime, "yyyy-MM-dd HH:mm")
            alli_more_setting_end_time_1.setText(endTimeDateStr)
        }
        alli_more_setting_input_day_1.setText("${useShowDay}")
        alli_more_setting_input_day_2.setText("${useDay}")
        if (useWeek.isNotBlank()) {
            // Malformed JSON makes JSONArray throw, and an entry that is not an integer makes
            // toInt throw, so use_week must be an array of integers.
            val weekData = JSONArray(useWeek)
            val weekDataWrapList = (0 until weekData.length()).map { weekData.optString(it) }
            for (weekDataWrap in weekDataWrapList) {
                weekList.add(weekDataWrap.toInt())
            }
            // Sorting only changes the restored order; the list is not sorted again after later
            // toggles.
            weekList.sort()

            // The boxes are checked before their listeners are attached, so restoring does not
            // call updateWeekList, and weekList is already filled above.
            for (day in weekList) {
                when (day) {
                    day1Value -> {
                        day1.setChecked(true)
                    }
                    day2Value -> {
                        day2.setChecked(true)
                    }
                    day3Value -> {
                        day3.setChecked(true)
                    }
                    day4Value -> {
                        day4.setChecked(true)
                    }
                    day5Value -> {
                        day5.setChecked(true)
                    }
                    day6Value -> {
                        day6.setChecked(true)
                    }
                    day7Value -> {
                        day7.setChecked(true)
                    }
                }
            }
        }
        // Any value other than 2 or 3 falls back to choice 1 checked with no ids; receivePeople
        // itself keeps the odd value.
        when (receivePeople) {
            1 -> {
                alli_more_receive_1.setChecked(true)
                cardTypeIds.clear()
            }
            2 -> {
                alli_more_receive_2.setChecked(true)
                alli_more_setting_recycle_view.setVisibility(View.VISIBLE)
            }
            3 -> {
                alli_more_receive_3.setChecked(true)
                cardTypeIds.clear()
            }
            else -> {
                alli_more_receive_1.setChecked(true)
                cardTypeIds.clear()
            }
        }

        alli_more_setting_start_time_1.setOnClickListener(this)
        alli_more_setting_end_time_1.setOnClickListener(this)

        alli_more_setting_add_1.setOnClickListener(this)
        alli_more_setting_minus_1.setOnClickListener(this)
        alli_more_setting_add_2.setOnClickListener(this)
        alli_more_setting_minus_2.setOnClickListener(this)

        alli_more_receive_1.setOnClickListener(this)
        alli_more_receive_2.setOnClickListener(this)
        alli_more_receive_3.setOnClickListener(this)

        day1.setOnCheckedChangeListener(weekChangeListener)
        day2.setOnCheckedChangeListener(weekChangeListener)
        day3.setOnCheckedChangeListener(weekChangeListener)
        day4.setOnCheckedChangeListener(weekChangeListener)
        day5.setOnCheckedChangeListener(weekChangeListener)
        day6.setOnCheckedChangeListener(weekChangeListener)
        day7.setOnCheckedChangeListener(weekChangeListener)
    }

    /**
     * init TabBar
     */
    override fun initTitle() {
        // The back area and the confirm text both route to onClick, where their ids choose finish
        // or the submit checks.
        commonBarTitle = findViewById(R.id.commonbar_title) as TextView
        commonBarTitle.setText("更多设置")

        commonBarBack = findViewById(R.id.commonbar_back) as LinearLayout
        commonBarBack.setOnClickListener(this)

        rightText = findViewById(R.id.commonbar_right_text) as TextView
        rightText.setText("确定")
        rightText.setOnClickListener(this)
        rightText.setVisibility(View.VISIBLE)
    }

    /**
     * Only closes the progress dialog and logs the count, which reads null when the list is null;
     * the types are not stored or shown.
     */
    override fun showCardTypes(cardTypes: List<CardType>?) {
        dismissMessageDialog()
        Log.d(TAG, "requestCardTypesSuccess cardTypes = ${cardTypes?.size}")
    }

    /**
     * Closes the progress dialog and shows the error text sent back by the presenter.
     */
    override fun showTypeError(response: String) {
        dismissMessageDialog()
        Log.d(TAG, "requestCardTypesFailure")
        val errorMsg = "无法获取卡类别\n$response"
        DialogUtils.showMessage(this, errorMsg)
    }

    protected fun createCardTypePresenter() = CardTypePresenter(this)

    /**
     *  取消
     */
    override fun onNetworkUnavailable() {
        // Closes any progress dialog before showing the network notice.
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this)
    }

    /**
     * 设置是否可编辑
     */
    private fun setEditable(on: Boolean) {
        // Each control gets the same flag for enabled, focusable and clickable, so a locked screen
        // neither responds to taps nor takes focus.
        alli_more_setting_start_time_1.setEnabled(on)
        alli_more_setting_add_1.setEnabled(on)
        alli_more_setting_minus_1.setEnabled(on)

        alli_more_setting_add_2.setEnabled(on)
        alli_more_setting_minus_2.setEnabled(on)

        alli_more_receive_1.setEnabled(on)
        alli_more_receive_2.setEnabled(on)
        alli_more_receive_3.setEnabled(on)

        day1.setEnabled(on)
        day2.setEnabled(on)
        day3.setEnabled(on)
        day4.setEnabled(on)
        day5.setEnabled(on)
        day6.setEnabled(on)
        day7.setEnabled(on)

        alli_more_setting_recycle_view.setEnabled(on)

        alli_more_setting_start_time_1.setFocusable(on)
        alli_more_setting_add_1.setFocusable(on)
        alli_more_setting_minus_1.setFocusable(on)

        alli_more_setting_add_2.setFocusable(on)
        alli_more_setting_minus_2.setFocusable(on)

        alli_more_receive_1.setFocusable(on)
        alli_more_receive_2.setFocusable(on)
        alli_more_receive_3.setFocusable(on)

        day1.setFocusable(on)
        day2.setFocusable(on)
        day3.setFocusable(on)
        day4.setFocusable(on)
        day5.setFocusable(on)
        day6.setFocusable(on)
        day7.setFocusable(on)

        alli_more_setting_recycle_view.setFocusable(on)

        alli_more_setting_start_time_1.setClickable(on)
        alli_more_setting_add_1.setClickable(on)
        alli_more_setting_minus_1.setClickable(on)

        alli_more_setting_add_2.setClickable(on)
        alli_more_setting_minus_2.setClickable(on)

        alli_more_receive_1.setClickable(on)
        alli_more_receive_2.setClickable(on)
        alli_more_receive_3.setClickable(on)

        day1.setClickable(on)
        day2.setClickable(on)
        day3.setClickable(on)
        day4.setClickable(on)
        day5.setClickable(on)
        day6.setClickable(on)
        day7.setClickable(on)

        alli_more_setting_recycle_view.setClickable(on)
        //失效卡券的结束时间不可编辑
        if (invalidCoupon){
            alli_more_setting_end_time_1?.setEnabled(false)
            alli_more_setting_end_time_1?.setFocusable(false)
            alli_more_setting_end_time_1.setClickable(false)
        }
        else{
            alli_more_setting_end_time_1?.setEnabled(true)
            alli_more_setting_end_time_1?.setFocusable(true)
            alli_more_setting_end_time_1.setClickable(true)
        }

    }

    /**
     * 起始时间日期选择
     */
    private fun showStartDatePicker() {
        // Cleared before the dialog opens, so the first callback of this dialog is handled.
        dateBusy = false
        val dialog = DatePickerDialog(this, dialogTheme,
                DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                    if (!dateBusy) {
                        dateBusy = true
                        // Days before today are rejected; today itself passes, and the exact time
                        // is checked in the time picker.
                        if (TimeUtils.today() > TimeUtils.startOfDayStamp(year, month, day)) {
                            showToast(getString(R.string.empty_errorstarttime))
                            return@OnDateSetListener
                        }
                        // Only the date fields change, so the hour and minute shown next come from
                        // startCalendar.
                        startCalendar.set(year, month, day)
                        showStartTimePicker()
                    }
                },
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH))
        dialog.setTitle(resources.getString(R.string.text_time_startset))
        dialog.show()
    }

    /**
     * 起始时间设置
     */
    private fun showStartTimePicker() {
        timeBusy = false
        val timePickerDialog = TimePickerDialog(
                this, dialogTheme,
                TimePickerDialog.OnTimeSetListener { timePicker, hour, minute ->
                    if (!timeBusy) {
                        timeBusy = true
                        // The stored date and the chosen hour and minute are combined into one
                        // stamp, which is checked against today, the coupon begin time and any
                        // chosen end before it is saved.
                        val dateTime = TimeUtils.dateTimeStamp(
                                startCalendar.get(Calendar.YEAR),
                                startCalendar.get(Calendar.MONTH),
                                startCalendar.get(Calendar.DAY_OF_MONTH),
                                hour, minute)
                        if (dateTime < TimeUtils.today()) {
                            showToast(getString(R.string.empty_errorstarttime))
                            return@OnTimeSetListener
                        }
                        if (dateTime < beginTime) {
                            showToast("抵券开始时间不能小于优惠券开始时间")
                            return@OnTimeSetListener
                        }
                        // While useEndTime is still 0 there is no end to compare with yet.
                        if (useEndTime != 0 && dateTime > useEndTime) {
                            showToast("开始时间不能大于结束时间")
                            return@OnTimeSetListener
                        }
                        // Saved only after every check passes, so a rejected choice leaves the
                        // previous start and text in place.
                        useBeginTime = dateTime
                        alli_more_setting_start_time_1.setText(DateUtil.formatTimestamp(dateTime, "yyyy-MM-dd HH:mm"))
                    }
                },
                startCalendar.get(Calendar.HOUR_OF_DAY),
                startCalendar.get(Calendar.MINUTE),
                true)
        timePickerDialog.setTitle(resources.getString(R.string.text_time_startset))
        timePickerDialog.show()
    }

    /**
     * 结束时间日期选择
     */
    private fun showEndDatePicker() {
        // Cleared before the dialog opens, in the same way as the start date picker.
        dateBusy = false
        val dialog = DatePickerDialog(this, dialogTheme,
                DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                    if (!dateBusy) {
                        dateBusy = true
                        // Uses > as the start picker does, so today is still accepted.
                        if (TimeUtils.today() > TimeUtils.dateStamp(year, month, day)) {
                            showToast(getString(R.string.empty_errorendtime))
                            return@OnDateSetListener
                        }
                        // This compares the end of the chosen day with the use start, so the
                        // start's own day passes. The exact time is checked again in the end time
                        // picker.
                        if (TimeUtils.endOfDay(year, month, day) < useBeginTime) {
                            showToast(getString(R.string.empty_errortime))
                            return@OnDateSetListener
                        }
                        // Keeps the time fields of endCalendar, which open at now plus 40 minutes
                        // until a time is chosen.
                        endCalendar.set(year, month, day)
                        showEndTimePicker()
                    }
                },
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH))
        dialog.setTitle(resources.getString(R.string.text_time_endset))
        dialog.show()

    }

    /**
     * 结束时间设置
     */
    private fun showEndTimePicker() {
        timeBusy = false
        val timePickerDialog = TimePickerDialog(
                this, dialogTheme,
                TimePickerDialog.OnTimeSetListener { timePicker, hour, minute ->
                    if (!timeBusy) {
                        timeBusy = true
                        // The final end stamp must not be before today, the use start or the
                        // coupon end time; an unset use start of 0 passes the second check.
                        val dateTime = TimeUtils.dateTimeStamp(
                                endCalendar.get(Calendar.YEAR),
                                endCalendar.get(Calendar.MONTH),
                                endCalendar.get(Calendar.DAY_OF_MONTH),
                                hour,
                                minute)
                        if (dateTime < TimeUtils.today()) {
                            showToast(getString(R.string.empty_errorendtime))
                            return@OnTimeSetListener
                        }
                        if (useBeginTime > dateTime) {
                            showToast("抵券结束时间不能早于抵券开始时间")
                            return@OnTimeSetListener
                        }
                        if (dateTime < endTime) {
                            showToast("抵券结束时间不能早于领券结束时间")
                            return@OnTimeSetListener
                        }
                        // Only a choice that passes all three checks replaces useEndTime and its
                        // text.
                        useEndTime = dateTime
                        alli_more_setting_end_time_1.setText(DateUtil.formatTimestamp(dateTime, "yyyy-MM-dd HH:mm"))
                    }
                },
                endCalendar.get(Calendar.HOUR_OF_DAY),
                endCalendar.get(Calendar.MINUTE),
                true)
        timePickerDialog.setTitle(resources.getString(R.string.text_time_endset))
        timePickerDialog.show()
    }

}
