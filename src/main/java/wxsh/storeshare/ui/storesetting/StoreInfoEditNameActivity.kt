/*
 * Lets the user rename the default store held in AppSession. The current name is loaded into an
 * edit field, and the toolbar's right-hand text saves it through StoreNamePresenter. The activity
 * implements ConfirmView, so the presenter reports back through onSuccess, showError or
 * onNetworkUnavailable, and each of these first closes the progress dialog that was opened before
 * the save call. A text watcher shows the clear-input icon only while the field has text.
 */
package wxsh.storeshare.ui.storesetting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.industry.ConfirmView
import wxsh.storeshare.mvp.industry.StoreNamePresenter
import wxsh.storeshare.util.StoreSnUtils
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.AppSession
import wxsh.storeshare.util.dialog.DialogUtils

class StoreInfoEditNameActivity : MvpActivity<StoreNamePresenter>(), ConfirmView {
    override fun createPresenter(): StoreNamePresenter = StoreNamePresenter(this)

    /**
     * Reached from the presenter after a save, and also directly from the click handler when the
     * name is unchanged, in which case showMessageDialog has not been called.
     */
    override fun onSuccess() {
        dismissMessageDialog()
        ToastUtil.showToast("保存成功")
        finish()
    }

    override fun showError(message: String?) {
        dismissMessageDialog()
        showToast(message)
    }

    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this)
    }

    private lateinit var titleView: TextView
    private lateinit var backLayout: LinearLayout
    private lateinit var rightTextView: TextView

    private lateinit var storeNameEditText: EditText
    private lateinit var clearInputImageView: ImageView

    /**
     * One listener serves the back button, the right-hand text and the clear icon, and it picks
     * the action by the clicked view's id.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.commonbar_back -> {
                finish()
            }
            R.id.commonbar_right_text -> {
                val name = storeNameEditText.text.toString()
                // The text is not trimmed, so only a truly empty field is rejected here, before
                // any session lookup or network call.
                if (name.isEmpty()) {
                    showToast("请输入名称")
                    return@OnClickListener
                }
                // Unchanged name: nothing to save
                val store = AppSession.getInstance().defaultStore
                // With no default store the comparison is skipped and the save goes ahead.
                if (store != null && name == store.store_name) {
                    onSuccess()
                    return@OnClickListener
                }
                // The second value sent to the presenter is derived from the entered name by
                // StoreSnUtils.toSn.
                val pinYin = StoreSnUtils.toSn(name)
                // The progress dialog opens just before the presenter call, and every ConfirmView
                // callback closes it.
                showMessageDialog()
                (presenter as StoreNamePresenter).saveStoreName(name, pinYin)
            }
            R.id.clearInputIV -> {
                // Clearing the text also fires the watcher, which then hides this icon.
                storeNameEditText.setText("")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_store_name)
        initViews()
        initListeners()
        // This runs after initListeners, so the watcher already sees the loaded text and shows the
        // clear icon whenever the stored name is non-empty.
        storeNameEditText.setText(AppSession.getInstance().defaultStore.store_name)
    }

    private fun initViews() {
        titleView = findViewById(R.id.commonbar_title)
        backLayout = findViewById(R.id.commonbar_back)
        rightTextView = findViewById(R.id.commonbar_right_text)

        storeNameEditText = findViewById(R.id.storeNameET)
        clearInputImageView = findViewById(R.id.clearInputIV)

        titleView.text = "商家名称"
        rightTextView.text = "完成"
        rightTextView.visibility = View.VISIBLE
    }

    private fun initListeners() {
        backLayout.setOnClickListener(clickListener)
        rightTextView.setOnClickListener(clickListener)
        clearInputImageView.setOnClickListener(clickListener)
        storeNameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // A null or empty editable hides the icon, so it cannot be tapped when there is
                // nothing to clear.
                if (editable == null || editable.isEmpty()) {
                    clearInputImageView.visibility = View.GONE
                } else {
                    clearInputImageView.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }
}
