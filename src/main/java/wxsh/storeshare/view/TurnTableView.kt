/*
 * Lays out a turntable of award slots. It picks an inflated layout by slot count and fills that
 * layout's TurnTableItemView slots from awards kept by position. Each layout is inflated once per
 * requested size and cached with a ViewHolder in its tag. setViews swaps the shown layout and
 * replays every stored award into it, while addAward and setItemList store awards and render them
 * at once. Clicks on a slot reach the listener as a zero-based position.
 */
package wxsh.storeshare.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import wxsh.storeshare.R
import wxsh.storeshare.beans.turntable.TurnTableAwardEntity

class TurnTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Key into viewCache for the shown layout. setItemView reads the cached entry for this key
     * without a null check, so setViews (run from init) must come first.
     */
    private var tableSize = 3
    private val viewCache = SparseArray<View>()
    /**
     * Awards keyed by position; a later award with the same position replaces the earlier one.
     */
    private val awards = SparseArray<TurnTableAwardEntity>()

    private var listener: OnItemClickListener? = null
    /**
     * Maps the six slot ids to positions 0 to 5, the same keys used in awards. Clicks are dropped
     * while no listener is set.
     */
    private val itemClickListener = View.OnClickListener {

        when (it.id) {

            R.id.ttItemView1 -> {
                listener?.onItemClick(it, 0)
            }

            R.id.ttItemView2 -> {
                listener?.onItemClick(it, 1)
            }

            R.id.ttItemView3 -> {
                listener?.onItemClick(it, 2)
            }

            R.id.ttItemView4 -> {
                listener?.onItemClick(it, 3)
            }

            R.id.ttItemView5 -> {
                listener?.onItemClick(it, 4)
            }

            R.id.ttItemView6 -> {
                listener?.onItemClick(it, 5)
            }
        }
    }

    interface OnItemClickListener {

        fun onItemClick(view: View, position: Int)
    }

    init {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {

        if (attrs == null) {
            setViews(3)
        } else {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TurnTableView)
            // Reads the first attribute of the TurnTableView styleable and falls back to 3 slots
            // when it is absent.
            val size = typedArray.getInt(0, 3)
            typedArray.recycle()
            setViews(size)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {

        this.listener = listener
    }

    fun setViews(tableSize: Int) {

        removeAllViews()

        this.tableSize = tableSize

        val viewHolder: ViewHolder?
        val tableView: View

        // The cache is keyed by the requested size, so every size outside 3 to 5 inflates its own
        // copy of the six-slot layout. For example, sizes 7 and 8 give two separate entries.
        val cachedView = viewCache.get(tableSize)

        // 按转盘格数加载布局并缓存
        if (cachedView == null) {

            tableView = when (tableSize) {

                3 -> LayoutInflater.from(context).inflate(R.layout.view_turn_table_v2_table_three, this, false)

                4 -> LayoutInflater.from(context).inflate(R.layout.view_turn_table_v2_table_four, this, false)

                5 -> LayoutInflater.from(context).inflate(R.layout.view_turn_table_v2_table_five, this, false)

                6 -> LayoutInflater.from(context).inflate(R.layout.view_turn_table_v2_table_six, this, false)

                else -> LayoutInflater.from(context).inflate(R.layout.view_turn_table_v2_table_six, this, false)
            }

            viewHolder = ViewHolder(tableView)

            tableView.tag = viewHolder

            // Caching before the replay loop below is required, because setItemView fetches this
            // entry and its tag for the current tableSize.
            viewCache.put(tableSize, tableView)

        } else {

            viewHolder = cachedView.tag as ViewHolder?
            tableView = cachedView
        }

        // Any slot id missing from the layout leaves a null in the holder, so its calls are
        // skipped.
        viewHolder?.getItemView1()?.setOnClickListener(itemClickListener)
        viewHolder?.getItemView2()?.setOnClickListener(itemClickListener)
        viewHolder?.getItemView3()?.setOnClickListener(itemClickListener)
        viewHolder?.getItemView4()?.setOnClickListener(itemClickListener)
        viewHolder?.getItemView5()?.setOnClickListener(itemClickListener)
        viewHolder?.getItemView6()?.setOnClickListener(itemClickListener)

        // 重新填充已有的奖品
        for (index in 0 until awards.size()) {

            // Replays all stored awards so a layout switch keeps them. For example, awards at
            // positions 0 and 4 land in slots 1 and 5 of the new layout.
            val item = awards.valueAt(index)
            if (item != null) {
                setItemView(item)
            }
        }

        // The layout was inflated with attachToRoot false, so it is attached only here, after
        // being filled.
        addView(tableView)
    }

    fun addAward(item: TurnTableAwardEntity?) {

        if (item == null) {
            return
        }

        // Stored before rendering so a later setViews call can replay it.
        awards.put(item.position, item)
        setItemView(item)
    }

    fun getAward(position: Int) = awards.get(position)

    fun getSize() = awards.size()

    /**
     * Clears stored awards and sets the current layout's slots back to the add prompt.
     */
    fun resetItems() {

        awards.clear()

        val viewHolder: ViewHolder? = viewCache.get(tableSize)?.tag as ViewHolder?

        viewHolder?.getItemView1()?.resetViews()
        viewHolder?.getItemView2()?.resetViews()
        viewHolder?.getItemView3()?.resetViews()
        viewHolder?.getItemView4()?.resetViews()
        viewHolder?.getItemView5()?.resetViews()
        viewHolder?.getItemView6()?.resetViews()
    }

    /**
     * 添加所有的奖品数据
     * @param turnTableAwardList 奖品列表数据
     */
    fun setItemList(turnTableAwardList: ArrayList<TurnTableAwardEntity>) {

        // Positions are overwritten with list indexes, so a list of four fills slots 1 to 4.
        // Entries after the sixth are stored and counted by getSize but have no slot to show in.
        turnTableAwardList.forEachIndexed { index, item ->

            item?.position = index
            addAward(item)
        }
    }

    private fun setItemView(item: TurnTableAwardEntity) {

        val viewHolder: ViewHolder? = viewCache.get(tableSize).tag as ViewHolder?

        when (item.position) {

            // Positions outside 0 to 5 match no branch and render nothing.
            0 -> {

                viewHolder?.getItemView1()?.setItemAward(item)
            }

            1 -> {

                viewHolder?.getItemView2()?.setItemAward(item)
            }

            2 -> {

                viewHolder?.getItemView3()?.setItemAward(item)
            }

            3 -> {

                viewHolder?.getItemView4()?.setItemAward(item)
            }

            4 -> {

                viewHolder?.getItemView5()?.setItemAward(item)
            }

            5 -> {

                viewHolder?.getItemView6()?.setItemAward(item)
            }
        }
    }

    fun isEmpty(): Boolean {

        return awards.size() == 0
    }

    /**
     * Looks up the six slots once per inflated layout; a null view yields a holder of all nulls.
     */
    class ViewHolder(view: View? = null) {

        private val itemView1: TurnTableItemView? = view?.findViewById(R.id.ttItemView1)
        private val itemView2: TurnTableItemView? = view?.findViewById(R.id.ttItemView2)
        private val itemView3: TurnTableItemView? = view?.findViewById(R.id.ttItemView3)
        private val itemView4: TurnTableItemView? = view?.findViewById(R.id.ttItemView4)
        private val itemView5: TurnTableItemView? = view?.findViewById(R.id.ttItemView5)
        private val itemView6: TurnTableItemView? = view?.findViewById(R.id.ttItemView6)

        fun getItemView1(): TurnTableItemView? = itemView1
        fun getItemView2(): TurnTableItemView? = itemView2
        fun getItemView3(): TurnTableItemView? = itemView3
        fun getItemView4(): TurnTableItemView? = itemView4
        fun getItemView5(): TurnTableItemView? = itemView5
        fun getItemView6(): TurnTableItemView? = itemView6
    }
}
