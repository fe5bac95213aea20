/*
 * Renders a list of weekday numbers as Chinese day labels on white chips, mapping 0 to Sunday and
 * 1 through 6 to Monday through Saturday; the adapter only reads the caller's list.
 */
package wxsh.storeshare.ui.adapter.allypk

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import wxsh.storeshare.R

class WeekdayAdapter(private val context: Context,
                     private val items: MutableList<Int>)
    : RecyclerView.Adapter<WeekdayAdapter.WeekdayHolder>() {

    /**
     * Day codes use a Sunday-is-zero scheme, so 7 is not Sunday and falls through to the unknown
     * label.
     */
    private val monday = 1
    private val tuesday = 2
    private val wednesday = 3
    private val thursday = 4
    private val friday = 5
    private val saturday = 6
    private val sunday = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekdayHolder {
        return WeekdayHolder(LayoutInflater.from(context).inflate(R.layout.listview_textview_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: WeekdayHolder, position: Int) {
        val weekday = items[position]
        val textView = holder.textView
        textView?.background = ContextCompat.getDrawable(context, R.drawable.alli_coupon_more_setting_white_bg)

        // Example: items [1, 3, 0] show 周一, 周三, 周日 (Monday, Wednesday, Sunday); any value outside
        // 0 to 6, such as 7 or -1, shows 未知 (unknown), so every row always gets some text.
        if (weekday == monday) {
            textView?.text = "周一"
        } else if (weekday == tuesday) {
            textView?.text = "周二"
        } else if (weekday == wednesday) {
            textView?.text = "周三"
        } else if (weekday == thursday) {
            textView?.text = "周四"
        } else if (weekday == friday) {
            textView?.text = "周五"
        } else if (weekday == saturday) {
            textView?.text = "周六"
        } else if (weekday == sunday) {
            textView?.text = "周日"
        } else {
            textView?.text = "未知"
        }
    }

    class WeekdayHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView? = itemView?.findViewById(R.id.textView) as TextView?
    }
}
