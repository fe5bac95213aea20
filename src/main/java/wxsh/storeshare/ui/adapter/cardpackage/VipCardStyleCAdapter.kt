/*
 * Shows a store's VIP cards as RecyclerView rows in a second layout style, with a store logo, a
 * background image, the store name in bold twice, the address and the card's money. Binding
 * chooses a generated avatar or a Glide load for the logo, loads card_bag1 as the background, and
 * formats card_money through StringUtils.formatMoney before making it bold. Tapping the background
 * opens the card detail screen with a Card holding the vip id and store name. A long press goes to
 * an optional listener, which can be set in the constructor or later through setListener.
 */
package wxsh.storeshare.ui.adapter.cardpackage

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import wxsh.storeshare.R
import wxsh.storeshare.beans.Card
import wxsh.storeshare.beans.staticbean.CPVIP
import wxsh.storeshare.ui.clientnew.carddetail.NewCardDetialsActivity
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.view.alliance.AvatarDrawables
import wxsh.storeshare.view.alliance.CornerTransformation

class VipCardStyleCAdapter(
        private val context: Context,
        private val cards: List<CPVIP>,
        private var listener: VipCardAdapter.ItemLongClickListener? = null
): RecyclerView.Adapter<VipCardStyleCAdapter.StyleCViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleCViewHolder {
        return StyleCViewHolder(LayoutInflater.from(context).inflate(R.layout.listview_card_package_vip_style_c, parent, false))
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    /**
     * Swaps the long-press listener. Bound rows pick up the change because the lambda reads this
     * field each time a press occurs.
     */
    fun setListener(listener: VipCardAdapter.ItemLongClickListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: StyleCViewHolder, position: Int) {
        val vip = cards[position]
        // An empty logo URL shows an avatar made from the store name with no Glide request. A
        // non-empty URL loads the rounded logo with that avatar as the placeholder and no disk
        // caching.
        if (vip.store_logo.isEmpty()) {
            holder.storeLogo?.setImageDrawable(AvatarDrawables.createAvatar(context, vip.store_name))
        } else {
            Glide.with(context).load(vip.store_logo).transform(CornerTransformation(context)).placeholder(AvatarDrawables.createAvatar(context, vip.store_name)).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.storeLogo)
        }
        // This style takes its background from card_bag1 rather than card_bag, and skips the disk
        // cache, so the image is fetched again whenever it is not held in memory.
        Glide.with(context).load(vip.card_bag1).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.cardBg)
        val storeName = vip.store_name
        val name = SpannableStringBuilder(storeName)
        name.setSpan(StyleSpan(Typeface.BOLD), 0, storeName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.storeName?.text = name
        // The same bold SpannableStringBuilder fills both name views, so the two views always show
        // identical text.
        holder.storeName2?.text = name
        holder.storeAddress?.text = vip.store_address
        // The value shown is whatever formatMoney returns for card_money, and the bold span covers
        // the whole of that formatted string from 0 to its length.
        val money = StringUtils.formatMoney(vip.card_money)
        val moneyS = SpannableStringBuilder(money)
        moneyS.setSpan(StyleSpan(Typeface.BOLD), 0, money.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.cardMoney?.text = moneyS
        holder.cardBg?.setOnClickListener {
            val bundle = Bundle()
            // The Card carries only vip_id as its id and the store name, and it is put into the
            // Intent under the key "card".
            val card = Card()
            card.id = vip.vip_id
            card.store_name = vip.store_name
            bundle.putParcelable("card", card)
            val intent = Intent()
            intent.putExtras(bundle)
            intent.setClass(context, NewCardDetialsActivity::class.java)
            context.startActivity(intent)
        }
        holder.cardBg?.setOnLongClickListener {
            // The position is taken from adapterPosition when the press happens, so it follows any
            // moves since binding; returning false does not consume the long press.
            listener?.onItemLongClick(it, holder.adapterPosition)
            false
        }
    }

    /**
     * All views are nullable lookups on a possibly null itemView, so a layout without one of these
     * ids simply leaves that field null and its binding step does nothing.
     */
    class StyleCViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView) {
        val cardBg: ImageView? = itemView?.findViewById(R.id.cpVipCardBg)
        val storeLogo: ImageView? = itemView?.findViewById(R.id.cpStoreLogo)
        private val cardNumber: TextView? = itemView?.findViewById(R.id.cpVipCardNumber)
        val cardMoney: TextView? = itemView?.findViewById(R.id.cpVipCardMoney)
        val storeName: TextView? = itemView?.findViewById(R.id.cpStoreName)
        val storeName2: TextView? = itemView?.findViewById(R.id.cpStoreName2)
        val storeAddress: TextView? = itemView?.findViewById(R.id.cpStoreAddress)
    }
}
