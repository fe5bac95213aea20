/*
 * Backs an ExpandableListView in which each title in groups heads the list of RecommendGood items
 * at the same index of data, so groups needs an entry for every index of data. Each row shows a
 * product's thumbnail, name, description and price, with a checkbox that mirrors the item's
 * selected flag. Each group header shows an arrow for its expanded state and how many of its items
 * are selected. Row and checkbox taps go to the supplied OnChildClickListener, except that items
 * marked is_updata stay checked and only show a message.
 */
package wxsh.storeshare.ui.adapter.selfmedia

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import wxsh.storeshare.R
import wxsh.storeshare.beans.staticbean.RecommendGood
import wxsh.storeshare.util.dialog.DialogUtils

class ChooseProductAdapter(private val context: Context?, private val groups: ArrayList<String>,
                           private val data: ArrayList<ArrayList<RecommendGood>>,
                           private val childClickListener: ExpandableListView.OnChildClickListener?) : BaseExpandableListAdapter() {

    private val groupViews = SparseArray<View>()
    private val childViews = SparseArray<View>()

    /**
     * Holds the header's three views so a reused header skips the findViewById lookups.
     */
    class GroupHolder {
        var groupName: TextView? = null
        var chosenNums: TextView? = null
        var arrowDirection: ImageView? = null
    }

    /**
     * Looks up each row view once at construction; a field is null when the given view is null or
     * lacks that id.
     */
    class ChildHolder(view: View?) {
        val productImage: ImageView? = view?.findViewById(R.id.productImg)
        private val badgeImage: ImageView? = view?.findViewById(R.id.imageView14)
        private val moreImage: ImageView? = view?.findViewById(R.id.imageView15)
        val productName: TextView? = view?.findViewById(R.id.small_video_product_name)
        val productInfo: TextView? = view?.findViewById(R.id.small_video_product_info)
        val productMoney: TextView? = view?.findViewById(R.id.small_video_product_money)
        val checkBox: CheckBox? = view?.findViewById(R.id.checkBox)
    }

    // Number of selected goods in the given group
    private fun count(groupPosition: Int): Int {
        // Linear scan over the group's items; an empty group gives 0, which getGroupView treats as
        // nothing to show.
        var i = 0
        for (g in data[groupPosition]) {
            if (g.selected) {
                i++
            }
        }
        return i
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return data[groupPosition][childPosition]
    }

    /**
     * Ids are only the position inside the group, so different groups share ids; hasStableIds
     * returning false means the list does not rely on them.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ChildHolder
        val view = childViews.get(groupPosition)
        if (view == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_choose_product_child, parent, false)
            holder = ChildHolder(convertView)
            convertView.tag = holder
        } else {
            convertView = view
            holder = convertView.tag as ChildHolder

        }
        val bean = data[groupPosition][childPosition]
        // The checkbox is reset from the bean on every bind, and the adapter never writes
        // bean.selected, so unless the flag is changed elsewhere the next bind shows the old state
        // again.
        holder.checkBox?.isChecked = bean.selected
        // A tap anywhere on the row is routed through the checkbox, so both paths share the
        // published-item check below.
        convertView?.setOnClickListener {
            if (bean.is_updata) {
                DialogUtils.showMessage(context, "已发布的无法取消选择")
            } else
                holder.checkBox?.performClick()
        }
        // performClick has already toggled the box when this runs, so a published item is forced
        // back to checked; otherwise the tap is forwarded with the checkbox's view id as the id
        // argument.
        holder.checkBox?.setOnClickListener { view ->
            if (bean.is_updata) {
                holder.checkBox?.isChecked = true
                DialogUtils.showMessage(context, "已发布的无法取消选择")
            } else childClickListener?.onChildClick(parent as ExpandableListView?, convertView, groupPosition, childPosition, view.id.toLong())
        }

        // SOURCE keeps the originally fetched image data in the disk cache, not the resized
        // result.
        Glide.with(context)
                .load(bean.thumb)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.productImage)
        holder.productName?.text = bean.goods_name
        holder.productInfo?.text = bean.goods_desc
        holder.productMoney?.text = bean.goods_price.toString()
        return convertView!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return data[groupPosition].size
    }

    /**
     * Returns the group's list of goods, not its title from groups.
     */
    override fun getGroup(groupPosition: Int): Any {
        return data[groupPosition]
    }

    override fun getGroupCount(): Int {
        return data.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val convertView: View
        val holder: GroupHolder
        val view = groupViews.get(groupPosition)
        if (view == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_choose_product_group, parent, false)
            holder = GroupHolder()
            holder.groupName = convertView.findViewById(R.id.groupName)
            holder.chosenNums = convertView.findViewById(R.id.chosenNums)
            holder.arrowDirection = convertView.findViewById(R.id.arrowDirection)
            convertView.tag = holder
        } else {
            convertView = view
            holder = convertView.tag as GroupHolder

        }
        holder.groupName?.text = groups[groupPosition]
        val arrowRes = if (isExpanded) {
            R.drawable.icon_arrow_down_two_line
        } else {
            R.drawable.icon_arrow_right_two_line
        }
        holder.arrowDirection?.setImageResource(arrowRes)
        val chosenCount = count(groupPosition)
        // The count text is written only when something is selected; for example, 3 selected items
        // give 已选3个, while 0 leaves the view's text as it was.
        if (chosenCount != 0) holder.chosenNums?.text = String.format("已选%s个", chosenCount)
        return convertView
    }

    /**
     * Returning true lets the list report child clicks for every row.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
