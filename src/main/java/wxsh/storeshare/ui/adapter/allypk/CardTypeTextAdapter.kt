/*
 * Shows each CardType in the given list as a read-only text chip: every bound row gets the orange
 * background, the card type's type_name and white text, with no click handling, so the list only
 * displays what the caller passed in.
 */
package wxsh.storeshare.ui.adapter.allypk

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.CardType

class CardTypeTextAdapter(
        private val context: Context,
        private val cardTypes: MutableList<CardType>) : RecyclerView.Adapter<CardTypeTextAdapter.CardTypeTextHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardTypeTextHolder {
        return CardTypeTextHolder(LayoutInflater.from(context).inflate(R.layout.listview_textview_item, parent, false))
    }

    override fun getItemCount(): Int {
        return cardTypes.size
    }

    override fun onBindViewHolder(holder: CardTypeTextHolder, position: Int) {
        val cardType = cardTypes[position]
        holder.textView?.background = ContextCompat.getDrawable(context, R.drawable.alli_coupon_more_setting_orange_bg)
        holder.textView?.text = cardType.type_name
        holder.textView?.setTextColor(Color.WHITE)
    }

    class CardTypeTextHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        /**
         * The lookup tolerates a null view, so when textView is null onBindViewHolder skips every
         * setter through the safe calls.
         */
        val textView: TextView? = itemView?.findViewById(R.id.textView) as TextView?
    }
}
