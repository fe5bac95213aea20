/*
 * Shows a list of strings in a full-width popup with a cancel button, and reports which row the
 * user taps. The constructor inflates the layout and sizes the popup, but rows appear only after
 * setData stores the list and selected index and then builds or refreshes the adapter. A tap goes
 * through onItemClick, which records the row, closes the popup and then calls the listener. The
 * cancel button only closes it.
 */
package wxsh.storeshare.view.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import wxsh.storeshare.R
import wxsh.storeshare.ui.adapter.StyleListAdapter
import wxsh.storeshare.util.AppSession
import wxsh.storeshare.util.ListViewUtil

class TextListPopupWindow(
        private val context: Context,
        private val itemClickListener: OnItemPickListener?,
        private var items: List<String>? = null
) :
        PopupWindow(context), View.OnClickListener,
        AdapterView.OnItemClickListener {
    private var listView: ListView? = null
    private var cancelButton: TextView? = null
    private var adapter: StyleListAdapter? = null
    /**
     * Row index the adapter highlights. It is set by setData and by a tap, and is read only when
     * updateAdapter runs.
     */
    private var selectedPosition: Int = 0

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_text_list, null)
        initViews(view)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT

        // Lists of more than seven rows are capped at half height
        if (!ListViewUtil.isEmpty(items)) {
            if (items!!.size > 7)
                // Lists longer than seven rows get a fixed height of half the AppSession displayHeight
                // instead of wrapping their content.
                height = AppSession.getInstance().displayHeight / 2
            else
                height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = R.style.popup_window_anim
        setBackgroundDrawable(null)

    }

    private fun initViews(view: View) {
        listView = view.findViewById<View>(R.id.view_listview) as ListView
        cancelButton = view
                .findViewById<View>(R.id.view_popupwindow_coupon_cancel) as TextView
        listView!!.onItemClickListener = this
        cancelButton!!.setOnClickListener(this)
    }

    /**
     * Applies the constructor's height rule again, so a reused popup resizes for a longer or
     * shorter list. Only a position above the list size falls back to 0. For example, position 5
     * with 3 items gives 0, while position 3 with 3 items is kept.
     */
    fun setData(mDatas: List<String>, position: Int = 0) {
        this.items = mDatas
        if (!ListViewUtil.isEmpty(mDatas)) {
            if (mDatas.size > 7)
                height = AppSession.getInstance().displayHeight / 2
            else
                height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (position > mDatas.size) {
            this.selectedPosition = 0
        } else {
            this.selectedPosition = position
        }
        updateAdapter()
    }

    /**
     * The first call creates the adapter with the current items and index and attaches it to the
     * list view. Later calls pass the new items and index to that same adapter.
     */
    private fun updateAdapter() {
        if (adapter == null) {
            adapter = StyleListAdapter(context, items)
            adapter!!.setSelectedIndex(selectedPosition)
            listView!!.adapter = adapter
        } else {
            adapter!!.setItems(items, selectedPosition)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_popupwindow_coupon_cancel -> dismiss()

            else -> {
            }
        }
    }

    /**
     * With no listener, a tap does nothing, and the popup stays open. Otherwise the popup is
     * dismissed before the listener is called.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (this.itemClickListener != null) {
            this.selectedPosition = position
            dismiss()
            this.itemClickListener!!.onItemPicked(parent, view, position, id)
        }
    }

    interface OnItemPickListener {
        fun onItemPicked(parent: AdapterView<*>, view: View, position: Int, id: Long)
    }

}
