/*
 * Shows each CardType as an orange toggle chip whose checked state mirrors the bean's is_selected
 * flag (1 is checked, any other value unchecked), and writes changes straight back into that same
 * bean, so the caller reads the user's choices from the list it passed in. setEnabled locks or
 * unlocks every chip at once, and chips start unlocked.
 */
package wxsh.storeshare.ui.adapter.allypk

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton
import wxsh.storeshare.R
import wxsh.storeshare.beans.CardType

class CardTypeToggleAdapter(
        private val context: Context,
        private val cardTypes: MutableList<CardType>) : RecyclerView.Adapter<CardTypeToggleAdapter.ToggleViewHolder>() {

    private var enabled: Boolean = false

    init {
        this.enabled = true
    }

    /**
     * Calls notifyDataSetChanged because isEnabled is only applied in onBindViewHolder, so every
     * row must rebind to pick up the new value.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToggleViewHolder {
        return ToggleViewHolder(LayoutInflater.from(context).inflate(R.layout.listview_toggle_button_item, parent, false))
    }

    override fun getItemCount(): Int {
        return cardTypes.size
    }

    override fun onBindViewHolder(holder: ToggleViewHolder, position: Int) {
        val type = cardTypes[position]
        val toggle = holder.toggleButton
        toggle?.background = ContextCompat.getDrawable(context, R.drawable.select_bg_orange_bingo)
        toggle?.textOn = type.type_name
        toggle?.textOff = type.type_name
        toggle?.text = type.type_name
        toggle?.setTextColor(Color.WHITE)
        // A recycled view still carries the listener of the item it showed before
        toggle?.setOnCheckedChangeListener(null)
        toggle?.isChecked = type.is_selected == 1
        toggle?.isEnabled = enabled
        // Attached after isChecked is set, so the initial state is not written back; each later
        // toggle stores 1 or 0 on the bean.
        toggle?.setOnCheckedChangeListener { _, isChecked ->
            type.is_selected = if (isChecked) 1 else 0
        }
    }

    class ToggleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        val toggleButton: ToggleButton? = itemView?.findViewById(R.id.toggleBtn) as ToggleButton?
    }
}
