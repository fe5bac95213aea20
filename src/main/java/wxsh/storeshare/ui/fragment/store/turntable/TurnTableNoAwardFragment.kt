/*
 * Edits the quantity of the consolation award on a turntable and returns it to the calling
 * activity as a result. initData reads an optional TurnTableAwardEntity from "award_bean", keeps
 * its position and prefills its quantity. On save, the text is checked, a new type 4 entity is
 * built, and the activity finishes with RESULT_OK carrying that entity under the same key.
 */
package wxsh.storeshare.ui.fragment.store.turntable

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import wxsh.storeshare.R
import wxsh.storeshare.beans.turntable.TurnTableAwardEntity
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.turntable.TurnTableHelperPresenter
import wxsh.storeshare.mvp.turntable.TurnTableHelperView
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.DecimalInputFilter

class TurnTableNoAwardFragment:MvpFragment<TurnTableHelperPresenter>() ,TurnTableHelperView{

    private var amountEditText: EditText? = null
    private var saveButton: Button? = null
    /**
     * Slot of the award, copied from the incoming entity so the returned one keeps the same slot;
     * 0 when no entity was passed.
     */
    private var position : Int = 0
    private var awardEntity : TurnTableAwardEntity? = null
    override fun buildPresenter(): TurnTableHelperPresenter {
        return TurnTableHelperPresenter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        awardEntity = arguments?.getParcelable("award_bean")
        position = awardEntity?.position ?: 0
        initViews()
        initListeners()

        if (awardEntity!=null) {
            fillAmount()
        }
    }

    private fun initViews() {
        // Reads from the fragment's view, so initData must run after the view exists, or both
        // fields stay null.
        amountEditText = view?.findViewById(R.id.awardAmountET)
        saveButton = view?.findViewById(R.id.saveBtn)
    }

    private fun initListeners() {
        saveButton?.setOnClickListener(saveClickListener)
        // Input is restricted by DecimalInputFilter, configured with the bounds 0.0 and 50.0.
        amountEditText?.filters = arrayOf(DecimalInputFilter(0.0, 50.0)) as Array<InputFilter>
    }

    /**
     *  编辑时填入数据
     */
    private fun fillAmount() {
        // A zero quantity leaves the field empty instead of showing 0.
        if (awardEntity?.qty == 0) {
            return
        }
        amountEditText?.setText(awardEntity?.qty.toString())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_turn_table_no_award_add
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns true when the quantity is blank, which tells the save handler to stop.
     */
    private fun checkInput() : Boolean{
        if (amountEditText?.text.toString().isBlank()) {
            ToastUtil.showToast("请输入奖品数量")
            return true
        }
        return false
    }
    private val saveClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.saveBtn ->  {
                if (checkInput()) {
                    return@OnClickListener
                }
                // The entity is built from scratch, so only position is carried over from the
                // incoming one.
                val bean = TurnTableAwardEntity()
                bean.type = 4
                bean.name = "莫灰心"
                bean.position = position
                // Blank text is rejected above; a fractional quantity is truncated to a whole
                // number.
                bean.qty = amountEditText?.text.toString().toDouble().toInt()

                val intent = Intent()
                val bundle = Bundle()
                bundle.putParcelable("award_bean", bean)
                intent.putExtras(bundle)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }
    }
}
