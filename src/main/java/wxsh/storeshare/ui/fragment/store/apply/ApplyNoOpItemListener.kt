/*
 * A row-click listener for the apply list; its onItemClick ignores every click.
 */
package wxsh.storeshare.ui.fragment.store.apply

import android.view.View
import android.widget.AdapterView
import wxsh.storeshare.ui.adapter.apply.ApplyListAdapter

object ApplyNoOpItemListener : ApplyListAdapter.OnApplyClickListener {
    fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }
}
