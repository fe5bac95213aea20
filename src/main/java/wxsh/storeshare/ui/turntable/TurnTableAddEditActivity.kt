/*
 * Screen for creating or editing a prize wheel (转盘). The user picks 3 to 6 segments, fills
 * segments with awards through a type dialog and an award editor, and sets the title, description,
 * limit count and start and end times. Further usage rules come from a more-settings screen. A
 * nonzero "turnTableId" extra loads an existing wheel through the presenter. Submitting first
 * uploads award images, and onImagesUploaded then builds the request and calls update or create
 * depending on turnTable's id. Each presenter callback closes the loading dialog that the request
 * opened.
 */
package wxsh.storeshare.ui.turntable

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.flyco.dialog.listener.OnBtnClickL
import java.util.Calendar
import java.util.Locale
import wxsh.storeshare.R
import wxsh.storeshare.beans.turntable.TurnTableAwardEntity
import wxsh.storeshare.beans.turntable.TurnTableListItemEntity
import wxsh.storeshare.beans.turntable.TurnTableMidEntity
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.turntable.TurnTableEditView
import wxsh.storeshare.mvp.turntable.TurnTablePresenter
import wxsh.storeshare.util.DateUtil
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.TimeUtils
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.util.dialog2.TurnTableDialog
import wxsh.storeshare.view.TurnTableView
import wxsh.storeshare.view.popup.TextListPopupWindow

class TurnTableAddEditActivity : MvpActivity<TurnTablePresenter>(), TurnTableEditView {

