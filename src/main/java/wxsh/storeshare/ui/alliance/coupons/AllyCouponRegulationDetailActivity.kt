/*
 * Lets the user view or edit one coupon text, either a usage rule or a product detail, and hands
 * the edited text back to the calling screen. onCreate reads the mode, the starting text and the
 * editing flag from the launch intent. It then builds the views and attaches the listeners, in
 * that order, because the listeners need the views already found. Saving returns the text with
 * RESULT_OK under the same extra key it was read from. A nested TextWatcher caps the input at 300
 * characters and keeps a "current/max" counter up to date.
 */
package wxsh.storeshare.ui.alliance.coupons

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.base.BaseNewActivity
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.util.ToastUtil

/**
 * 使用规则和产品详情编辑界面
 */
class AllyCouponRegulationDetailActivity : BaseNewActivity() {

    //返回按钮
    private var backLayout: LinearLayout? = null

    private var regulationEditText: EditText? = null

    private var saveBtn: Button? = null

    private var settingTitle: TextView? = null

    private var textLength: TextView? = null

    /**使用规则和产品详情性质: 1 使用规则, 2 产品详情*/
    private var settingCondition = 1

    /**文本信息*/
    private var regulationText = ""

    /**
     * A true value makes the text field read-only, and false makes it editable and focused.
     */
    private var enableSetting = false //可不可以设置,用于区分查看和编辑

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alli_coupons_regulation_detail)
        // A missing extra falls back to 1, so the screen opens in usage-rule mode.
        settingCondition = intent.getIntExtra("key_bundler_ally_coupon_regulation", 1)
        // A missing text extra becomes an empty string, so regulationText is never null.
        regulationText = intent.getStringExtra("key_bundle_ally_coupon_regulation_text") ?: ""
        enableSetting = intent.getBooleanExtra("enable_setting", false)
        initViews()
        setListeners()
    }

    private fun initViews() {
        regulationEditText = findViewById(R.id.ally_coupons_regulation_et)
        backLayout = findViewById(R.id.commonbar_back)
        saveBtn = findViewById(R.id.ally_coupons_regulation_save_btn)
        settingTitle = findViewById(R.id.commonbar_title)
        textLength = findViewById(R.id.ally_coupons_regulation_text_length)
        // Any other value leaves the title and hint as the layout defines them.
        when (settingCondition) {
            1 -> {
                settingTitle?.text = "使用规则"
                regulationEditText?.setHint(R.string.ally_coupon_text_hint_regulation)
            }
            2 -> {
                settingTitle?.text = "产品详情"
                regulationEditText?.setHint(R.string.ally_coupon_text_hint_product_detail)
            }
        }
        // The counter is filled here only for non-empty starting text; after that, the watcher
        // updates it on each edit.
        if (regulationText.isNotEmpty()) {
            regulationEditText?.setText(regulationText)
            textLength?.text = String.format("%d/%d", regulationText.length, REGULATION_MAX_LENGTH)
        }
        if (enableSetting) {
            regulationEditText?.isEnabled = false
            regulationEditText?.isFocusable = false
        } else {
            regulationEditText?.isEnabled = true
            regulationEditText?.isFocusable = true
            regulationEditText?.requestFocus()
        }
    }

    private fun setListeners() {
        backLayout?.setOnClickListener {
            onBackPressed()
        }
        saveBtn?.setOnClickListener {
            saveRegulationText()
        }
        // The watcher shares the same 300 limit that initViews shows in the counter.
        regulationEditText?.addTextChangedListener(TextLengthWatcher(regulationEditText, REGULATION_MAX_LENGTH, textLength))
    }

    private fun saveRegulationText() {
        regulationText = regulationEditText?.text.toString()
        // Empty input shows a toast naming the current title, such as "请输入使用规则", and keeps the
        // screen open with no result set.
        if (!StringUtils.isEmpty(regulationText)) {
            val intent = Intent()
            intent.putExtra("key_bundle_ally_coupon_regulation_text", regulationText)
            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }
        ToastUtil.showToast("请输入" + settingTitle?.text)
    }

    /**
     * Trims the text once it grows past maxLength and writes "length/maxLength" into lengthView.
     */
    class TextLengthWatcher(private var editText: EditText?, private var maxLength: Int, private var lengthView: TextView?) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            val selectionStart = editText?.selectionStart
            val selectionEnd = editText?.selectionEnd
            val length = s?.length
            // Only an overflow is trimmed; a null Editable skips trimming, but the counter is
            // still set.
            if (length != null && length > maxLength) {
                // Deletes from one character before the cursor up to the selection end. For
                // example, typing a 301st character with the cursor at 301 deletes the range 300
                // to 301.
                s!!.delete(selectionStart!! - 1, selectionEnd!!)
                editText?.text = s
                editText?.setSelection(selectionEnd - 1)
            }
            lengthView?.text = String.format("%d/%d", length, maxLength)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    companion object {
        /**
         * The text limit used by both the counter and the watcher.
         */
        private const val REGULATION_MAX_LENGTH = 300
    }
}
