/*
 * Links the WeChat identity passed in as a parcelable extra to a phone account, either by
 * registering a new account or by binding an existing one. Two tabs set currentType and decide
 * which of two form layouts is visible. The confirm button checks the active form and passes the
 * type, password, phone and unionId to WXBindPresenter.bindWxAccount. The presenter replies
 * through the BindWeChatView callbacks, ending either in a RESULT_OK intent carrying the bind
 * string, phone and password, or in a toast or notice dialog. Each field's clear icon is shown
 * only while that field has text.
 */
package wxsh.storeshare.ui.authlogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import wxsh.storeshare.R
import wxsh.storeshare.beans.staticbean.WeChatUserInfoEntity
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.cardpackage2.BindWeChatView
import wxsh.storeshare.mvp.cardpackage2.WXBindPresenter
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils

class WXAuthLoginActivity : MvpActivity<WXBindPresenter>(), BindWeChatView {

    /**
     * regType and bindType are the only values currentType takes; the same number picks the
     * visible form and is sent to the presenter as the bind type.
     */
    private val regType = 0
    private val bindType = 1
    /**
     * Starts at regType, so confirm reads the registration form until bindTV is tapped.
     */
    private var currentType = 0
    /**
     * phone and password are copied from the form only when a request is sent, so onBindSuccess
     * returns the last submitted values, not what the fields hold later.
     */
    private var phone = ""
    private var password = ""
    /**
     * Stays empty if the extra is missing, in which case loadHeadImage closes the screen.
     */
    private var unionId = ""
    private var userInfo: WeChatUserInfoEntity? = null

    //    commonbar
    private lateinit var titleTV: TextView
    private lateinit var backLayout: LinearLayout
    private lateinit var cancelTV: TextView
    private lateinit var backIcon: ImageView
    //    reg constraintlayout
    private lateinit var regLayout: ConstraintLayout
    private lateinit var bindLayout: ConstraintLayout
    private lateinit var changeLayout: LinearLayout
    private lateinit var weChatHeadIV: ImageView
    private lateinit var clearIcon1: ImageView
    private lateinit var clearIcon2: ImageView
    private lateinit var clearIcon3: ImageView
    private lateinit var clearIcon4: ImageView
    private lateinit var clearIcon5: ImageView
    private lateinit var regTV: TextView
    private lateinit var bindTV: TextView
    private lateinit var regPhoneEdit1: EditText
    private lateinit var regPhoneEdit2: EditText
    private lateinit var regPasswordEdit: EditText
    private lateinit var bindPhoneEdit: EditText
    private lateinit var bindPasswordEdit: EditText
    private lateinit var confirmBtn: Button

    /**
     * One listener for every clickable view, chosen by view id; setupListeners attaches it, so it
     * only works after bindViews has filled the view fields.
     */
    private val clickListener = View.OnClickListener {
        when(it.id){
            R.id.commonbar_back -> finish()
            R.id.regTV -> {
                currentType = regType
                updateLayout(currentType)
            }
            R.id.bindTV -> {
                currentType = bindType
                updateLayout(currentType)
            }
            R.id.confirmBtn -> {
                if (currentType == regType){
                    val phone1 = regPhoneEdit1.text.toString()
                    val phone2 = regPhoneEdit2.text.toString()
                    val password = regPasswordEdit.text.toString()
                    // Registration needs the phone typed twice identically, then a password that
                    // StringUtils.isValidPassword accepts; for example "13800000000" against
                    // "13800000001" only shows the mismatch toast and sends nothing.
                    if (phone1 == phone2){
                        if (StringUtils.isValidPassword(password)){
                            phone = phone1
                            this.password = password
                            presenter.bindWxAccount(currentType, password, phone1, unionId)
                        } else {
                            ToastUtil.showToast("密码格式不正确")
                        }
                    } else {
                        ToastUtil.showToast("两次输入手机号不一致")
                    }
                } else if (currentType == bindType) {
                    // Bind mode sends the two fields as they are, with no local check.
                    val phone = bindPhoneEdit.text.toString()
                    val password = bindPasswordEdit.text.toString()
                    this.phone = phone
                    this.password = password
                    presenter.bindWxAccount(currentType, password, phone, unionId)
                }
            }
            // Clearing a field triggers its text watcher, which then hides this same icon.
            R.id.clearInputIV1 -> regPhoneEdit1.setText("")
            R.id.clearInputIV2 -> regPhoneEdit2.setText("")
            R.id.clearInputIV3 -> regPasswordEdit.setText("")
            R.id.clearInputIV4 -> bindPhoneEdit.setText("")
            R.id.clearInputIV5 -> bindPasswordEdit.setText("")
        }
    }

    /**
     * Closes the dialog opened in onBindResult(true) before returning RESULT_OK and
     * finishing.
     */
    override fun onBindSuccess(wxBindStr: String) {
        dismissMessageDialog()
        val intent = Intent()
        intent.putExtra("wx_bind_string", wxBindStr)
        intent.putExtra("phone", phone)
        intent.putExtra("pwd", password)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Closes the progress dialog and shows the presenter's message; the form keeps its input so
     * the user can submit again.
     */
    override fun onBindFailure(message: String) {
        dismissMessageDialog()
        ToastUtil.showToast(message)
    }

    /**
     * With bound true, the dialog opened here stays up until onBindSuccess, onBindFailure or
     * onLoginFinished dismisses it, while the bind status for the same unionId is fetched; with
     * false only a toast is shown and no request follows.
     */
    override fun onBindResult(bound: Boolean) {
        if (bound){
            ToastUtil.showToast("绑定成功")
            showMessageDialog()
            presenter.fetchWxBindStatus(unionId)
        } else {
            ToastUtil.showToast("绑定成功")
        }
    }

    override fun createPresenter(): WXBindPresenter = WXBindPresenter(this)

    override fun showMessage(message: String?) {
        ToastUtil.showToast(message)
    }

    /**
     * Ends the flow without finishing the activity: the progress dialog is replaced by the notice
     * dialog from DialogUtils.
     */
    override fun onLoginFinished() {
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this)
    }