    /**
     * Guards for the picker callbacks. Each picker method clears its flag before showing a dialog,
     * and the listener sets it on the first call, so any further callback from the same dialog
     * does nothing and the follow-up picker opens only once.
     */
    private var timeSetHandled = false
    private var dateSetHandled = false
    /**
     * Material alert theme on API 21 and later, device-default light theme below. All four date
     * and time pickers use it.
     */
    private val dialogTheme: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        android.R.style.Theme_Material_Dialog_Alert
    } else {
        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
    }

    /**
     * Usage window and rules edited on TurnTableMoreSettingActivity. They are sent to it as extras
     * under request 22, read back in onActivityResult and formatted into the create or update
     * call. receivePeople falls back to 1 wherever it is read.
     */
    private var useBeginTime: Long = 0
    private var useEndTime: Long = 0
    private var useShowDay: Int = 0
    private var useDay: Int = 0
    private var useWeek = ""
    private var receivePeople: Int = 1
    private var cardTypeIds = ArrayList<String>()

    /**
     * Sent as enable_setting to the more-settings screen; nothing in this class changes it from
     * true.
     */
    private var enableSetting: Boolean = true

    /**
     * Carries only the id until onLoaded replaces it with the loaded entity. A nonzero id makes
     * onImagesUploaded update instead of create.
     */
    private var turnTable: TurnTableListItemEntity? = TurnTableListItemEntity()
    /**
     * Awards of the loaded wheel; onLoaded rebuilds it and hands it to turnTableView.setItemList.
     */
    private var awardList = ArrayList<TurnTableAwardEntity>()

    // 转盘个数
    private var tableCount = 3
    // 开始、结束时间
    private var beginTime = 0L
    private var endTime = 0L

    // 通用
    private lateinit var titleText: TextView
    private lateinit var backButton: LinearLayout
    private lateinit var rightButton: ImageView

    // 我的转盘-头部
    private lateinit var turnTableView: TurnTableView
    private lateinit var threeTableRadio: RadioButton
    private lateinit var fourTableRadio: RadioButton
    private lateinit var fiveTableRadio: RadioButton
    private lateinit var sixTableRadio: RadioButton

    private lateinit var titleEditText: EditText
    // 其他布局
    private lateinit var moreSettingLayout: LinearLayout
    private lateinit var descEditText: EditText
    private lateinit var limitCountEditText: EditText
    private lateinit var startTimeText: TextView
    private lateinit var endTimeText: TextView
    private lateinit var publishButton: Button

    /**
     * Each calendar holds the date chosen in its date picker and supplies the initial values of
     * that side's date and time pickers. The chosen hour and minute are not written back into
     * them.
     */
    private lateinit var startCalendar: Calendar
    private lateinit var endCalendar: Calendar

    /**
     * Created on first use by showAwardMenu and reused afterwards.
     */
    private var awardPopup:TextListPopupWindow? = null

    public override fun createPresenter(): TurnTablePresenter {
        return TurnTablePresenter(this)
    }

    /**
     * Closes any loading dialog before the notice, as the other presenter callbacks do.
     */
    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this)
    }

    /**
     * A missing extra or an id of 0 leaves the screen in create mode. Otherwise a loading dialog
     * is shown and the result arrives in onLoaded. initCalendars runs before the load, so
     * bindTurnTable later overwrites its defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_turn_table_detail_edit)
        turnTable?.id = intent?.extras?.getLong("turnTableId") ?: 0
        initViews()
        initCalendars()
        turnTable?.let {
            if (0L == turnTable?.id) {
                return@let
            }
            showMessageDialog()
            presenter.loadTurnTable(it.id)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes through the back button's click, so it gets the same save-or-discard dialog
        // instead of closing at once. The switch is on event?.keyCode, so a null event falls to
        // the default branch.
        return when(event?.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                backButton.performClick()
                true
            } else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * Wires the title bar, the four segment-count radios, the form fields and the publish button
     * to commonClickListener. It builds the wheel with the default tableCount of 3 before any data
     * is loaded.
     */
    private fun initViews() {
        // 通用
        this.titleText = findViewById(R.id.commonbar_title)
        this.backButton = findViewById(R.id.commonbar_back)
        this.rightButton = findViewById(R.id.commonbar_right_btn)
        this.titleText.text = "创建转盘"
        this.rightButton.setImageResource(R.drawable.icon_turn_table_module)
        this.backButton.setOnClickListener(commonClickListener)
        this.rightButton.setOnClickListener(commonClickListener)

        // 转盘界面 Begin
        this.turnTableView = findViewById(R.id.turnTableCustomView)
        this.threeTableRadio = findViewById(R.id.threeTableBtn)
        this.fourTableRadio = findViewById(R.id.fourTableBtn)
        this.fiveTableRadio = findViewById(R.id.fiveTableBtn)
        this.sixTableRadio = findViewById(R.id.sixTableBtn)
        // 转盘界面 End

        // 其他布局 Begin
        this.titleEditText = findViewById(R.id.addTitleET)
        this.limitCountEditText = findViewById(R.id.tTLimitCountET)
        this.moreSettingLayout = findViewById(R.id.tTDetailMoreSetting)
        this.descEditText = findViewById(R.id.tTDetailDescET)
        this.startTimeText = findViewById(R.id.tTDetailStartTimeTV)
        this.endTimeText = findViewById(R.id.tTDetailEndTimeTV)
        this.publishButton = findViewById(R.id.publishBtn)
        // 其他布局 End
        this.turnTableView.setViews(tableCount)
        this.turnTableView.setOnItemClickListener(ttItemClickListener)
        this.threeTableRadio.setOnClickListener(commonClickListener)
        this.fourTableRadio.setOnClickListener(commonClickListener)
        this.fiveTableRadio.setOnClickListener(commonClickListener)
        this.sixTableRadio.setOnClickListener(commonClickListener)
        this.moreSettingLayout.setOnClickListener(commonClickListener)
        this.descEditText.setOnClickListener(commonClickListener)
        this.startTimeText.setOnClickListener(commonClickListener)
        this.endTimeText.setOnClickListener(commonClickListener)
        this.publishButton.setOnClickListener(commonClickListener)
    }

    /**
     * Start defaults to now, and endCalendar is set 40 minutes plus one day ahead to seed the end
     * pickers. The second values stored in beginTime and endTime fill the hints and become the use
     * window's starting values.
     */
    private fun initCalendars() {
        startCalendar = Calendar.getInstance(Locale.CHINA)
        startCalendar.timeInMillis = System.currentTimeMillis()

        endCalendar = Calendar.getInstance(Locale.CHINA)
        // 40 * 60 * 1000 is 2,400,000 ms, i.e. 40 minutes, before the extra day is added.
        endCalendar.timeInMillis = System.currentTimeMillis() + 40 * 60 * 1000
        endCalendar.add(Calendar.DATE, 1)
        //保存开始时间戳,结束时间戳
        beginTime = startCalendar.timeInMillis / 1000
        endTime = startCalendar.timeInMillis / 1000
        startTimeText.hint = DateUtil.formatTimestampWithPattern(beginTime, "yyyy-MM-dd HH:mm")
        endTimeText.hint = DateUtil.formatTimestampWithPattern(endTime, "yyyy-MM-dd HH:mm")
        this.useBeginTime = this.beginTime
        this.useEndTime = this.endTime
    }

    /**
     * Fills the form from a loaded wheel. The equal code maps 001 to 004 onto 3 to 6 segments, the
     * inverse of the mapping in onImagesUploaded; any other code keeps the current tableCount.
     * Times arrive as yyyy-MM-dd HH:mm text and are parsed back into the numeric fields used by
     * the pickers and the submit.
     */
    private fun bindTurnTable(turnTableMid: TurnTableMidEntity?) {
        val turnTable = turnTableMid?.turnTable
        this.titleEditText.setText(turnTable?.name ?: "")
        when (turnTable?.equal) {
            "001" -> {
                this.tableCount = 3
                this.turnTableView.setViews(tableCount)
            }
            "002" -> {
                this.tableCount = 4
                this.turnTableView.setViews(tableCount)
            }
            "003" -> {
                this.tableCount = 5
                this.turnTableView.setViews(tableCount)
            }
            "004" -> {
                this.tableCount = 6
                this.turnTableView.setViews(tableCount)
            }
        }
        this.startTimeText.setText(turnTable?.begin_time)
        this.endTimeText.setText(turnTable?.end_time)
        this.limitCountEditText.setText(turnTable?.limit_time)
        this.descEditText.setText(turnTable?.desc)

        beginTime = DateUtil.parseToTimestamp(turnTable?.begin_time, "yyyy-MM-dd HH:mm");
        endTime = DateUtil.parseToTimestamp(turnTable?.end_time, "yyyy-MM-dd HH:mm");
        useBeginTime = DateUtil.parseToTimestamp(turnTable?.use_begin_time, "yyyy-MM-dd HH:mm");
        useEndTime = DateUtil.parseToTimestamp(turnTable?.use_end_time, "yyyy-MM-dd HH:mm");
        useShowDay = turnTable?.use_show_day ?: 0
        useDay = turnTable?.use_day ?: 0
        useWeek = turnTable?.use_week ?: ""
        receivePeople = turnTable?.receive_people ?: 1
        // A card_type such as "12,15" adds the entries 12 and 15 to whatever cardTypeIds already
        // holds. An empty string adds nothing.
        turnTable?.card_type?.let {
            if (it.isNotEmpty()) {
                cardTypeIds.addAll(it.split(","))
            }
        }
    }

    /**
     * One listener for every clickable view, dispatched by view id.
     */
    private val commonClickListener = View.OnClickListener{ view ->
        when(view.id) {
            R.id.commonbar_back -> {
                val dialog = DialogUtils.buildTwoButtonDialog(this@TurnTableAddEditActivity, "提示", "是否需要保存此次操作", "否", "是")
                // Listeners follow button order: the first is "否", which leaves without saving;
                // the second is "是", which saves with isSave true. The finish for "是" happens in
                // onSaved.
                dialog.setOnBtnClickL(* arrayOf<OnBtnClickL>(object : OnBtnClickL {
                    override fun onBtnClick() {
                        dialog.dismiss()
                        finish()
                    }
                },object: OnBtnClickL {
                    override fun onBtnClick() {
                        dialog.dismiss()
                        submitTurnTable(1, true)
                    }
                }))
                dialog.show()
            }
            // Each radio passes the current count and the tapped count to confirmTableStyleChange.
            // tableCount changes only if that method accepts the change.
            R.id.threeTableBtn -> {
                confirmTableStyleChange(tableCount, 3)
            }
            R.id.fourTableBtn -> {
                confirmTableStyleChange(tableCount, 4)
            }
            R.id.fiveTableBtn -> {
                confirmTableStyleChange(tableCount, 5)
            }
            R.id.sixTableBtn -> {
                confirmTableStyleChange(tableCount, 6)
            }
            R.id.tTDetailStartTimeTV -> {
                showStartDatePicker()
            }
            R.id.tTDetailEndTimeTV -> {
                showEndDatePicker()
            }
            // Opens the template screen under request code 23; onActivityResult has branches only
            // for 21 and 22.
            R.id.commonbar_right_btn -> {
                val intent = Intent(this@TurnTableAddEditActivity, TurnTableModuleActivity::class.java)
                startActivityForResult(intent, 23)
            }
            // Sends the current time window and use settings so the more-settings screen starts
            // from them. Its result returns under request 22.
            R.id.tTDetailMoreSetting -> {
                val bundle = Bundle()
                bundle.putLong("begin_time", beginTime)
                bundle.putLong("end_time", endTime)
                bundle.putLong("use_begin_time", this.useBeginTime)
                bundle.putLong("use_end_time", this.useEndTime)
                bundle.putInt("use_show_day", this.useShowDay)
                bundle.putInt("use_day", this.useDay)
                bundle.putString("use_week", this.useWeek)
                bundle.putInt("receive_people", this.receivePeople)
                bundle.putBoolean("enable_setting", this.enableSetting)
                bundle.putStringArrayList("card_type_ids", this.cardTypeIds)
                val intent = Intent(this, TurnTableMoreSettingActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 22)
            }
            // Only the two time texts are checked here. The title and description may be empty,
            // and an empty limit count is sent as 0. Publishing calls submitTurnTable with state 0
            // and isSave false.
            R.id.publishBtn -> {
                if (startTimeText.text.toString().isBlank()) {
                    DialogUtils.showMessage(this, "请填写开始时间")
                    return@OnClickListener
                }
                if (endTimeText.text.toString().isBlank()) {
                    DialogUtils.showMessage(this, "请填写结束时间")
                    return@OnClickListener
                }
                submitTurnTable(0, false)
            }
        }
    }

    /**
     * An empty segment opens TurnTableDialog to pick an award type for that position. A filled
     * segment opens the menu to change or edit its award.
     */
    private val ttItemClickListener = object : TurnTableView.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            val award = turnTableView.getAward(position)
            if (award == null) {
                // 新建
                TurnTableDialog(this@TurnTableAddEditActivity, position).build().apply {
                    setListener(dialogItemClickListener)
                }.show()
            } else {
                // 编辑
                showAwardMenu(award)
            }
        }
    }

    /**
     * Starts the award editor with a fresh entity that carries only the segment position and the
     * chosen type. The finished award comes back under request 21 and is added to the wheel.
     */
    private val dialogItemClickListener = object : TurnTableDialog.OnDialogItemSelectListener {
        override fun onItemSelected(typeId: Int, position: Int) {
            val intent = Intent(this@TurnTableAddEditActivity, TurnTableAddAwardActivity::class.java)
            val awardBean = TurnTableAwardEntity().apply {
                this.position = position
                type = typeId
            }
            intent.putExtra("award_bean", awardBean)
            startActivityForResult(intent, 21)
        }
    }

    /**
     * Handles the two-row award menu. showAwardMenu sets selectedAward just before showing the
     * popup, and row 0's !! relies on that.
     */
    private val popupWindowItemClickListener = object : TextListPopupWindow.OnItemPickListener {
        private var selectedAward: TurnTableAwardEntity? = null

        fun setSelectedAward(item: TurnTableAwardEntity?) {
            selectedAward = item
        }

        // The value passed as id is the row index. Row 0 reopens the type dialog at the same
        // position so a new award can be built there. Row 1 opens the editor on the existing
        // award. Both paths end in request 21.
        override fun onItemPicked(parent: AdapterView<*>, view: View, id: Int, position: Long) {
            when(id) {
                0 -> {
                    TurnTableDialog(this@TurnTableAddEditActivity, selectedAward!!.position).build().apply {
                        setListener(dialogItemClickListener)
                    }.show()
                }
                1 -> {
                    val intent = Intent(this@TurnTableAddEditActivity, TurnTableAddAwardActivity::class.java)
                    intent.putExtra("award_bean", selectedAward)
                    startActivityForResult(intent, 21)
                }
            }
        }
    }

    /**
     * 弹出奖品操作菜单
     */
    private fun showAwardMenu(award: TurnTableAwardEntity?) {
        if (awardPopup == null) {
            awardPopup = TextListPopupWindow(this, popupWindowItemClickListener)
            awardPopup?.setData(listOf("修改奖品", "重新编辑"))
        }
        // The popup is reused, so the selected award must be replaced on every call before it is
        // shown.
        popupWindowItemClickListener.setSelectedAward(award)
        awardPopup?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Any result other than RESULT_OK, including a cancelled editor, leaves the state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) return

        when (requestCode) {
            21 -> {
                // 转盘奖品添加完成回调
                data?.extras?.getParcelable<TurnTableAwardEntity>("award_bean")?.let {
                    turnTableView.addAward(it)
                }
            }
            22 -> {
                // 转盘更多设置完成回调
                data?.extras?.let {
                    // The defaults mirror the field defaults, so a missing key resets that value
                    // to 0, an empty string or 1 instead of keeping the previous value.
                    useBeginTime = it.getLong("use_begin_time", 0L)
                    useEndTime = it.getLong("use_end_time", 0L)
                    useShowDay = it.getInt("use_show_day", 0)
                    useDay = it.getInt("use_day", 0)
                    useWeek = it.getString("use_week", "")
                    receivePeople = it.getInt("receive_people", 1)
                    cardTypeIds = it.getStringArrayList("card_type_ids")
                }
            }
        }
    }

    /**
     * Changing the segment count clears the wheel. If the wheel holds an award, the user must
     * confirm. Cancelling, or closing the dialog with back, rechecks the radio for origin, since
     * the tapped radio is already checked. Confirming resets the items and rebuilds with final. An
     * empty wheel switches at once. Example: 4 segments with awards, tap six, cancel:
     * fourTableRadio is checked again and tableCount stays 4.
     */
    private fun confirmTableStyleChange(origin: Int, final: Int) {
        if (!turnTableView.isEmpty()) {
            DialogUtils.createInfoDialog(this, "确定要更换转盘等分样式吗?\n编辑的奖品信息将会丢失。", "取消", "确定").apply {

                setOnBtnClickL(* arrayOf<OnBtnClickL>(object : OnBtnClickL {
                    override fun onBtnClick() {
                        this@apply.dismiss()
                        selectTableRadio(origin)
                    }
                }, object : OnBtnClickL {
                    override fun onBtnClick() {
                        this@apply.dismiss()
                        // 刷新转盘选项
                        this@TurnTableAddEditActivity.tableCount = final

                        this@TurnTableAddEditActivity.turnTableView.resetItems()
                        this@TurnTableAddEditActivity.turnTableView.setViews(tableCount)
                    }
                }))
                // No dismiss animation, and touches outside do not close the dialog, so only the
                // two buttons or a cancel end it. All three leave the radios matching tableCount.
                dismissAnim(null as com.flyco.animation.BaseAnimatorSet?)
                setCanceledOnTouchOutside(false)
                setOnCancelListener{
                    selectTableRadio(origin)
                }
            }
        } else {
            this@TurnTableAddEditActivity.tableCount = final
            this@TurnTableAddEditActivity.turnTableView.resetItems()
            this@TurnTableAddEditActivity.turnTableView.setViews(tableCount)
        }
    }

    /**
     * Clears all four radios, then checks the one for origin; a value outside 3 to 6 leaves none
     * checked.
     */
    private fun selectTableRadio(origin: Int) {
        this.threeTableRadio.isChecked = false
        this.fourTableRadio.isChecked = false
        this.fiveTableRadio.isChecked = false
        this.sixTableRadio.isChecked = false
        when (origin) {
            3 -> {
                if (!this.threeTableRadio.isChecked) {
                    this.threeTableRadio.isChecked = true
                }
            }
            4 -> {
                if (!this.fourTableRadio.isChecked) {
                    this.fourTableRadio.isChecked = true
                }
            }
            5 -> {
                if (!this.fiveTableRadio.isChecked) {
                    this.fiveTableRadio.isChecked = true
                }
            }
            6 -> {
                if (!this.sixTableRadio.isChecked) {
                    this.sixTableRadio.isChecked = true
                }
            }
        }
    }

    companion object

    /**
     * @param state 0：发布，1：保存
     */
    private fun submitTurnTable(state: Int, isSave: Boolean) {
        val list = ArrayList<TurnTableAwardEntity>()
        // Saving (state 1) always passes the check. Publishing passes as soon as any segment is
        // empty or holds an award whose type is not 4, so it fails only when every segment holds a
        // type-4 award. Example with 3 segments: type 4, empty, type 4 passes on the empty one and
        // posts a list of two awards.
        var hasDetail = state == 1

        val turnAwardSize = this.turnTableView.getSize()

        for (i in 0 until turnAwardSize) {
            val award = turnTableView.getAward(i)
            if (state == 0 && (award == null || award?.type != 4)) {
                hasDetail = true
            }
            if (award != null) {
                list.add(award)
            }
        }
        if (!hasDetail) {
            ToastUtil.showToast("至少需要一个产品")
            return
        }
        showMessageDialog()
        // Image upload comes first. onImagesUploaded, which takes a state, isSave and an award
        // list, then builds and sends the wheel. The loading dialog stays up until a callback
        // dismisses it.
        presenter.uploadAwardImages(list, state, isSave)
    }

    /**
     * Only the date goes into startCalendar here; the time picker then builds the full timestamp.
     * The start is not checked against now or endTime.
     */
    private fun showStartDatePicker() {
        dateSetHandled = false
        val dialog = DatePickerDialog(this, dialogTheme, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            if (dateSetHandled) return@OnDateSetListener
            dateSetHandled = true

            startCalendar.set(year, month, dayOfMonth)
            showStartTimePicker()
        }, startCalendar[Calendar.YEAR], startCalendar[Calendar.MONTH], startCalendar[Calendar.DAY_OF_MONTH])

        dialog.setTitle(resources.getString(R.string.text_time_startset))
        dialog.show()
    }

    private fun showStartTimePicker() {
        timeSetHandled = false
        val dialog = TimePickerDialog(this, dialogTheme, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
            if (timeSetHandled) return@OnTimeSetListener
            timeSetHandled = true

            val timestamp = TimeUtils.dateTimeTimestamp(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute)
            // useBeginTime is raised when the new start is later than the previous one, never
            // lowered. With beginTime 1000, picking 2000 sets both to 2000. Picking 500 moves
            // beginTime to 500 and leaves useBeginTime at its old value.
            if (timestamp.toLong() > beginTime) {
                this@TurnTableAddEditActivity.useBeginTime = timestamp.toLong()
            }
            this@TurnTableAddEditActivity.beginTime = timestamp.toLong()
            startTimeText.text = DateUtil.formatTimestampWithPattern(timestamp.toLong(), "yyyy-MM-dd HH:mm")

        }, startCalendar[Calendar.HOUR_OF_DAY], startCalendar[Calendar.MINUTE], true)
        dialog.setTitle(resources.getString(R.string.text_time_startset))
        dialog.show()

    }

    private fun showEndDatePicker() {
        dateSetHandled = false
        val dialog = DatePickerDialog(this, dialogTheme, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            if (dateSetHandled) return@OnDateSetListener
            dateSetHandled = true
            // The end of the chosen day must be after now and not before beginTime, so today and
            // the start's own day pass. The same two checks run again on the full date and time
            // once the hour is picked.
            if (TimeUtils.currentTimestamp() > TimeUtils.endOfDay(year, month, dayOfMonth)) {
                showToast(getString(R.string.empty_errorendtime))
                return@OnDateSetListener
            }
            if (TimeUtils.endOfDay(year, month, dayOfMonth) < beginTime) {
                showToast(getString(R.string.empty_errortime))
                return@OnDateSetListener
            }
            endCalendar.set(year, month, dayOfMonth)
            showEndTimePicker()
        }, endCalendar[Calendar.YEAR], endCalendar[Calendar.MONTH], endCalendar[Calendar.DAY_OF_MONTH])

        dialog.setTitle(resources.getString(R.string.text_time_endset))
        dialog.show()
    }

    private fun showEndTimePicker() {
        timeSetHandled = false
        val dialog = TimePickerDialog(this, dialogTheme, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->

            if (timeSetHandled) return@OnTimeSetListener
            timeSetHandled = true

            val timestamp = TimeUtils.dateTimeTimestamp(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute)
            // A rejected time shows a toast and leaves endTime and the text unchanged; the user
            // has to reopen the picker.
            if (timestamp.toLong() < TimeUtils.currentTimestamp()) {
                showToast(getString(R.string.empty_errorendtime))
                return@OnTimeSetListener
            }
            if (beginTime > timestamp) {
                showToast(getString(R.string.empty_errortime))
                return@OnTimeSetListener
            }

            endTime = timestamp.toLong()
            endTimeText.text = DateUtil.formatTimestampWithPattern(timestamp.toLong(), "yyyy-MM-dd HH:mm")

            // useEndTime is filled when unset and raised to endTime when earlier, never lowered.
            // With useEndTime 0 or 500 and endTime 800 it becomes 800; with 900 it stays 900.
            if (0L == this@TurnTableAddEditActivity.useEndTime) {
                this@TurnTableAddEditActivity.useEndTime = endTime
            }
            if (this@TurnTableAddEditActivity.useEndTime < endTime) {
                this@TurnTableAddEditActivity.useEndTime = endTime
            }
        }, endCalendar[Calendar.HOUR_OF_DAY], endCalendar[Calendar.MINUTE], true)

        dialog.setTitle(resources.getString(R.string.text_time_endset))
        dialog.show()
    }

    /**
     * Assembles the request once the award images are uploaded. The segment count goes back to its
     * 001 to 004 code, and non-numeric or empty limit text becomes 0. All four times use the
     * yyyy-MM-dd HH:mm:ss pattern, unlike the minute pattern shown on screen. A new loading dialog
     * covers the create or update call.
     */
    override fun onImagesUploaded(state: Int, isSave: Boolean, postList: ArrayList<TurnTableAwardEntity>) {
        dismissMessageDialog()
        val title = titleEditText?.text?.toString() ?: ""
        val desc = descEditText?.text?.toString() ?: ""

        val degree = when(tableCount) {
            3 -> "001"
            4 -> "002"
            5 -> "003"
            6 -> "004"
            else -> "001"
        }
        val limitCount = limitCountEditText?.text?.toString()?.toIntOrNull() ?: 0
        val startTime = DateUtil.formatTimestampWithPattern(beginTime, "yyyy-MM-dd HH:mm:ss")
        val endTime = DateUtil.formatTimestampWithPattern(this.endTime, "yyyy-MM-dd HH:mm:ss")
        val useBeginTime = DateUtil.formatTimestampWithPattern(this.useBeginTime, "yyyy-MM-dd HH:mm:ss")
        val useEndTime = DateUtil.formatTimestampWithPattern(this.useEndTime, "yyyy-MM-dd HH:mm:ss")
        val useShowDay = this.useShowDay
        val useDay = this.useDay
        val useWeek = this.useWeek
        val receivePeople = this.receivePeople
        // 每个会员卡类型 id 后都带一个逗号
        val buffer = StringBuffer()
        // For ids 12 and 15 the result is "12,15,"; an empty list gives an empty string.
        for (i in 0 until cardTypeIds.size) {
            buffer.append(cardTypeIds[i])
            buffer.append(",")
        }
        val cardTypeId = buffer.toString()
        // Awards at positions beyond the current count are dropped. After shrinking from 6 to 4
        // segments, only positions 0 to 3 are sent.
        val awardList = postList.filter { it.position < tableCount }

        showMessageDialog()
        // A nonzero id, from the intent, onLoaded or showDeleteError, selects update; otherwise a
        // new wheel is created.
        turnTable?.let {
            if (0L != it.id) {
                presenter.updateTurnTable(isSave, it.id, state, title, desc, degree, startTime, endTime, useBeginTime, useEndTime, limitCount, cardTypeId, useShowDay, useDay, useWeek, receivePeople, awardList)
                return
            }
        }
        presenter.createTurnTable(isSave, state, title, desc, degree, startTime, endTime, useBeginTime, useEndTime, limitCount, cardTypeId, useShowDay, useDay, useWeek, receivePeople, awardList)
    }

    /**
     * Keeps the id passed back, so the next submit updates that wheel instead of creating another
     * one.
     */
    override fun showDeleteError(errorMsg: String?, turnTableId: Long) {
        turnTable?.id = turnTableId
        dismissMessageDialog()
        DialogUtils.showMessage(this, errorMsg)
    }

    /**
     * Shows the publish-success toast, sets the tab that TurnTableMainActivity selects, and closes
     * the screen.
     */
    override fun onDeleted() {
        dismissMessageDialog()
        ToastUtil.showToast("发布成功")
        val currentTime = System.currentTimeMillis() / 1000
        if (beginTime > currentTime) {
            // A start still in the future selects the not-started tab, otherwise the in-progress
            // tab, where the wheel just published is listed. Both sides are compared in seconds.
            TurnTableMainActivity.selectedTabText = TurnTableMainActivity.notStartedTabText
        } else {
            TurnTableMainActivity.selectedTabText = TurnTableMainActivity.inProgressTabText
        }
        finish()
    }

    /**
     * isSave is true only from the save button in the back dialog, so only that path closes the
     * screen after saving.
     */
    override fun onSaved(isSave: Boolean) {
        dismissMessageDialog()
        ToastUtil.showToast("保存成功")
        if (isSave) {
            finish()
        }
    }

    override fun showError(errorMsg: String?) {
        dismissMessageDialog()
        DialogUtils.showMessage(this, errorMsg)
    }

    /**
     * Replaces turnTable with the loaded entity, whose id then drives later updates. setItemList
     * runs after bindTurnTable because bindTurnTable may rebuild the wheel with setViews for the
     * loaded segment count.
     */
    override fun onLoaded(turnTableMid: TurnTableMidEntity?) {
        dismissMessageDialog()
        turnTable = turnTableMid?.turnTable
        awardList.clear()
        turnTableMid?.turnTableDetailList?.let {
            awardList.addAll(it)
        }

        bindTurnTable(turnTableMid)
        turnTableView.setItemList(awardList)
    }

}
