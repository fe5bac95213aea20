/*
 * Button listener whose only action is dismissing the NormalDialog passed to its constructor.
 */
package wxsh.storeshare.ui.cardpackage.fragments

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

class DismissClickListener(private val dialog: NormalDialog) : OnBtnClickL {
    override fun onBtnClick() {
        dialog.dismiss()
    }

}
