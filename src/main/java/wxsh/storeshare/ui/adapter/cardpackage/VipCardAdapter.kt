/*
 * Shows a list of CPVIP member cards in a RecyclerView, each row with a card image, store logo,
 * name, address, card type and balance. onBindViewHolder fills the row and attaches the row's
 * actions. The phone button opens a call dialog, the location button starts NewMapActivity with a
 * Store, and a tap on the card starts NewCardDetialsActivity with a Card. A long press on the card
 * is forwarded to the optional ItemLongClickListener. The listener comes from the constructor or
 * setItemLongClickListener and is read at press time, so replacing it also affects rows already
 * bound.
 */
package wxsh.storeshare.ui.adapter.cardpackage

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import wxsh.storeshare.beans.Store
import wxsh.storeshare.beans.staticbean.CPVIP
import wxsh.storeshare.helper.CallHelper
import wxsh.storeshare.ui.clientnew.NewMapActivity
import wxsh.storeshare.ui.clientnew.carddetail.NewCardDetialsActivity
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.view.alliance.AvatarDrawables
import wxsh.storeshare.view.alliance.CornerTransformation

/**
 * listener defaults to null, and then a long press does nothing except consume the event.
 */
class VipCardAdapter(private val context: Context, cards: List<CPVIP>, private var listener: ItemLongClickListener? = null) : RecyclerView.Adapter<VipCardAdapter.VipCardViewHolder>() {

    private val vipCards = cards

    class VipCardViewHolder(view: View?) : RecyclerView.ViewHolder(view) {

        val cardBackground  = view?.findViewById<ImageView>(R.id.cpVipCardBg)
        val storeLogo       = view?.findViewById<ImageView>(R.id.cpStoreLogo)
        val locationButton  = view?.findViewById<ImageView>(R.id.cpStoreLocation)
        val phoneButton     = view?.findViewById<ImageView>(R.id.cpStorePhone)
        val cardMoney       = view?.findViewById<TextView>(R.id.cpVipCardMoney)
        val cardType        = view?.findViewById<TextView>(R.id.cpVipCardType)
        val storeName       = view?.findViewById<TextView>(R.id.cpStoreName)
        val storeAddress    = view?.findViewById<TextView>(R.id.cpStoreAddress)
    }

    /**
     * Receives the long-pressed card view and the holder's current adapter position.
     */
    interface ItemLongClickListener {
        fun onItemLongClick(view: View, position: Int)
    }

    fun setItemLongClickListener(listener: ItemLongClickListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: VipCardViewHolder, position: Int) {
        val vip = vipCards[position]

        // An empty store_logo skips Glide and sets the generated avatar at once. Otherwise the
        // same avatar is only the placeholder while Glide loads the logo with CornerTransformation
        // and no disk caching.
        if (vip.store_logo.isEmpty()) {
            holder.storeLogo?.setImageDrawable(AvatarDrawables.createAvatar(context, vip.store_name))
        } else {
            Glide.with(context)
                    .load(vip.store_logo)
                    .transform(CornerTransformation(context))
                    .placeholder(AvatarDrawables.createAvatar(context, vip.store_name))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.storeLogo)
        }

        // The card image is loaded with no placeholder and without disk caching.
        Glide.with(context)
                .load(vip.card_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.cardBackground)

        val storeName = vip.store_name
        val storeNameBuilder = SpannableStringBuilder(storeName)
        storeNameBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, storeName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.storeName?.text = storeNameBuilder

        holder.storeAddress?.text = vip.store_address

        holder.cardType?.text = vip.card_type

        val cardMoney = StringUtils.formatMoney(vip.card_money)
        val cardMoneyBuilder = SpannableStringBuilder(cardMoney)
        cardMoneyBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, cardMoney.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.cardMoney?.text = cardMoneyBuilder

        holder.phoneButton?.setOnClickListener {
            // The fixed text is the dialog's prompt, and store_tel is passed for CallHelper to
            // offer.
            CallHelper.showCallDialog(context, "请选择要拨打的电话", vip.store_tel)
        }

        holder.cardBackground?.setOnClickListener {
            // A new Card gets only id (from vip_id) and store_name and is passed as a Parcelable
            // under the key "card". The detail screen gets nothing else from this row.
            val b = Bundle()
            val card = Card()
            card.id = vip.vip_id
            card.store_name = vip.store_name
            b.putParcelable("card", card)
            val intent = Intent()
            intent.putExtras(b)
            intent.setClass(context, NewCardDetialsActivity::class.java)
            context.startActivity(intent)
        }

        holder.cardBackground?.setOnLongClickListener {
            // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder's item is being
            // removed or the adapter is refreshing. The check stops that invalid position from
            // reaching the listener.
            if (holder.adapterPosition >= 0) {
                listener?.onItemLongClick(it, holder.adapterPosition)
            }
            // Returning true consumes the long press, so the card's click listener does not also
            // open the detail screen.
            true
        }

        holder.locationButton?.setOnClickListener {
            // The map screen gets a new Store with only the coordinates, name and address, under
            // the key "store".
            val store = Store()
            store.location_lat = vip.lat
            store.location_lng = vip.lng
            store.store_name = vip.store_name
            store.address = vip.store_address
            val b = Bundle()
            b.putParcelable("store", store)
            val intent = Intent()
            intent.putExtras(b)
            intent.setClass(context, NewMapActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int = vipCards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipCardViewHolder {

        val view = LayoutInflater.from(context)
                .inflate(R.layout.listview_card_package_vip_style_a, parent ,false)

        return VipCardViewHolder(view)
    }

}
