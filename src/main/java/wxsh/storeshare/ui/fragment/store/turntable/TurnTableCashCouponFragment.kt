/*
 * Edits a cash coupon prize for a turntable and returns it to the calling activity. initData reads
 * an optional award from the arguments, binds the views, attaches the listeners and, when an award
 * was passed in, pre-fills the fields. The save click checks the required fields, builds a new
 * TurnTableAwardEntity from the text and finishes the activity with it as the result.
 * DecimalTextWatcher keeps the price and condition fields to two decimals and mirrors their text
 * into the display labels.
 */
package wxsh.storeshare.ui.fragment.store.turntable

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.turntable.TurnTableAwardEntity
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.turntable.TurnTableHelperPresenter
import wxsh.storeshare.mvp.turntable.TurnTableHelperView
import wxsh.storeshare.util.DecimalInputFilter
import wxsh.storeshare.util.ToastUtil

class TurnTableCashCouponFragment : MvpFragment<TurnTableHelperPresenter>(), TurnTableHelperView {
    private var priceText: TextView? = null
    private var conditionText: TextView? = null
    private var nameEdit: EditText? = null
    private var priceEdit: EditText? = null
    private var qtyEdit: EditText? = null
    private var conditionEdit: EditText? = null
    private var saveButton: Button? = null

    private var position: Int = 0
    /**
     * Award passed in through the arguments; null when a new prize is being added.
     */
    private var award: TurnTableAwardEntity? = null

    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.saveBtn -> {

                // isInputValid returns true when a field is missing, so the click stops here and
                // the activity stays open.
                if (isInputValid()) {
                    return@OnClickListener
                }
                val bean = TurnTableAwardEntity()
                bean.position = position
                bean.type = 2
                bean.name = nameEdit?.text.toString()
                bean.price = priceEdit?.text.toString().toDouble()
                // Quantity is parsed as a double, then truncated, so "12.7" gives 12; text that
                // does not parse gives 0.
                bean.qty = qtyEdit?.text.toString().toDoubleOrNull()?.toInt() ?: 0

                // The use condition is optional, so an empty field is stored as 0.0 rather than
                // parsed.
                if (conditionEdit?.text.toString().length == 0) {
                    bean.condition_money = 0.0
                } else {
                    bean.condition_money = conditionEdit?.text.toString().toDouble()
                }

                val intent = Intent()
                val b = Bundle()
                // Same key that initData reads, so the bean can be passed back in later for
                // editing.
                b.putParcelable("award_bean", bean)
                intent.putExtras(b)
                // Finishing the host activity delivers RESULT_OK with the bean to whoever started
                // it.
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }
    }

    override fun buildPresenter(): TurnTableHelperPresenter {
        return createPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_turn_table_cash_coupon_add
    }

    protected fun createPresenter(): TurnTableHelperPresenter {
        return TurnTableHelperPresenter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        award = arguments?.getParcelable<TurnTableAwardEntity>("award_bean")
        // Position is carried over from the incoming award so the returned bean keeps it; it is 0
        // when no award was given.
        position = award?.position ?: 0
        bindViews()
        setListeners()
        if (award != null) fillViews()
    }

    private fun bindViews() {
        priceText = view?.findViewById(R.id.awardPriceTVShow)
        conditionText = view?.findViewById(R.id.awardUseConditionTVShow)
        nameEdit = view?.findViewById(R.id.awardNameET)
        priceEdit = view?.findViewById(R.id.awardPriceET)
        qtyEdit = view?.findViewById(R.id.awardAmountET)
        conditionEdit = view?.findViewById(R.id.awardUseConditionET)
        saveButton = view?.findViewById(R.id.saveBtn)
    }

    private fun setListeners() {
        saveButton?.setOnClickListener(clickListener)
        val p = priceEdit
        val pt = priceText
        // Registration is skipped if either view is missing. Only the price watcher shrinks its
        // label's text size.
        if (pt != null && p != null) p.addTextChangedListener(DecimalTextWatcher(p, pt, true))
        val c = conditionEdit
        val ct = conditionText
        if (ct != null && c != null) c.addTextChangedListener(DecimalTextWatcher(c, ct))

        // Assigning filters replaces the whole array, so these DecimalInputFilter instances are
        // the only filters on each field.
        qtyEdit?.filters = arrayOf(DecimalInputFilter(0.0, 9999.0))
        priceEdit?.filters = arrayOf(DecimalInputFilter(0.0, 10000.0))
        conditionEdit?.filters = arrayOf(DecimalInputFilter(0.0, 10000.0))

    }

    private fun fillViews() {
        priceText?.text = "${award?.price}"
        conditionText?.text = "${award?.condition_money}"
        nameEdit?.setText(award?.name)
        // Zero values are not written into the edit fields, so they stay empty, while the labels
        // above still show the zero.
        if (award?.price != 0.toDouble()) priceEdit?.setText("${award?.price}")
        if (award?.qty != 0) qtyEdit?.setText("${award?.qty}")
        if (award?.condition_money != 0.toDouble()) conditionEdit?.setText("${award?.condition_money}")
    }

    // Returns true (after showing a toast) when a required field is empty
    private fun isInputValid(): Boolean {
        if (nameEdit?.text.toString().isBlank()) {
            ToastUtil.showToast("请填写名称")
            return true
        }
        if (priceEdit?.text.toString().isBlank()) {
            ToastUtil.showToast("请填写价格")
            return true
        }
        if (qtyEdit?.text.toString().isBlank()) {
            ToastUtil.showToast("请填写数量")
            return true
        }
        return false
    }

    class DecimalTextWatcher(private val editText: EditText, private val textView: TextView, private val shrinkTextSize: Boolean = false) : TextWatcher {
        private var decimalDigits = 2 //小数点后允许输入位数

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            var input = charSequence

            //小数点后只能输入2位
            if (input.toString().contains(".")) {
                // Counts the digits after the point. For "12.345", indexOf is 2 and 6 - 1 - 2 = 3
                // > 2, so the text is cut to "12.34". setText fires this watcher again, but the
                // second pass is within the limit.
                if (input.length - 1 - input.toString().indexOf(".") > decimalDigits) {
                    input = input.toString().subSequence(0, input.toString().indexOf(".") + decimalDigits + 1)
                    editText.setText(input)
                    editText.setSelection(input.length) //光标移到最后

                }
            }

            //如果第一个字符是小数点
            if (input.toString().trim { it <= ' ' } == ".") {
                // A lone "." becomes "0.", and the cursor goes after the point at index 2.
                input = "0$input"
                editText.setText(input)
                editText.setSelection(2)
            }

            //第一位是零第二位不是小数点
            if (input.toString().startsWith("0")) {
                if (input.toString().trim { it <= ' ' }.length > 1) {
                    val secondChar = input.toString().substring(1, 2)
                    // A leading zero followed by a digit, such as "05", is cut back to "0". The
                    // early return skips any later checks on the discarded text.
                    if (secondChar != ".") {
                        editText.setText(input.subSequence(0, 1))
                        editText.setSelection(1)
                        return
                    }
                }
            }

        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (editText.text.isNotEmpty()) {
                // Text of 8 or more trimmed characters drops the price label to 20sp; shorter text
                // restores 30sp. Labels without shrinking keep their size.
                if (shrinkTextSize
                        && editText.text.toString().trim().length > 7) textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                else if (shrinkTextSize) textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30F)
                textView.text = editText.text.toString().trim()
            } else {
                // An emptied field shows "0" in the label instead of blank text.
                textView.text = "0"
            }
        }

    }

    private var viewCache: HashMap<*, *>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
