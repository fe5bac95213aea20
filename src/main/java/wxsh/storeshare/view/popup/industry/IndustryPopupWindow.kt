/*
 * Lets the user pick one industry from a list in a popup and confirm the choice. A tap on a
 * RecyclerView row flags only that row as selected in the shared industryList and remembers its
 * index. Confirm closes the popup, applies that single selection to the list again, and passes the
 * row's address_name and class_id to the listener. Cancel closes the popup without reporting
 * anything. Every dismissal runs DismissAlphaListener.
 */
package wxsh.storeshare.view.popup.industry

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow

import wxsh.storeshare.R
import wxsh.storeshare.beans.alliance.AllianceSelectBean
import wxsh.storeshare.ui.adapter.allypk.AllianceSelectAdapter
import wxsh.storeshare.util.AppSession
import wxsh.storeshare.view.ListDividerDecoration
import wxsh.storeshare.view.dim.DismissAlphaListener

/**
 * The context must be an Activity, because init casts it for the dismiss listener. industryList is
 * the caller's own list, and this popup changes its isSelect flags in place.
 */
class IndustryPopupWindow(private val context: Context, private val industryList: List<AllianceSelectBean>,
                          private val listener: OnIndustryChosenListener?) : PopupWindow(context) {
    interface OnIndustryChosenListener {
        fun onIndustryChosen(name: String, id: String)
    }

    private lateinit var confirmButton: Button
    private lateinit var cancelButton: Button
    private lateinit var industryRecyclerView: RecyclerView
    private var adapter: AllianceSelectAdapter? = null

    /**
     * Starts at 0, so confirming without any tap reports the first row.
     */
    private var selectedPosition = 0

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_ss_choose_industry, null)
        initViews(view)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // The height is always half of displayHeight, whatever the list length.
        height = AppSession.getInstance().displayHeight / 2
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = R.style.popup_window_anim
        setBackgroundDrawable(BitmapDrawable())
        setOnDismissListener(DismissAlphaListener(context as Activity))
    }

    private fun initViews(view: View) {
        confirmButton = view.findViewById(R.id.btnConfirm)
        cancelButton = view.findViewById(R.id.btnCancel)
        industryRecyclerView = view.findViewById(R.id.industryRV)

        adapter = AllianceSelectAdapter(context, industryList)
        industryRecyclerView.layoutManager = LinearLayoutManager(context)
        industryRecyclerView.addItemDecoration(ListDividerDecoration(context, 1))
        industryRecyclerView.adapter = adapter
        adapter?.setListener(object : AllianceSelectAdapter.SelectListener {
            // Sets the tapped row's flag and clears every other row's flag, so only one row stays
            // selected. It then hands the updated list back to the adapter to redraw.
            override fun onItemClick(view: View, position: Int) {
                industryList[position].isSelect = true
                for (i in 0..(industryList.size - 1)) {
                    if (i != position) {
                        industryList[i].isSelect = false
                    }
                }
                selectedPosition = position
                adapter?.setSelectList(industryList)
            }

        })

        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }

        })

        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
                // Clears all flags and then marks only the confirmed row. This way the caller's
                // list ends with exactly the reported row selected, whatever state earlier taps
                // left.
                industryList.forEach { it.isSelect = false }
                industryList[selectedPosition].isSelect = true
                listener?.onIndustryChosen(industryList[selectedPosition].address_name,
                        industryList[selectedPosition].class_id)
                dismiss()
            }
        })
    }
}
