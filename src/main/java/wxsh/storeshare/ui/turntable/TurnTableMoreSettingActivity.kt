/*
 * Edits the extra settings of a turntable entry and hands them back to the calling screen as an
 * activity result. The settings are a usage start and end time, two day counters, a set of
 * weekdays, and a receiver option with optional card types. onCreate copies the intent extras into
 * fields, restoreViewState pushes those fields into the views and attaches listeners, setEditable
 * may lock every control, and the presenter loads card types and reports back through
 * showCardTypes. The fields are the source of truth: the chained date and time pickers, the
 * plus/minus buttons and the weekday checkboxes all write to them. The confirm button validates
 * the fields and returns them in a Bundle.
 */
package wxsh.storeshare.ui.turntable

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_turn_table_more_setting.*
import org.json.JSONArray
import wxsh.storeshare.R
import wxsh.storeshare.beans.CardType
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.cardtype.CardTypePresenter
import wxsh.storeshare.mvp.cardtype.CardTypeView
import wxsh.storeshare.ui.adapter.allypk.CardTypeToggleAdapter
import wxsh.storeshare.util.DateUtil
import wxsh.storeshare.util.TimeUtils
import wxsh.storeshare.util.dialog.DialogUtils
import java.util.Calendar
import java.util.Locale

/**
 * Acts as its own click listener for every button and as the CardTypeView that CardTypePresenter
 * reports results to.
 */
class TurnTableMoreSettingActivity : MvpActivity<CardTypePresenter>(), View.OnClickListener, CardTypeView {

    private lateinit var commonBarTitle: TextView
    private lateinit var rightText: TextView
    private lateinit var commonBarBack: LinearLayout

    private var beginTime = 0L
    /**
     * Lower bound for the usage end time, checked in showEndTimePicker; 0 when the extra is
     * missing, which lets any end time pass that check.
     */
    private var endTime = 0L

    /**
     * Zero means not chosen yet: restoreViewState then leaves the label untouched, and confirm
     * refuses to finish.
     */
    private var useBeginTime = 0L
    private var useEndTime = 0L
    /**
     * Day counters kept between 0 and the whole-day length of the usage window by the plus/minus
     * handlers.
     */
    private var useShowDay = 0
    private var useDay = 0

    /**
     * Hold the date each picker opens on and the date picked in the date step, which the following
     * time step reads back.
     */
    private lateinit var startCalendar: Calendar
    private lateinit var endCalendar: Calendar

    /**
     * Guard flags so a picker callback is handled only once per dialog.
     */
    private var timePickerHandled = false
    private var datePickerHandled = false
    private val logTag = "AllyCouponMoreSetting"

    /**
     * JSON array text of day codes; it is parsed on open and rebuilt from weekList on confirm.
     */
    private var useWeek: String = ""
    /**
     * Receiver option 1, 2 or 3; only option 2 keeps card type ids in the result.
     */
    private var receivePeople = 1
    private var enableSetting = true
    private var cardTypeIds: ArrayList<String> = arrayListOf()

    private var cardTypes: ArrayList<CardType> = arrayListOf()
    /**
     * Built during field initialisation, before onCreate runs, and given the same list object that
     * showCardTypes later refills.
     */
    private var cardTypeAdapter = CardTypeToggleAdapter(this, cardTypes)

