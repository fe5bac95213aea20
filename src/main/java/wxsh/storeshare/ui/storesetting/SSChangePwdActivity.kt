/*
 * Lets a store user change their password. The two new-password fields are checked locally first.
 * If they pass, a progress dialog is shown and the store's phone, the old password and the new
 * password are handed to the presenter. The LoadingView overrides showError and onPasswordChanged
 * close that dialog. On success the settings and checkout screens are removed from ActivityStack
 * and the login screen is opened. The views are lateinit fields filled in bindViews, which
 * onCreate runs before bindListeners.
 */
package wxsh.storeshare.ui.storesetting

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.Store
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.home.ChangePasswordPresenter
import wxsh.storeshare.mvp.home.LoadingView
import wxsh.storeshare.ui.CheckoutProductActivity
import wxsh.storeshare.ui.clientnew.NewLoginActivity
import wxsh.storeshare.util.ActivityStack
import wxsh.storeshare.util.AppVarManager
import wxsh.storeshare.util.dialog.DialogUtils

class SSChangePwdActivity : MvpActivity<ChangePasswordPresenter>(), LoadingView {
    override fun createPresenter(): ChangePasswordPresenter = ChangePasswordPresenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_share_change_pwd)
        bindViews()
        bindListeners()
    }

    private fun bindViews() {
        commonbar_title = findViewById(R.id.commonbar_title)
        commonbar_back = findViewById(R.id.commonbar_back)
        oldPwdET = findViewById(R.id.oldPwdET)
        newPwdET1 = findViewById(R.id.newPwdET1)
        newPwdET2 = findViewById(R.id.newPwdET2)
        confirmChangePwdBtn = findViewById(R.id.confirmChangePwdBtn)
        commonbar_title.text = "修改密码"
    }

    private fun bindListeners() {
        commonbar_back.setOnClickListener { finish() }
        confirmChangePwdBtn.setOnClickListener {
            if (checkPasswords()) {
                // The phone identifying the account comes from the store held in AppVarManager,
                // not from any field on this screen.
                val store: Store = AppVarManager.getInstance().getmStore()
                val phone = store.phone
                val oldPwd = oldPwdET.text.toString()
                val newPwd = newPwdET1.text.toString()
                // The dialog shown here is dismissed in showError or onPasswordChanged.
                showMessageDialog()
                presenter.changePassword(phone, oldPwd, newPwd)
            }

        }
    }

    /**
     * Returns false after showing one toast for the first failed rule. Length is checked before
     * the two entries are compared, so "abc" typed twice gets the length message, not the mismatch
     * one.
     */
    private fun checkPasswords(): Boolean {
        val pwd1 = newPwdET1.text.toString()
        val pwd2 = newPwdET2.text.toString()
        // Bounds are inclusive: 6 and 18 characters pass, while 5 or 19 fail.
        if (pwd1.length < 6 || pwd1.length > 18) {
            showToast("新密码需要是6-18位数字字母组合")
            return false
        }
        if (pwd1 != pwd2) {
            showToast("新密码两次输入不一致")
            return false
        }
        if (pwd2.length < 6 || pwd2.length > 18) {
            showToast("确认密码需要是6-18位数字字母组合")
            return false
        }
        return true
    }

    override fun showError(msg: String) {
        dismissMessageDialog()
        DialogUtils.showMessage(this, msg)
    }

    override fun onPasswordChanged() {
        dismissMessageDialog()
        showToast("修改成功")
        // Closes the settings and checkout screens through ActivityStack, so Back from the login
        // screen cannot return to them.
        ActivityStack.getInstance().finishFirstOf(MainSettingActivity::class.java)
        ActivityStack.getInstance().finishFirstOf(CheckoutProductActivity::class.java)
        val intent = Intent(this@SSChangePwdActivity, NewLoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Assigned only in bindViews. Reading them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var commonbar_title: TextView
    private lateinit var commonbar_back: LinearLayout
    private lateinit var oldPwdET: EditText
    private lateinit var newPwdET1: EditText
    private lateinit var newPwdET2: EditText

    private lateinit var confirmChangePwdBtn: Button
}
