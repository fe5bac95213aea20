/*
 * Shows a store's VIP cards as RecyclerView rows, each with a store logo, a card background image,
 * the store name in bold and the address. For the logo, binding either uses an avatar drawn from
 * the store name or loads the image through Glide; the background is always loaded through Glide.
 * Tapping the background opens the card detail screen with a Card that holds the vip id and store
 * name. A long press is passed to an optional listener, which can be given in the constructor or
 * replaced later through setListener.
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
import wxsh.storeshare.view.alliance.AvatarDrawables
import wxsh.storeshare.view.alliance.CornerTransformation

class VipCardStyleBAdapter(
        private val context: Context,
        private val cards: List<CPVIP>,
        private var listener: VipCardAdapter.ItemLongClickListener? = null
): RecyclerView.Adapter<VipCardStyleBAdapter.StyleBViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleBViewHolder {
        return StyleBViewHolder(LayoutInflater.from(context).inflate(R.layout.listview_card_package_vip_style_b, parent, false))
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    /**
     * Replaces the long-press listener. The lambda set in onBindViewHolder reads this field only
     * when a press happens, so the new listener also applies to rows that are already bound.
     */
    fun setListener(listener: VipCardAdapter.ItemLongClickListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: StyleBViewHolder, position: Int) {
        val vip = cards[position]
        // An empty logo URL skips Glide and shows an avatar built from the store name. Otherwise
        // that same avatar serves as the placeholder while the rounded logo loads, and
        // DiskCacheStrategy.NONE keeps the image out of Glide's disk cache.
        if (vip.store_logo.isEmpty()) {
            holder.storeLogo?.setImageDrawable(AvatarDrawables.createAvatar(context, vip.store_name))
        } else {
            Glide.with(context).load(vip.store_logo).transform(CornerTransformation(context)).placeholder(AvatarDrawables.createAvatar(context, vip.store_name)).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.storeLogo)
        }
        Glide.with(context).load(vip.card_bag).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.cardBg)
        val storeName = vip.store_name
        val name = SpannableStringBuilder(storeName)
        // The bold span runs from 0 to the full length, so the whole name is bold; for example, a
        // 6-character name gets a span over 0..6.
        name.setSpan(StyleSpan(Typeface.BOLD), 0, storeName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.storeName?.text = name
        holder.storeAddress?.text = vip.store_address
        holder.cardBg?.setOnClickListener {
            val bundle = Bundle()
            // Only id (taken from vip_id) and store_name are set on the Card, which the detail
            // screen receives as the parcelable extra "card".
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
            // adapterPosition is read at press time, so it reflects where the row sits now rather
            // than where it was bound; returning false leaves the long press unconsumed.
            listener?.onItemLongClick(it, holder.adapterPosition)
            false
        }
    }

    /**
     * itemView and every looked-up view are nullable, so binding goes through safe calls and a
     * missing id only leaves that field null.
     */
    class StyleBViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView) {
        val cardBg: ImageView? = itemView?.findViewById(R.id.cpVipCardBg)
        val storeLogo: ImageView? = itemView?.findViewById(R.id.cpStoreLogo)
        val storeName: TextView? = itemView?.findViewById(R.id.cpStoreName)
        val storeAddress: TextView? = itemView?.findViewById(R.id.cpStoreAddress)
    }
}