    /**
     * The order matters: userInfo and unionId must be set before loadHeadImage checks them, and
     * bindViews must run before setupListeners touches any view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_login)
        // Safe calls turn a missing intent, extras bundle or key into a null userInfo, which
        // leaves unionId empty.
        userInfo = intent?.extras?.getParcelable("wxInfoEntity")
        unionId = userInfo?.unionid ?: ""
        bindViews()
        setupListeners()
        loadHeadImage()
    }

    private fun loadHeadImage() {
        // Both checks must pass; the userInfo!! below relies on the null check in this condition.
        if (unionId.isNotEmpty() && (userInfo!=null)){
            Glide.with(this).load(userInfo!!.headimgurl).into(weChatHeadIV)
        } else {
            ToastUtil.showToast("数据传递出错")
            finish()
        }
    }


    /**
     * Assigns every lateinit view field; reading any of them before this call throws
     * UninitializedPropertyAccessException.
     */
    private fun bindViews(){
        titleTV = findViewById(R.id.commonbar_title)
        backLayout = findViewById(R.id.commonbar_back)
        cancelTV = findViewById(R.id.commonbar_left_cancel)
        backIcon = findViewById(R.id.common_back_icon)
//        reg layout
        regLayout = findViewById(R.id.regConstLayout)
        bindLayout = findViewById(R.id.bindConstLayout)
        changeLayout = findViewById(R.id.changeRegBindLayout)
        weChatHeadIV = findViewById(R.id.weChatHeadIV)
        clearIcon1 = findViewById(R.id.clearInputIV1)
        clearIcon2 = findViewById(R.id.clearInputIV2)
        clearIcon3 = findViewById(R.id.clearInputIV3)
        clearIcon4 = findViewById(R.id.clearInputIV4)
        clearIcon5 = findViewById(R.id.clearInputIV5)
        regTV = findViewById(R.id.regTV)
        bindTV = findViewById(R.id.bindTV)
        regPhoneEdit1 = findViewById(R.id.regPhoneET1)
        regPhoneEdit2 = findViewById(R.id.regPhoneET2)
        regPasswordEdit = findViewById(R.id.regPasswordET)
        bindPhoneEdit = findViewById(R.id.bindPhoneET1)
        bindPasswordEdit = findViewById(R.id.bindPasswordET1)
        confirmBtn = findViewById(R.id.confirmBtn)
    }

    /**
     * Besides wiring clicks and watchers, sets the bar title and makes the cancel text and back
     * icon visible.
     */
    private fun setupListeners(){
        titleTV.text = "绑定手机"
        backLayout.setOnClickListener(clickListener)
        cancelTV.visibility = View.VISIBLE
        backIcon.visibility = View.VISIBLE
//        reg
        regTV.setOnClickListener(clickListener)
        bindTV.setOnClickListener(clickListener)
//        confirm
        confirmBtn.setOnClickListener(clickListener)
//        clearIcon
        clearIcon1.setOnClickListener(clickListener)
        clearIcon2.setOnClickListener(clickListener)
        clearIcon3.setOnClickListener(clickListener)
        clearIcon4.setOnClickListener(clickListener)
        clearIcon5.setOnClickListener(clickListener)

        // Same behaviour as ClearIconWatcher, written inline for clearIcon1.
        regPhoneEdit1.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    clearIcon1.visibility = View.GONE
                } else {
                    clearIcon1.visibility = View.VISIBLE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
        regPhoneEdit2.addTextChangedListener(ClearIconWatcher(clearIcon2))
        regPasswordEdit.addTextChangedListener(ClearIconWatcher(clearIcon3))

        // Inline twin of ClearIconWatcher for clearIcon4.
        bindPhoneEdit.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    clearIcon4.visibility = View.GONE
                } else {
                    clearIcon4.visibility = View.VISIBLE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
        bindPasswordEdit.addTextChangedListener(ClearIconWatcher(clearIcon5))
    }

    /**
     * Switches the bar background to mark the active tab, then shows one form and hides the other;
     * any other type value leaves the layout unchanged.
     */
    private fun updateLayout(type: Int){
        if (type == regType){
            changeLayout.background = ContextCompat.getDrawable(this, R.drawable.wechat_login_reg_cont_bg)
            regLayout.visibility = View.VISIBLE
            bindLayout.visibility = View.GONE

        } else if (type == bindType){
            changeLayout.background = ContextCompat.getDrawable(this, R.drawable.wechat_login_bind_cont_bg)
            regLayout.visibility = View.GONE
            bindLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps its icon visible exactly while the watched field is non-empty, reacting in
     * onTextChanged; a null icon is skipped through the safe calls.
     */
    private class ClearIconWatcher(private var clearIcon: ImageView?): TextWatcher{
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s == null || s.isEmpty()){
                clearIcon?.visibility = View.GONE
            } else {
                clearIcon?.visibility = View.VISIBLE
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {}
    }

}
