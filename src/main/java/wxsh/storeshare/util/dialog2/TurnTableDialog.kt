/*
 * Shows a dialog of four add-an-award choices plus a close button, and reports the chosen one to a
 * listener. build() must run before the dialog is shown, because it sets the layout and attaches
 * one shared click handler to all five image views. Until then the dialog has no content and no
 * handlers. Each choice sends a fixed code together with the type given at construction, then
 * dismisses the dialog.
 */
package wxsh.storeshare.util.dialog2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import wxsh.storeshare.R
import wxsh.storeshare.util.ToastUtil

/**
 * type is never read or changed here; it is only passed back unchanged with every selection.
 */
class TurnTableDialog(context: Context, private var type: Int = 0,
                      private var listener: OnDialogItemSelectListener? = null) : Dialog(context, R.style.dialog) {

    interface OnDialogItemSelectListener {
        fun onItemSelected(item: Int, type: Int)
    }

    fun setListener(listener: OnDialogItemSelectListener?) {
        this.listener = listener
    }

    fun getListener(): OnDialogItemSelectListener? {

        return listener
    }

    /**
     * Codes follow the view ids, not their order in the layout: real product gives 1, cash coupon
     * 2, product coupon 3 and give-up 4, the same numbers TurnTableItemView switches on. With no
     * listener a toast is shown instead, and the dialog dismisses in either case.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {

            when (v.id) {
                R.id.addRealProductItem -> {

                    if (listener == null) {
                        ToastUtil.showToast("未绑定监听事件")
                    } else {
                        listener?.onItemSelected(1, type)
                    }

                    dismiss()
                }

                R.id.addProductCouponItem -> {

                    if (listener == null) {
                        ToastUtil.showToast("未绑定监听事件")
                    } else {
                        listener?.onItemSelected(3, type)
                    }


                    dismiss()
                }

                R.id.addCashCouponItem -> {

                    if (listener == null) {
                        ToastUtil.showToast("未绑定监听事件")
                    } else {
                        listener?.onItemSelected(2, type)
                    }


                    dismiss()
                }

                R.id.addDGiveUpItem -> {

                    if (listener == null) {
                        ToastUtil.showToast("未绑定监听事件")
                    } else {
                        listener?.onItemSelected(4, type)
                    }

                    dismiss()
                }

                R.id.cancelIV -> {

                    dismiss()
                }

                else -> {

                }
            }

        }
    }

    fun build(): TurnTableDialog {

        setContentView(R.layout.dialog_turn_table_add_item)

        val type1: ImageView = findViewById(R.id.addRealProductItem)
        val type2: ImageView = findViewById(R.id.addProductCouponItem)
        val type3: ImageView = findViewById(R.id.addCashCouponItem)
        val type4: ImageView = findViewById(R.id.addDGiveUpItem)
        val cancel: ImageView = findViewById(R.id.cancelIV)

        type1.setOnClickListener(clickListener)
        type2.setOnClickListener(clickListener)
        type3.setOnClickListener(clickListener)
        type4.setOnClickListener(clickListener)
        cancel.setOnClickListener(clickListener)

        // A touch outside the dialog or the back key closes it without calling the listener.
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        return this
    }
}
