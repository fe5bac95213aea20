/*
 * Shows a list of CPTicket coupons in a RecyclerView and picks one of two row formats per ticket.
 * onBindViewHolder passes "001" and ticket_type to StringUtils.isSameType. Matching tickets show a
 * formatted money amount and a spend condition. The rest show ticket_name and a value line built
 * from a string resource. Both formats load the store logo the same way, fill the store name,
 * address and count, and open link_url on a row tap.
 */
package wxsh.storeshare.ui.adapter.cardpackage

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import wxsh.storeshare.R
import wxsh.storeshare.beans.staticbean.CPTicket
import wxsh.storeshare.util.MemberWebLauncher
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.view.alliance.AvatarDrawables
import wxsh.storeshare.view.alliance.CornerTransformation

class CouponAdapter(private val context: Context, mTicketData: List<CPTicket>) : RecyclerView.Adapter<CouponAdapter.CouponViewHolder>() {

    private val coupons = mTicketData

    class CouponViewHolder(view: View?) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up with a safe call, so a missing view leaves a null field that
         * binding skips through ?. calls.
         */
        val cover           = view?.findViewById<ImageView>(R.id.cpCouponImg)
        val storeName       = view?.findViewById<TextView>(R.id.cpCouponStoreName)
        val name            = view?.findViewById<TextView>(R.id.cpCouponName)
        val description     = view?.findViewById<TextView>(R.id.cpCouponDesc)
        val count           = view?.findViewById<TextView>(R.id.cpCouponNum)
        val address         = view?.findViewById<TextView>(R.id.cpCouponAddress)
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        val ticket = coupons[position]
        when {
            StringUtils.isSameType("001", ticket.ticket_type) -> {
                // The placeholder is an avatar that AvatarDrawables.createAvatar builds from
                // store_name, shown while the logo loads. DiskCacheStrategy.NONE stops Glide from
                // writing this image to its disk cache.
                Glide.with(context)
                        .load(ticket.store_logo)
                        .placeholder(AvatarDrawables.createAvatar(context, ticket.store_name))
                        .transform(CornerTransformation(context))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.cover)
                holder.storeName?.text = ticket.store_name
                holder.address?.text = ticket.store_address
                val money = String.format("代金券  ¥%s", StringUtils.formatMoney(ticket.ticket_money))
                val builderMoney = SpannableStringBuilder(money)
                // Example: if formatMoney returns "50", the text is 代金券  ¥50. Three characters and
                // two spaces put ¥ at index 5, so the span from 5 to 6 shrinks only that sign to
                // 60 percent. The next span makes the whole string bold. Changing the prefix
                // length moves these hard-coded indices off the sign.
                builderMoney.setSpan(RelativeSizeSpan(0.6f), 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builderMoney.setSpan(StyleSpan(Typeface.BOLD), 0, money.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.name?.text = builderMoney
                // %1$s takes the first argument, the formatted condition_money.
                holder.description?.text = String.format("满%1\$s元使用", StringUtils.formatMoney(ticket.condition_money))
                holder.count?.text = String.format("%s张", ticket.ticket_number)
            }
            else -> {
                Glide.with(context)
                        .load(ticket.store_logo)
                        .placeholder(AvatarDrawables.createAvatar(context, ticket.store_name))
                        .transform(CornerTransformation(context))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.cover)
                holder.storeName?.text = ticket.store_name
                holder.address?.text = ticket.store_address
                // Outside the matching type, the row shows the ticket's own name in bold over its
                // full length instead of an amount.
                val builder = SpannableStringBuilder(ticket.ticket_name)
                builder.setSpan(StyleSpan(Typeface.BOLD), 0, ticket.ticket_name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.name?.text = builder
                // The pattern comes from text_unit_money_worth_yuan, so its placeholder must
                // accept the formatted ticket_money as a string.
                holder.description?.text = String.format(context.getString(R.string.text_unit_money_worth_yuan), StringUtils.formatMoney(ticket.ticket_money))
                holder.count?.text = String.format("%s张", ticket.ticket_number)
            }
        }

        // This is set after the when, so both formats open link_url. It is reset on each bind, so
        // a recycled row targets its current ticket.
        holder.itemView.setOnClickListener { MemberWebLauncher.openWebUrlWithToken(context, ticket.link_url) }
    }

    override fun getItemCount(): Int = coupons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {

        val view = LayoutInflater.from(context)
                .inflate(R.layout.listview_card_package_coupons, parent ,false)

        return CouponViewHolder(view)
    }


}
