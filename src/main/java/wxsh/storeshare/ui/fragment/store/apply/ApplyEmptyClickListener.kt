/*
 * A click listener that does nothing when a view is clicked.
 */
package wxsh.storeshare.ui.fragment.store.apply

import android.view.View

object ApplyEmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
