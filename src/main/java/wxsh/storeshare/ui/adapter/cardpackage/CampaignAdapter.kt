/*
 * Shows a list of CPCampaign entries in a RecyclerView, one inflated row per campaign.
 * onCreateViewHolder inflates the row layout, and the view holder looks up its child views once.
 * onBindViewHolder fills those views from the campaign at the bound position and loads the
 * thumbnail through Glide. Tapping the row or its button opens the campaign's link_url through
 * MemberWebLauncher.openWebUrlWithToken.
 */
package wxsh.storeshare.ui.adapter.cardpackage

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import wxsh.storeshare.R
import wxsh.storeshare.beans.staticbean.CPCampaign
import wxsh.storeshare.util.MemberWebLauncher

class CampaignAdapter(private val context: Context, activities: List<CPCampaign>) : RecyclerView.Adapter<CampaignAdapter.CampaignViewHolder>() {

    /**
     * Keeps the list passed to the constructor, not a copy, so getItemCount and binding read
     * whatever that list holds at the time.
     */
    private val campaigns = activities

    class CampaignViewHolder(view: View?) : RecyclerView.ViewHolder(view) {

        /**
         * Every lookup uses a safe call on a nullable view, so a field can be null; binding
         * reaches each field through ?. and skips a missing view.
         */
        val thumbnail      = view?.findViewById<ImageView>(R.id.cpCampaignImg)
        val title          = view?.findViewById<TextView>(R.id.cpCampaignName)
        val hotCount       = view?.findViewById<TextView>(R.id.cpCampaignHot)
        val description    = view?.findViewById<TextView>(R.id.cpCampaignDesc)
        val actionButton   = view?.findViewById<Button>(R.id.cpCampaignClickCheck)

    }

    override fun onBindViewHolder(holder: CampaignViewHolder, position: Int) {
        val campaign = campaigns[position]

        Glide.with(context)
                .load(campaign.activity_thumb)
                .placeholder(R.drawable.icon_loading_fail)
                .into(holder.thumbnail)

        val spannableTitle = SpannableStringBuilder(campaign.activity_name)
        spannableTitle.setSpan(StyleSpan(Typeface.BOLD), 0, campaign.activity_name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.title?.text = spannableTitle
        holder.hotCount?.text = String.format("人气：%s", campaign.use_count)
        holder.description?.text = campaign.store_name

        // The button and the whole row make the same call. Listeners are set again on every bind,
        // so a recycled row always opens the campaign it now shows.
        holder.actionButton?.setOnClickListener { MemberWebLauncher.openWebUrlWithToken(context, campaign.link_url) }
        holder.itemView?.setOnClickListener {
            MemberWebLauncher.openWebUrlWithToken(context, campaign.link_url)
        }
    }

    override fun getItemCount(): Int = campaigns.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampaignViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.listview_card_package_campaigns, parent ,false)

        return CampaignViewHolder(view)
    }
}