    /**
     * API 22 and above use the light alert dialog style; older devices fall back to the
     * AlertDialog theme constant.
     */
    private val pickerTheme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
    } else {
        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
    }

    /**
     * Codes stored in weekList and in the JSON; the seventh checkbox maps to 0 while the other six
     * map to 1 to 6.
     */
    private val day1Code = 1
    private val day2Code = 2
    private val day3Code = 3
    private val day4Code = 4
    private val day5Code = 5
    private val day6Code = 6
    private val day7Code = 0

    /**
     * Selected day codes without duplicates; updateWeekList keeps that rule.
     */
    private val weekList = arrayListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_turn_table_more_setting)
        // If there are no extras, every field keeps its initial default, for example receivePeople
        // 1 and enableSetting true.
        val bundle: Bundle? = intent?.extras
        bundle?.apply {
            beginTime = getLong("begin_time", 0)
            endTime = getLong("end_time", 0)
            useBeginTime = getLong("use_begin_time", 0)
            useEndTime = getLong("use_end_time", 0)
            useShowDay = getInt("use_show_day", 0)
            useDay = getInt("use_day", 0)
            useWeek = getString("use_week", "")
            receivePeople = getInt("receive_people", 1)
            cardTypeIds = getStringArrayList("card_type_ids") ?: arrayListOf()
            enableSetting = getBoolean("enable_setting", true)
        }

        // Restore runs before setEditable, so restored values still show when the
        // controls are then disabled.
        restoreViewState()
        setEditable(enableSetting)

        // The loading dialog is closed by whichever of showCardTypes, showTypeError or
        // onNetworkUnavailable the presenter calls.
        showMessageDialog()
        (presenter as CardTypePresenter).loadCardTypes()

        // Set after restoreViewState; that order is fine because the pickers that read these
        // calendars only open on later clicks.
        startCalendar = Calendar.getInstance(Locale.CHINA)
        startCalendar.timeInMillis = System.currentTimeMillis()
        endCalendar = Calendar.getInstance(Locale.CHINA)
        // The end picker opens one day and 40 minutes ahead: if the activity opens at 10:00 on the
        // 5th, it starts at 10:40 on the 6th.
        endCalendar.timeInMillis = System.currentTimeMillis() + 40 * 60 * 1000
        endCalendar.add(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * Copies the fields into the views, then wires the listeners; checkboxes are set before their
     * listener is attached.
     */
    private fun restoreViewState() {
        // restore start end time
        if (useBeginTime != 0L) {
            val startTimeStr = DateUtil.formatTimestampWithPattern(useBeginTime, "yyyy-MM-dd HH:mm")
            alli_more_setting_start_time_1.text = startTimeStr
        }
        if (useEndTime != 0L) {
            val endTimeStr = DateUtil.formatTimestampWithPattern(useEndTime, "yyyy-MM-dd HH:mm")
            alli_more_setting_end_time_1.text = endTimeStr
        }
        // restore useShowDay useDay
        alli_more_setting_input_day_1.setText("$useShowDay")
        alli_more_setting_input_day_2.setText("$useDay")
        // restore week
        if (!useWeek.isBlank()) {
            val array = JSONArray(useWeek)
            val stringList = (0 until array.length()).map {
                array.optString(it)
            }
            stringList.forEach {
                weekList.add(it.toInt())
            }
            // The checkboxes have no listener yet, so setting isChecked here does not call
            // updateWeekList; weekList is already filled directly above.
            weekList.sort()
            weekList.forEach {
                when (it) {
                    day1Code -> day1.isChecked = true
                    day2Code -> day2.isChecked = true
                    day3Code -> day3.isChecked = true
                    day4Code -> day4.isChecked = true
                    day5Code -> day5.isChecked = true
                    day6Code -> day6.isChecked = true
                    day7Code -> day7.isChecked = true
                }
            }
        }
        // restore receivePeople
        when (receivePeople) {
            1 -> {
                alli_more_receive_1.isChecked = true
                cardTypeIds.clear()
            }
            2 -> {
                alli_more_receive_2.isChecked = true
                alli_more_setting_recycle_view.visibility = View.VISIBLE
            }
            3 -> {
                alli_more_receive_3.isChecked = true
                cardTypeIds.clear()
            }
            else -> {
                alli_more_receive_1.isChecked = true
                cardTypeIds.clear()
            }
        }

        // restore cardTypes
        alli_more_setting_recycle_view.layoutManager = GridLayoutManager(this, 3)
        alli_more_setting_recycle_view.adapter = cardTypeAdapter

        // set event listeners
        alli_more_setting_start_time_1.setOnClickListener(this)
        alli_more_setting_end_time_1.setOnClickListener(this)
        alli_more_setting_add_1.setOnClickListener(this)
        alli_more_setting_minus_1.setOnClickListener(this)
        alli_more_setting_add_2.setOnClickListener(this)
        alli_more_setting_minus_2.setOnClickListener(this)
        alli_more_receive_1.setOnClickListener(this)
        alli_more_receive_2.setOnClickListener(this)
        alli_more_receive_3.setOnClickListener(this)
        day1.setOnCheckedChangeListener(dayCheckListener)
        day2.setOnCheckedChangeListener(dayCheckListener)
        day3.setOnCheckedChangeListener(dayCheckListener)
        day4.setOnCheckedChangeListener(dayCheckListener)
        day5.setOnCheckedChangeListener(dayCheckListener)
        day6.setOnCheckedChangeListener(dayCheckListener)
        day7.setOnCheckedChangeListener(dayCheckListener)
    }

    /**
     * Maps each weekday checkbox to its day code and keeps weekList in step with the checked
     * state.
     */
    private val dayCheckListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            when (button.id) {
                R.id.day1 -> updateWeekList(isChecked, day1Code)
                R.id.day2 -> updateWeekList(isChecked, day2Code)
                R.id.day3 -> updateWeekList(isChecked, day3Code)
                R.id.day4 -> updateWeekList(isChecked, day4Code)
                R.id.day5 -> updateWeekList(isChecked, day5Code)
                R.id.day6 -> updateWeekList(isChecked, day6Code)
                R.id.day7 -> updateWeekList(isChecked, day7Code)
            }
        }
    }

    /**
     * Adds a code only if absent and removes it by value; remove(Int) on this list removes the
     * element 0, not the element at index 0.
     */
    private fun updateWeekList(isChecked: Boolean, day: Int) {
        if (isChecked) {
            if (!weekList.contains(day)) {
                weekList.add(day)
            }
        } else {
            if (weekList.contains(day)) {
                weekList.remove(day)
            }
        }
    }

    /**
     * Handles the title bar buttons, the confirm button, the time labels, both counters and the
     * three receiver options.
     */
    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.commonbar_back -> finish()
            R.id.commonbar_right_text -> {
                // Checks run in order, and the first failure shows a message and keeps the screen
                // open: both times set, start not after end, then both counters within the window,
                // then at least one card type selected.
                if (0L == useBeginTime || 0L == useEndTime) {
                    DialogUtils.showMessage(this, "请填写奖品使用开始时间和结束时间")
                    return
                }
                if (useBeginTime > useEndTime) {
                    DialogUtils.showMessage(this, "奖品使用开始时间不能大于奖品使用结束时间")
                    return
                }
                // Whole days in the window, computed as the difference divided by 24*60*60 and
                // floored; a difference of 259200 gives 3, and 250000 gives 2.
                val dayTime: Int = Math.floor(((useEndTime - useBeginTime) / 24.0) / 60.0 / 60.0).toInt()
                if (dayTime < useShowDay) {
                    DialogUtils.showMessage(this, "该设置无效，奖品使用开始至结束的天数必须在${dayTime}天以内")
                    return
                }
                if (dayTime < useDay) {
                    DialogUtils.showMessage(this, "该设置无效，有效期需在${dayTime}天以内")
                    return
                }
                // The list is rebuilt from the card types that are currently selected.
                cardTypeIds.clear()
                cardTypes.forEach {
                    if (1 == it.is_selected) {
                        cardTypeIds.add(it.id.toString())
                    }
                }
                // This check runs before the option-based clearing below, so a card type must be
                // selected whichever receiver option is chosen.
                if (cardTypeIds.isEmpty()) {
                    DialogUtils.showMessage(this, "必须选择一个发放对象")
                    return
                }
                // Options 1 and 3 return an empty id list, so ids go back only with option 2.
                when (receivePeople) {
                    1 -> cardTypeIds.clear()
                    2 -> {}
                    3 -> cardTypeIds.clear()
                }
                // Serialises the current weekList, for example [1,3,0], in the order the days were
                // toggled.
                useWeek = Gson().toJson(weekList)
                // Uses the same keys onCreate reads, except begin_time, end_time and
                // enable_setting, which are not returned.
                val bundle: Bundle = Bundle()
                bundle.run {
                    putLong("use_begin_time", useBeginTime)
                    putLong("use_end_time", useEndTime)
                    putInt("use_show_day", useShowDay)
                    putInt("use_day", useDay)
                    putString("use_week", useWeek)
                    putInt("receive_people", receivePeople)
                    putStringArrayList("card_type_ids", cardTypeIds)
                }
                val resultIntent = Intent()
                resultIntent.putExtras(bundle)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
            R.id.alli_more_setting_start_time_1 -> {
                showStartDatePicker()
            }
            R.id.alli_more_setting_end_time_1 -> {
                showEndDatePicker()
            }
            R.id.alli_more_setting_add_1 -> {
                // With both times still 0, dayTime is 0, so the check below rejects the first
                // increment: 0 < 0 + 1.
                if (useBeginTime > useEndTime) {
                    DialogUtils.showMessage(this, "奖品使用结束时间不能早于奖品使用开始时间")
                    return
                }
                val dayTime: Int = Math.floor(((useEndTime - useBeginTime) / 24.0) / 60.0 / 60.0).toInt()
                // Allows a value up to dayTime: with a 3-day window, useShowDay can go 2 to 3 but
                // not 3 to 4.
                if (dayTime < useShowDay + 1) {
                    DialogUtils.showMessage(this, "该设置无效，需在${dayTime}天以内")
                    return
                }
                useShowDay++
                alli_more_setting_input_day_1.setText("$useShowDay")
            }
            R.id.alli_more_setting_minus_1 -> {
                // Stops at zero so the counter never goes negative; the same rule applies to
                // useDay below.
                if (useShowDay <= 0) {
                    return
                }
                useShowDay--
                alli_more_setting_input_day_1.setText("$useShowDay")
            }
            R.id.alli_more_setting_add_2 -> {
                if (useBeginTime > useEndTime) {
                    DialogUtils.showMessage(this, "奖品使用结束时间不能早于奖品使用开始时间")
                    return
                }
                val dayTime: Int = Math.floor(((useEndTime - useBeginTime) / 24.0) / 60.0 / 60.0).toInt()
                if (dayTime < useDay + 1) {
                    DialogUtils.showMessage(this, "该设置无效，需在${dayTime}天以内")
                    return
                }
                useDay++
                alli_more_setting_input_day_2.setText("$useDay")
            }
            R.id.alli_more_setting_minus_2 -> {
                if (useDay <= 0) {
                    return
                }
                useDay--
                alli_more_setting_input_day_2.setText("$useDay")
            }
            // The three options act as one radio group; choosing 1 or 3 hides the grid and drops
            // any ids already collected.
            R.id.alli_more_receive_1 -> {
                receivePeople = 1
                alli_more_receive_1.isChecked = true
                alli_more_receive_2.isChecked = false
                alli_more_receive_3.isChecked = false
                alli_more_setting_recycle_view.visibility = View.GONE
                cardTypeIds.clear()
            }
            R.id.alli_more_receive_2 -> {
                receivePeople = 2
                alli_more_receive_1.isChecked = false
                alli_more_receive_2.isChecked = true
                alli_more_receive_3.isChecked = false
                alli_more_setting_recycle_view.visibility = View.VISIBLE
            }
            R.id.alli_more_receive_3 -> {
                receivePeople = 3
                alli_more_receive_1.isChecked = false
                alli_more_receive_2.isChecked = false
                alli_more_receive_3.isChecked = true
                alli_more_setting_recycle_view.visibility = View.GONE
                cardTypeIds.clear()
            }
        }
    }

    /**
     * Sets up the title bar; its back and confirm buttons are not affected by setEditable.
     */
    override fun initTitle() {
        commonBarTitle = findViewById(R.id.commonbar_title) as TextView
        commonBarTitle.setText("更多设置")
        commonBarBack = findViewById(R.id.commonbar_back) as LinearLayout
        commonBarBack.setOnClickListener(this)

        rightText = findViewById(R.id.commonbar_right_text) as TextView
        rightText.setText("确定")
        rightText.setOnClickListener(this)
        rightText.visibility = View.VISIBLE
    }

    /**
     * Closes the loading dialog opened in onCreate and marks which card types start as selected.
     */
    override fun showCardTypes(cardTypes: List<CardType>?) {
        dismissMessageDialog()
        Log.d(logTag, "requestCardTypesSuccess cardTypes = ${cardTypes?.size}")
        // The list is cleared and refilled in place, so the field keeps pointing to the same list
        // object that was given to CardTypeToggleAdapter.
        this@TurnTableMoreSettingActivity.cardTypes.clear()
        cardTypes?.let {
            this@TurnTableMoreSettingActivity.cardTypes.addAll(it)
        }
        // set default selected all
        if (cardTypeIds.isEmpty()) {
            this@TurnTableMoreSettingActivity.cardTypes.forEach { it.is_selected = 1 }
        } else {
            val selectedCardTypes = this@TurnTableMoreSettingActivity.cardTypes.filter {
                cardTypeIds.contains(it.id.toString())
            }
            selectedCardTypes.forEach { it.is_selected = 1 }
        }
        cardTypeAdapter.notifyDataSetChanged()
    }

    /**
     * Closes the loading dialog and shows the error text from the presenter beneath a fixed
     * message.
     */
    override fun showTypeError(response: String) {
        dismissMessageDialog()
        Log.d(logTag, "requestCardTypesFailure")
        DialogUtils.showMessage(this, "无法获取卡类别\n$response")
    }

    override fun createPresenter(): CardTypePresenter = CardTypePresenter(this)

    /**
     * Closes the loading dialog before showing the notice dialog.
     */
    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this)
    }

    /**
     * Sets enabled, focusable and clickable together on every editable control, and passes the
     * same flag to the adapter.
     */
    private fun setEditable(enabled: Boolean) {
        alli_more_setting_start_time_1.isEnabled = enabled
        alli_more_setting_end_time_1.isEnabled = enabled
        alli_more_setting_add_1.isEnabled = enabled
        alli_more_setting_minus_1.isEnabled = enabled
        alli_more_setting_add_2.isEnabled = enabled
        alli_more_setting_minus_2.isEnabled = enabled
        alli_more_receive_1.isEnabled = enabled
        alli_more_receive_2.isEnabled = enabled
        alli_more_receive_3.isEnabled = enabled
        day1.isEnabled = enabled
        day2.isEnabled = enabled
        day3.isEnabled = enabled
        day4.isEnabled = enabled
        day5.isEnabled = enabled
        day6.isEnabled = enabled
        day7.isEnabled = enabled
        alli_more_setting_recycle_view.isEnabled = enabled
        cardTypeAdapter.setEnabled(enabled)

        alli_more_setting_start_time_1.isFocusable = enabled
        alli_more_setting_end_time_1.isFocusable = enabled
        alli_more_setting_add_1.isFocusable = enabled
        alli_more_setting_minus_1.isFocusable = enabled
        alli_more_setting_add_2.isFocusable = enabled
        alli_more_setting_minus_2.isFocusable = enabled
        alli_more_receive_1.isFocusable = enabled
        alli_more_receive_2.isFocusable = enabled
        alli_more_receive_3.isFocusable = enabled
        day1.isFocusable = enabled
        day2.isFocusable = enabled
        day3.isFocusable = enabled
        day4.isFocusable = enabled
        day5.isFocusable = enabled
        day6.isFocusable = enabled
        day7.isFocusable = enabled
        alli_more_setting_recycle_view.isFocusable = enabled

        alli_more_setting_start_time_1.isClickable = enabled
        alli_more_setting_end_time_1.isClickable = enabled
        alli_more_setting_add_1.isClickable = enabled
        alli_more_setting_minus_1.isClickable = enabled
        alli_more_setting_add_2.isClickable = enabled
        alli_more_setting_minus_2.isClickable = enabled
        alli_more_receive_1.isClickable = enabled
        alli_more_receive_2.isClickable = enabled
        alli_more_receive_3.isClickable = enabled
        day1.isClickable = enabled
        day2.isClickable = enabled
        day3.isClickable = enabled
        day4.isClickable = enabled
        day5.isClickable = enabled
        day6.isClickable = enabled
        day7.isClickable = enabled
        alli_more_setting_recycle_view.isClickable = enabled
    }

    /**
     * First of a two-step chain: the date chosen here is stored in startCalendar, then
     * showStartTimePicker opens for the hour and minute.
     */
    private fun showStartDatePicker() {
        // Reset each time the dialog opens, so the guard only blocks repeat callbacks from this
        // dialog.
        datePickerHandled = false
        val datePickerDialog = DatePickerDialog(this, pickerTheme, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                if (!datePickerHandled) {
                    datePickerHandled = true
                    // startCalendar keeps this date even if the time step then rejects the result,
                    // so the next picker opens on it.
                    startCalendar.set(year, month, dayOfMonth)
                    showStartTimePicker()
                }
            }
        }, startCalendar[Calendar.YEAR], startCalendar[Calendar.MONTH],
                startCalendar[Calendar.DAY_OF_MONTH])
        datePickerDialog.setTitle(resources.getString(R.string.text_time_startset))
        datePickerDialog.show()
    }

    private fun showStartTimePicker() {
        timePickerHandled = false
        val timePickerDialog = TimePickerDialog(this, pickerTheme, object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                if (!timePickerHandled) {
                    timePickerHandled = true
                    val timestamp = TimeUtils.getTimestamp(startCalendar[Calendar.YEAR],
                            startCalendar[Calendar.MONTH], startCalendar[Calendar.DAY_OF_MONTH],
                            hourOfDay, minute)
                    val startTime = timestamp.toLong()
                    // Rejects a start later than an existing end; with no end set (0) any start is
                    // accepted.
                    if (this@TurnTableMoreSettingActivity.useEndTime != 0L && startTime > this@TurnTableMoreSettingActivity.useEndTime) {
                        showToast("开始时间不能大于结束时间")
                        return
                    }
                    this@TurnTableMoreSettingActivity.useBeginTime = startTime
                    alli_more_setting_start_time_1.text = DateUtil.formatTimestampWithPattern(timestamp.toLong(), "yyyy-MM-dd HH:mm")
                }
            }
        }, startCalendar[Calendar.HOUR_OF_DAY], startCalendar[Calendar.MINUTE], true)
        timePickerDialog.setTitle(resources.getString(R.string.text_time_startset))
        timePickerDialog.show()
    }

    /**
     * First step for the end time; the chosen date is stored only if that day's end is not before
     * useBeginTime.
     */
    private fun showEndDatePicker() {
        datePickerHandled = false
        val datePickerDialog = DatePickerDialog(this, pickerTheme, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                if (!datePickerHandled) {
                    datePickerHandled = true
                    // This is a date-level check of the chosen day's end against useBeginTime, so
                    // the start's own day passes. The exact minute is checked again after the time
                    // is chosen.
                    val chooseTimestamp = TimeUtils.getEndOfDay(year, month, dayOfMonth)
                    if (chooseTimestamp < useBeginTime) {
                        showToast(getString(R.string.empty_errortime))
                    } else {
                        // On success only the date fields change; the hour and minute stay as they
                        // were, so the time picker opens on them.
                        endCalendar.set(year, month, dayOfMonth)
                        showEndTimePicker()
                    }
                }
            }
        }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.setTitle(resources.getString(R.string.text_time_endset))
        datePickerDialog.show()
    }

    /**
     * Stores useEndTime only after two checks: not before useBeginTime, and not before endTime
     * from the extras.
     */
    private fun showEndTimePicker() {
        timePickerHandled = false
        val timePickerDialog = TimePickerDialog(this, pickerTheme, object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                if (!timePickerHandled) {
                    timePickerHandled = true
                    val timestamp = TimeUtils.getTimestamp(endCalendar[Calendar.YEAR],
                            endCalendar[Calendar.MONTH], endCalendar[Calendar.DAY_OF_MONTH],
                            hourOfDay, minute)
                    if (this@TurnTableMoreSettingActivity.useBeginTime > timestamp.toLong()) {
                        showToast("奖品使用结束时间不能早于奖品使用开始时间")
                        return
                    }
                    // With endTime equal to an activity ending at 18:00, picking 17:59 on the same
                    // day is rejected even if it is after the usage start.
                    if (timestamp.toLong() < endTime) {
                        showToast("奖品使用结束时间不能早于活动结束时间")
                        return
                    }
                    this@TurnTableMoreSettingActivity.useEndTime = timestamp.toLong()
                    alli_more_setting_end_time_1.text = DateUtil.formatTimestampWithPattern(timestamp.toLong(), "yyyy-MM-dd HH:mm")
                }
            }
        }, endCalendar[Calendar.HOUR_OF_DAY], endCalendar[Calendar.MINUTE], true)
        timePickerDialog.setTitle(resources.getString(R.string.text_time_endset))
        timePickerDialog.show()
    }

}
