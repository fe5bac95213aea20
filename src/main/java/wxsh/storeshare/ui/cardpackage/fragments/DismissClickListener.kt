package wxsh.storeshare.ui.cardpackage.fragments

import com.flyco.dialog.b.a
import com.flyco.dialog.d.b_2

/**
 * Closes the dialog it was given when invoked, and does nothing else.
 */
class DismissClickListener(private val dialog: b_2) : a {
    override fun a() {
        dialog.dismiss()
    }

}
