/*
 * Renders filter choices as name rows with an optional count and a check icon. It never changes
 * selection itself: it reflects each bean's isSelected flag, reports taps to the optional
 * listener, and swaps the whole set through replaceItems.
 */
package wxsh.storeshare.ui.adapter.cardpackage

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.CPFilterSelectBean

class CouponFilterAdapter(private val context: Context,
                          private val items: MutableList<CPFilterSelectBean>,
                          private val listener: OnFilterItemClickListener?)
    : RecyclerView.Adapter<CouponFilterAdapter.FilterViewHolder>() {

    interface OnFilterItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.listview_con_select_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val bean = items[position]
        // A count of -1 or lower hides the count: name A with count 3 shows A(3), and with count
        // -1 just A.
        if(bean.count > -1)
          holder.nameText?.text = String.format("%s(%s)", bean.name, bean.count)
        else
          holder.nameText?.text = bean.name

        // Both branches set the colour and the icon, so a recycled row never keeps a previous
        // row's look; selected rows get red text and the icon.
        if (bean.isSelected) {
            holder.selectedIcon?.visibility = View.VISIBLE
            holder.nameText?.setTextColor(Color.parseColor("#F04B4B"))
        } else {
            holder.nameText?.setTextColor(Color.parseColor("#666666"))
            holder.selectedIcon?.visibility = View.GONE
        }
        holder.itemView?.setOnClickListener { view ->
            if (listener != null) {
                listener.onItemClick(view, holder.adapterPosition)
            }
        }
    }

    fun replaceItems(data: MutableList<CPFilterSelectBean>) {
        // items is the list from the constructor, so the caller's list is emptied and refilled
        // too; passing that same list as data leaves it empty, because clear runs before addAll.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    class FilterViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView? = itemView?.findViewById(R.id.categry_item_name) as TextView
        val selectedIcon: ImageView? = itemView?.findViewById(R.id.category_selected) as ImageView
    }
}
