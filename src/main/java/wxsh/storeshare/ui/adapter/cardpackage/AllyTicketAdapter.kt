/*
 * Lists alliance coupon tickets as cards with a store logo, store name, value line and tag, in one
 * of two layouts fixed by detailMode. When it is true, rows show the ticket's expire_instr, the
 * tag text 本店 and a visible tag image. When it is false, they show the store address, the tag text
 * 盟友 and a hidden tag image. A tap on a row hands the host the view, its current position and the
 * ticket's URL through OnAllyTicketClickListener, and the adapter never changes the caller's list.
 */
package wxsh.storeshare.ui.adapter.cardpackage

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import wxsh.storeshare.R
import wxsh.storeshare.beans.CPAllyTicket
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.view.alliance.AvatarDrawables

class AllyTicketAdapter(private val context: Context,
                        private val tickets: MutableList<CPAllyTicket>,
                        private val listener: AllyTicketAdapter.OnAllyTicketClickListener,
                        private val detailMode: Boolean)
    : RecyclerView.Adapter<AllyTicketAdapter.AllyTicketHolder>() {

    /**
     * The url argument is never null, because a missing ticket_url is passed as an empty string.
     */
    interface OnAllyTicketClickListener {

        fun onItemClick(view: View, position: Int, url: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllyTicketHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.listview_card_package_ally_coupons, parent, false)
        return AllyTicketHolder(view)
    }

    override fun getItemCount(): Int {
        return tickets.size
    }

    override fun onBindViewHolder(holder: AllyTicketHolder, position: Int) {
        val ticket = tickets[position]

        if (detailMode) {
            // An avatar generated from store_name is shown until logo_img loads.
            Glide.with(context)
                    .load(ticket.logo_img)
                    .placeholder(AvatarDrawables.createAvatar(context, ticket.store_name))
                    .into(holder.logoImage)
            holder.storeNameText?.text = ticket.store_name
            // Ticket type "002" is titled by its own ticket_name, with condition_money as its
            // stated value; every other type is titled as a cash voucher, with ticket_money in the
            // title and condition_money as the minimum spend.
            if ("002" == ticket.ticket_type) {
                holder.descText?.text = String.format("价值%s元", StringUtils.formatMoney(ticket.condition_money))
                holder.nameText?.text = ticket.ticket_name
            } else {
                holder.descText?.text = String.format("满%s元使用", StringUtils.formatMoney(ticket.condition_money))
                val title = String.format("代金券  ¥%s", StringUtils.formatMoney(ticket.ticket_money))
                val span = SpannableStringBuilder(title)
                // Indices 5 to 6 cover only the ¥ sign, since the two spaces put it at index 5; if
                // the amount formats as 20, the title reads 代金券  ¥20 with the ¥ at 60% size.
                span.setSpan(RelativeSizeSpan(0.6F), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.nameText?.text = span
            }
            holder.addressText?.text = ticket.expire_instr
            holder.numText?.text = "1张"
            holder.myTagText?.text = "本店"
            // Both branches set the tag text and image visibility, so a recycled row never keeps
            // the other mode's tag.
            holder.myTagImage?.visibility = View.VISIBLE
        } else {
            Glide.with(context)
                    .load(ticket.logo_img)
                    .placeholder(AvatarDrawables.createAvatar(context, ticket.store_name))
                    .into(holder.logoImage)
            holder.storeNameText?.text = ticket.store_name
            if ("002" == ticket.ticket_type) {
                holder.descText?.text = String.format("价值%s元", StringUtils.formatMoney(ticket.condition_money))
                holder.nameText?.text = ticket.ticket_name
            } else {
                holder.descText?.text = String.format("满%s元使用", StringUtils.formatMoney(ticket.condition_money))
                val title = String.format("代金券  ¥%s", StringUtils.formatMoney(ticket.ticket_money))
                val span = SpannableStringBuilder(title)
                span.setSpan(RelativeSizeSpan(0.6F), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.nameText?.text = span
            }
            holder.addressText?.text = ticket.address
            holder.numText?.text = "1张"
            holder.myTagText?.text = "盟友"
            holder.myTagImage?.visibility = View.GONE
        }

        // adapterPosition is read at click time, so it follows moves made since binding, and it
        // can be RecyclerView.NO_POSITION (-1) while the row is being removed; the ticket is
        // captured at bind time.
        holder.itemView?.setOnClickListener { listener.onItemClick(it, holder.adapterPosition, ticket.ticket_url ?: "") }
    }

    class AllyTicketHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

        val logoImage: ImageView? = itemView?.findViewById(R.id.cpCouponImg) as ImageView?
        val storeNameText: TextView? = itemView?.findViewById(R.id.cpCouponStoreName) as TextView?
        val nameText: TextView? = itemView?.findViewById(R.id.cpCouponName) as TextView?
        val descText: TextView? = itemView?.findViewById(R.id.cpCouponDesc) as TextView?
        val numText: TextView? = itemView?.findViewById(R.id.cpCouponNum) as TextView?
        val addressText: TextView? = itemView?.findViewById(R.id.cpCouponAddress) as TextView?
        val myTagText: TextView? = itemView?.findViewById(R.id.cpCouponMyTagText) as TextView?
        val myTagImage: ImageView? = itemView?.findViewById(R.id.cpCouponMyTagImage) as ImageView?
    }
}
