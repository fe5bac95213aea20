/*
 * Shows store announcements as RecyclerView rows, one row per entry in the list, each inflated
 * from a single layout. The list and the showFlags switch are fixed when the adapter is built.
 * onBindViewHolder reads the entry at the row's position, shows or hides the badge and the logo
 * together according to showFlags, and then fills in the title, content and time text. The view
 * holder looks up its views once, when the row is created, so binding only has to set values.
 */
package wxsh.storeshare.ui.adapter.announce

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.storemsg.StoreMsgItemBean

class AnnounceAdapter(
        private var context: Context,
        private var announcesList: ArrayList<StoreMsgItemBean>,
        private var showFlags: Boolean = false
): RecyclerView.Adapter<AnnounceAdapter.AnnounceViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AnnounceViewHolder {
        return AnnounceViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.listview_msg_announce, parent, false))
    }

    override fun getItemCount(): Int {
        return announcesList.size
    }

    override fun onBindViewHolder(holder: AnnounceViewHolder?, position: Int) {
        val bean = announcesList[position]
        // Rows are recycled, so both branches set visibility; if one branch were dropped, a reused
        // row would keep whatever state its previous entry left behind.
        if (showFlags) {
            holder?.badge?.visibility = View.VISIBLE
            holder?.storeLogo?.visibility = View.VISIBLE
        } else {
            holder?.badge?.visibility = View.GONE
            holder?.storeLogo?.visibility = View.GONE
        }
        holder?.announceContent?.text = bean.content
        holder?.announceTitle?.text = bean.title

        val lastTime = bean.last_time
        // A null or empty last_time shows a fixed fallback text instead of leaving the time blank.
        if (lastTime == null || lastTime.isEmpty()) {
            holder?.announceTime?.text = "时间未知"
        } else {
            holder?.announceTime?.text = bean.last_time
        }
    }

    /**
     * Every view is found once per inflated row and is non-null, so binding never has to search
     * the layout again.
     */
    class AnnounceViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val storeLogo: ImageView = itemView.findViewById(R.id.storeLogoIV)//公告来源logo
        private val readFlag: ImageView = itemView.findViewById(R.id.readFlagIV)
        val badge: TextView = itemView.findViewById(R.id.bdTV)
        val announceTime: TextView = itemView.findViewById(R.id.announceTimeTV)
        val announceTitle: TextView = itemView.findViewById(R.id.announceTitleTV)
        val announceContent: TextView = itemView.findViewById(R.id.announceContentTV)
    }
}
