/*
 * Dismisses whichever dialog reported the click, whatever button was pressed; a null dialog
 * throws.
 */
package wxsh.storeshare.ui.smallvideo

import android.content.DialogInterface

private object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
