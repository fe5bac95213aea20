/*
 * Binds Ticket objects to coupon cards in a RecyclerView. The ticket_type value picks one of two
 * layouts. A product-style ticket shows its own name, description and thumbnail. Any other ticket
 * shows a money voucher label with the current store's logo. Both then get the store name, expiry
 * date, a stopped-publishing badge and a color scheme chosen by status or by position. Clicks
 * report the holder's current adapter position to the optional listener, which can fetch the item
 * with getTicket.
 */
package wxsh.storeshare.ui.adapter.allyadapter

import android.content.Context
import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import wxsh.storeshare.R
import wxsh.storeshare.beans.Store
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.util.AppVarManager
import wxsh.storeshare.util.DateUtil
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.view.alliance.AvatarDrawables
import wxsh.storeshare.view.alliance.CornerTransformation

class TicketAdapter(private val context: Context,
                    private val data: List<Ticket>, private var listener: TicketClickListener?) : RecyclerView.Adapter<TicketAdapter.TicketViewHolder>() {
    private val sourceTag = "SelfMediaProduct"
    /**
     * The ticket_type that selects the product-style layout; any other value, including null, gets
     * the voucher layout.
     */
    private val ticketTypeCode = "002"

    interface TicketClickListener {
        fun onItemClick(position: Int)
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        return createHolder(parent, viewType)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
                R.layout.listview_ally_coupon_list_item, parent, false)
        return TicketViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * There is no bounds check, so an out-of-range position throws IndexOutOfBoundsException.
     */
    fun getTicket(position: Int): Ticket {
        return data[position]
    }

    fun bindHolder(holder: TicketViewHolder, position: Int) {
        // Together with getItemViewType returning the position, this keeps each holder tied to a
        // single row. Views set in only one branch, such as moneyDescView's visibility, keep their
        // layout defaults in the other.
        holder.setIsRecyclable(false)
        val ticket = getTicket(position)
        holder.container.setOnClickListener(View.OnClickListener {
            // adapterPosition is read when the click happens, not when the row is bound. It can be
            // RecyclerView.NO_POSITION (-1) if the row has just been removed.
            listener?.onItemClick(holder.adapterPosition)
        })

        if (StringUtils.isEqual(ticketTypeCode, ticket.ticket_type)) {
            holder.nameView.text = ticket.ticket_name
            holder.moneyDescView.text = ticket.str1
            Glide.with(context).load(ticket.thumb).transform(CornerTransformation(context)).placeholder(AvatarDrawables.createDefaultAvatar(context)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView)

            // The remaining count is publish_num minus out_num; for example, 100 published and 30
            // given out shows "70张".
            holder.ticketAmountView.text = String.format("%s张", ticket.publish_num - ticket.out_num)
        } else {
            var money = String.format("代金券¥%s", StringUtils.formatMoney(ticket.ticket_money))
            val builder = SpannableStringBuilder(money)
            // Span 3..4 covers only the currency sign that follows the three-character prefix. It
            // is drawn at 60% size while the amount stays full size; for an amount formatted as
            // 50, only the sign in "代金券¥50" shrinks.
            builder.setSpan(RelativeSizeSpan(0.6f), 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.nameView.text = builder
            holder.moneyDescView.text = String.format("限定产品满%1\$s元可用", StringUtils.formatMoney(ticket.condition_money))
            // The condition text is filled in but hidden for this type.
            holder.moneyDescView.visibility = View.GONE

            // Voucher cards show the app-wide store's logo rather than a per-ticket image.
            val store: Store = AppVarManager.getInstance().getmStore()
            val logoImg = store.logo_img

            Glide.with(context).load(logoImg).placeholder(AvatarDrawables.createDefaultAvatar(context)).transform(CornerTransformation(context)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView)
            holder.ticketAmountView.text = String.format("%s张", ticket.publish_num - ticket.out_num)
        }

        // currentStore is force-unwrapped, so binding throws NullPointerException when no current
        // store is set.
        holder.storeNameView.text = AppVarManager.getInstance().currentStore!!.store_name
        holder.storeNameView.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG)
        holder.timeView.text = String.format("有效期至%s", DateUtil.formatTimestampWithPattern(ticket.end_time, "yyyy.MM.dd"))

        // Only the exact string "true" shows the badge. Both branches set visibility explicitly so
        // the card never relies on an earlier state.
        if ("true" == ticket.isIsno()) {
            holder.stoppedPublishView.visibility = View.VISIBLE
        } else {
            holder.stoppedPublishView.visibility = View.GONE
        }
        // Status 3 forces the gray scheme. Other cards cycle through four schemes by position, for
        // example position 5 gives 5 % 4 = 1, which is orange.
        if (3 == ticket.status) {
            holder.mainLayout.setBackgroundResource(R.drawable.ally_new_coupon_bg_gray)
            holder.ticketAmountView.setBackgroundResource(R.drawable.ally_coupon_shape_bright_gray_conner)
            holder.storeNameView.setTextColor(ContextCompat.getColor(context, R.color.ally_coupon_gray))
        } else {
            when (position % 4) {
                0 -> {
                    holder.mainLayout.setBackgroundResource(R.drawable.ally_new_coupon_bg_green)
                    holder.ticketAmountView.setBackgroundResource(R.drawable.ally_coupon_shape_bright_green_conner)
                    holder.storeNameView.setTextColor(ContextCompat.getColor(context, R.color.ally_coupon_green))
                }
                1 -> {
                    holder.mainLayout.setBackgroundResource(R.drawable.ally_new_coupon_bg_orange)
                    holder.ticketAmountView.setBackgroundResource(R.drawable.ally_coupon_shape_bright_orange_conner)
                    holder.storeNameView.setTextColor(ContextCompat.getColor(context, R.color.ally_coupon_orange))
                }
                2 -> {
                    holder.mainLayout.setBackgroundResource(R.drawable.ally_new_coupon_bg_purple)
                    holder.ticketAmountView.setBackgroundResource(R.drawable.ally_coupon_shape_bright_purple_conner)
                    holder.storeNameView.setTextColor(ContextCompat.getColor(context, R.color.ally_coupon_purple))
                }
                3 -> {
                    holder.mainLayout.setBackgroundResource(R.drawable.ally_new_coupon_bg_red)
                    holder.ticketAmountView.setBackgroundResource(R.drawable.ally_coupon_shape_bright_red_conner)
                    holder.storeNameView.setTextColor(ContextCompat.getColor(context, R.color.ally_coupon_red))
                }
                else -> {
                    holder.mainLayout.setBackgroundResource(R.drawable.ally_new_coupon_bg_orange)
                    holder.ticketAmountView.setBackgroundResource(R.drawable.ally_coupon_shape_bright_orange_conner)
                    holder.storeNameView.setTextColor(ContextCompat.getColor(context, R.color.ally_coupon_orange))
                }
            }
        }
    }

    /**
     * An Int's hashCode is its own value, so the id is simply the position.
     */
    override fun getItemId(index: Int): Long {
        return index.hashCode().toLong()
    }


    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Looks up every child view once, when the holder is created, so binding only sets values.
     * Each id must exist in listview_ally_coupon_list_item.
     */
    class TicketViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val container: FrameLayout
        val nameView: TextView
        val moneyDescView: TextView
        val imageView: ImageView
        val stoppedPublishView: ImageView
        val ticketAmountView: TextView
        val timeView: TextView
        val storeNameView: TextView
        val mainLayout: ConstraintLayout

        init {
            container = convertView.findViewById(R.id.container)
            nameView = convertView.findViewById(R.id.ally_coupon_list_view_name)
            moneyDescView = convertView.findViewById(R.id.ally_coupon_list_view_money_desc)
            imageView = convertView.findViewById(R.id.ally_coupon_list_view_image_view)
            stoppedPublishView = convertView.findViewById(R.id.ally_coupon_list_view_stopped_publish)
            ticketAmountView = convertView.findViewById(R.id.ally_coupon_list_view_ticket_amount)
            timeView = convertView.findViewById(R.id.ally_coupon_list_view_time)
            storeNameView = convertView.findViewById(R.id.ally_coupon_list_view_store_name)
            mainLayout = convertView.findViewById(R.id.ally_coupon_list_view_main_const)
        }
    }
}
