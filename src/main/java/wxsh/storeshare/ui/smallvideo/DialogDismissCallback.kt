package wxsh.storeshare.ui.smallvideo

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

private class DialogDismissCallback(private val dialog: NormalDialog) : OnBtnClickL {
    override fun onBtnClick() {
        // Dismisses the dialog given at construction each time onBtnClick() is invoked.
        dialog.dismiss()
    }
}
