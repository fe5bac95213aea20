package wxsh.storeshare.ui.smallvideo

import com.flyco.dialog.b.a
import com.flyco.dialog.d.b_2

private class DialogDismissCallback(private val dialog: b_2) : a {
    override fun a() {
        // Dismisses the dialog given at construction each time a() is invoked.
        dialog.dismiss()
    }
}
