/*
 * Lets a member enter a name and pick a birthday, then hands both to the presenter for saving. One
 * click listener serves the back button, the birthday row and its text, and the save button. The
 * chosen birthday lives in startCalendar, which seeds each date picker, and is also shown as text
 * in birthdayTV. Saving checks the name, shows a progress dialog and calls the presenter; the
 * presenter reports back through onSaveSuccess or onSaveError, and each of those dismisses the
 * dialog.
 */
package wxsh.storeshare.ui.clientnew

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Calendar
import java.util.Locale
import wxsh.storeshare.R
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.memberinfo.MemberInfoPresenter
import wxsh.storeshare.mvp.memberinfo.MemberInfoView

/**
 * 会员的个人信息设置页面
 */
class ChangeMemberInfoActivity : MvpActivity<MemberInfoPresenter>(), MemberInfoView {
    private lateinit var mTitle: TextView
    private lateinit var commonBack: LinearLayout
    private lateinit var nameET: EditText
    private lateinit var birthdayTV: TextView
    private lateinit var saveBtn: Button
    private lateinit var startCalendar: Calendar
    private lateinit var birthdayLL: LinearLayout
    /**
     * Passed to the DatePickerDialog constructor: the Material alert theme on API 21 and above,
     * otherwise the device default light theme.
     */
    private val dialogTheme: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        android.R.style.Theme_Material_Dialog_Alert
    } else {
        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
    }
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.commonbar_back -> finish()
                R.id.birthdayTV -> {
                    openDatePicker(this@ChangeMemberInfoActivity)
                }
                R.id.birthdayLL -> {
                    openDatePicker(this@ChangeMemberInfoActivity)
                }
                R.id.saveBtn -> {
                    // isBlank also rejects names made only of whitespace; the early return stops
                    // before the progress dialog is shown or a request is made.
                    if (getNameView(this@ChangeMemberInfoActivity).text.toString().isBlank()) {
                        showToast("请输入姓名")
                        return
                    }
                    // Shown before the request so it covers the whole save; only onSaveSuccess and
                    // onSaveError dismiss it.
                    showMessageDialog()
                    // The birthday is sent as the text view's current text, not read from
                    // startCalendar, so it has the unpadded form written in onDateSet (for example
                    // "1990-3-5"), or whatever the view held if no date was picked.
                    getPresenter(this@ChangeMemberInfoActivity).saveNameAndBirthday(
                        getNameView(this@ChangeMemberInfoActivity).text.toString(),
                        getBirthdayView(this@ChangeMemberInfoActivity).text.toString()
                    )
                }
            }
        }

    }

    private fun getStartCalendar(activity: ChangeMemberInfoActivity): Calendar {
        return activity.startCalendar
    }

    private fun getBirthdayView(activity: ChangeMemberInfoActivity): TextView {
        return activity.birthdayTV
    }

    private fun getNameView(activity: ChangeMemberInfoActivity): EditText {
        return activity.nameET
    }

    /**
     * The base class stores the presenter under its general type; the cast holds because
     * createPresenter builds a MemberInfoPresenter.
     */
    private fun getPresenter(activity: ChangeMemberInfoActivity): MemberInfoPresenter {
        return activity.presenter as MemberInfoPresenter
    }

    private fun openDatePicker(activity: ChangeMemberInfoActivity) {
        activity.showDatePickerDialog()
    }

    override fun createPresenter(): MemberInfoPresenter {
        return MemberInfoPresenter(this@ChangeMemberInfoActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acitivity_change_member_info)
        initViews()
        // Starting at the current time makes the first picker open on today; later pickers open on
        // the last chosen date, because onDateSet writes it back here.
        startCalendar = Calendar.getInstance(Locale.CHINA)
        startCalendar.timeInMillis = System.currentTimeMillis()
    }

    private fun initViews() {
        saveBtn = findViewById(R.id.saveBtn) as Button
        mTitle = findViewById(R.id.commonbar_title) as TextView
        commonBack = findViewById(R.id.commonbar_back) as LinearLayout
        birthdayLL = findViewById(R.id.birthdayLL) as LinearLayout
        birthdayTV = findViewById(R.id.birthdayTV) as TextView
        nameET = findViewById(R.id.nameET) as EditText
        mTitle.text = "完善信息"
        commonBack.setOnClickListener(clickListener)
        saveBtn.setOnClickListener(clickListener)
        birthdayTV.setOnClickListener(clickListener)
        birthdayLL.setOnClickListener(clickListener)
    }

    private fun showDatePickerDialog() {
        val dialog = DatePickerDialog(this, dialogTheme, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                // Example: picking 5 March 1990 gives monthOfYear 2, so the calendar is set to
                // (1990, 2, 5) and the text becomes "1990-3-5".
                getStartCalendar(this@ChangeMemberInfoActivity).set(year, monthOfYear, dayOfMonth) //注意Calendar.MONTH的值是从0开始算起的
                val date = String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth) //注意，月份的值是monthOfYear+1
                getBirthdayView(this@ChangeMemberInfoActivity).text = date
            }
        }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH))
        dialog.setTitle(resources.getString(R.string.text_set_birthday))
        dialog.show()
    }

    /**
     * The page closes only after a successful save.
     */
    override fun onSaveSuccess() {
        dismissMessageDialog()
        showToast("设置成功")
        finish()
    }

    /**
     * The page stays open with the entered values, so the user can correct them and save again.
     */
    override fun onSaveError(errorMsg: String) {
        dismissMessageDialog()
        showToast(errorMsg)
    }
}
