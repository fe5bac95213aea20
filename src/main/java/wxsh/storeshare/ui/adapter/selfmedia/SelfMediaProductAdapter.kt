/*
 * Backs a RecyclerView of RecommendGood rows, where each row lets the user edit a product's name,
 * description and price, and can be swiped to reveal a delete button. Edits flow back into the
 * same RecommendGood objects the caller passed in, through per-row TextWatchers that bind()
 * replaces on every bind. The pinned flag on each good is the shared open/closed state: swipe
 * actions set or clear it, onBindViewHolder reads it to keep a row slid open, and taps on the
 * image or delete button act on it. Delete and pin requests are handed to the optional
 * OnItemActionListener rather than handled here.
 */
package wxsh.storeshare.ui.adapter.selfmedia

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter
import java.text.DecimalFormat
import wxsh.storeshare.R
import wxsh.storeshare.beans.staticbean.RecommendGood
import wxsh.storeshare.view.CustomNestedScrollView

/**
 * 小视频添加商品RecycleView的适配器
 */
class SelfMediaProductAdapter(context: Context, data: MutableList<RecommendGood>, smScrollView: CustomNestedScrollView) : RecyclerView.Adapter<SelfMediaProductAdapter.ProductViewHolder>(), SwipeableItemAdapter<SelfMediaProductAdapter.ProductViewHolder> {
    /**
     * Receives delete taps (only for a pinned row) and pin requests (image taps on an unpinned
     * row); if null, those taps do nothing.
     */
    var listener: OnItemActionListener? = null
    private val context: Context
    private val TAG = "SelfMediaProduct"
    private val goods: MutableList<RecommendGood>
    /**
     * getItemViewType returns this for every position, and nothing in this class changes it from
     * 0.
     */
    private var defaultViewType: Int = 0
    private val TYPE_RIGHT_ADD = 1
    private val TYPE_PRODUCT = 2
    private val TYPE_RIGHT_DIRECTION = 3
    /**
     * Shared by every row's three EditTexts; it makes the outer scroll view stop seeking focus
     * whenever one of them gains focus.
     */
    private val focusListener: View.OnFocusChangeListener
    private val clickListener: View.OnClickListener

    init {
        this.context = context
        goods = data
        this.focusListener = EditTextFocusListener(smScrollView)
        this.clickListener = EditTextClickListener(smScrollView)
    }

    /**
     * Implemented by the host; both callbacks pass holder.adapterPosition, which can be
     * NO_POSITION if the row is mid-removal.
     */
    interface OnItemActionListener {
        fun onItemClick(view: View, position: Int)
        fun onPinClick(view: View, position: Int)
    }

    override fun getItemViewType(position: Int): Int {
        return defaultViewType
    }

    /**
     * Picks a layout by view type; any type not listed falls back to the same layout as
     * defaultViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view =
                if (viewType == defaultViewType) {
                    LayoutInflater.from(context).inflate(R.layout.listview_small_video_product_add, parent, false)
                } else if (viewType == TYPE_RIGHT_ADD) {
                    LayoutInflater.from(context).inflate(R.layout.listview_small_video_product_right_direction_add, parent, false)
                } else if (viewType == TYPE_PRODUCT) {
                    LayoutInflater.from(context).inflate(R.layout.listview_small_video_product, parent, false)
                } else if (viewType == TYPE_RIGHT_DIRECTION) {
                    LayoutInflater.from(context).inflate(R.layout.listview_small_video_product_right_direction, parent, false)
                } else {
                    LayoutInflater.from(context).inflate(R.layout.listview_small_video_product_add, parent, false)
                }
        return ProductViewHolder(view)
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, including NO_POSITION; the
     * swipe actions reach the data through this.
     */
    fun getGood(position: Int): RecommendGood {
        return goods[position]
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // Holders are not reused for other positions, but a holder can still be bound again, so
        // the watcher swaps below are still needed.
        holder.setIsRecyclable(false)
        val good = goods[position]

        run {
            // The row may slide left up to 20% of its width and not at all to the right.
            holder.setMaxLeftSwipeAmount(-0.2f)
            holder.setMaxRightSwipeAmount(0.0f)
            // A pinned row is drawn already slid 20% left, so its behind views and delete button
            // stay exposed after a rebind.
            holder.setSwipeItemHorizontalSlideAmount(if (!good.pinned) 0.0f else -0.2f)

            // set click listeners
            holder.deleteButton?.setOnClickListener { view ->
                if (good.pinned) {
                    listener?.onItemClick(view, holder.adapterPosition)
                }
            }

            // swipe state flags of the holder
            val state = holder.swipeStateFlags
            // Every branch sets the behind views visible, so once the top bit of the flags is set,
            // the result does not depend on bits 2 and 1.
            if (state and Int.MIN_VALUE != 0) {
                if (state and 2 != 0) {
                    holder.behindViews?.visibility = View.VISIBLE
                } else if (state and 1 != 0) {
                    holder.behindViews?.visibility = View.VISIBLE
                } else {
                    holder.behindViews?.visibility = View.VISIBLE
                }
            }
        }

        // Loaded even when thumb is empty; the placeholder icons and hint below cover that case.
        Glide.with(context).load(good.thumb)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.productImage)

        //如果图片不存在，显示默认图
        if (good.thumb.isNotEmpty()) {
            holder.leftIcon?.visibility = View.GONE
            holder.rightIcon?.visibility = View.GONE
            holder.hintView?.visibility = View.GONE
        } else {
            holder.leftIcon?.visibility = View.VISIBLE
            holder.rightIcon?.visibility = View.VISIBLE
            holder.hintView?.visibility = View.VISIBLE
        }

        // On an open row, an image tap closes it and redraws the whole list; on a closed row, it
        // asks the listener to pin.
        holder.productImage?.setOnClickListener { v ->
            if (good.pinned) {
                good.pinned = false
                notifyDataSetChanged()
            } else {
                listener?.onPinClick(v, holder.adapterPosition)
            }
        }
        holder.nameEdit?.setText(good.goods_name)
        holder.infoEdit?.setText(good.goods_desc)
        // A zero price leaves the field blank and does not touch moneyShowView, so a blank field
        // and a real price of 0 look alike.
        if (0.0 == good.goods_price) {
            //TODO 这里默认为0，需要判断
            holder.priceEdit?.setText("")
        } else {
            // No grouping, trailing zeros dropped, so 12.50 shows as "12.5" and 3.0 as "3".
            val decimalFormat = DecimalFormat("###################.###########")
            holder.priceEdit?.setText(decimalFormat.format(good.goods_price))
            holder.moneyShowView?.setText(decimalFormat.format(good.goods_price))
        }
        //删除掉可能存在的监听器
        if (null != holder.nameWatcher)
            holder.nameEdit?.removeTextChangedListener(holder.nameWatcher)
        holder.nameWatcher = ProductTextWatcher(good, 1)
        holder.nameEdit?.addTextChangedListener(holder.nameWatcher)

        if (null != holder.descWatcher)
            holder.infoEdit?.removeTextChangedListener(holder.descWatcher)
        holder.descWatcher = ProductTextWatcher(good, 2)
        holder.infoEdit?.addTextChangedListener(holder.descWatcher)

        if (null != holder.priceWatcher)
            holder.priceEdit?.removeTextChangedListener(holder.priceWatcher)
        // Price edits are limited to 0..100000 with at most two decimals, and are mirrored into
        // moneyShowView.
        holder.priceWatcher = PriceTextWatcher(good, 0.0, 100000.0, holder.moneyShowView)
        holder.priceEdit?.addTextChangedListener(holder.priceWatcher)

        holder.nameEdit?.onFocusChangeListener = focusListener
        holder.priceEdit?.onFocusChangeListener = focusListener
        holder.infoEdit?.onFocusChangeListener = focusListener

    }

    /**
     * Int.hashCode() is the value itself, so a row's id is just its position and changes when rows
     * move.
     */
    override fun getItemId(position: Int): Long {
        return position.hashCode().toLong()
    }

    /**
     * Only result 2 produces a PinSwipeAction, and it is returned even for NO_POSITION; 1, 4 and
     * all other values unpin, or return null when the position is NO_POSITION.
     */
    override fun onSwipeItem(holder: ProductViewHolder?, position: Int, result: Int): com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction? {
        Log.d(TAG, "onSwipeItem(position = $position, result = $result)")

        when (result) {
            1 -> return if (position == RecyclerView.NO_POSITION) {
                null
            } else {
                UnpinSwipeAction(this, position)
            }
            4 -> return if (position == RecyclerView.NO_POSITION) {
                null
            } else {
                UnpinSwipeAction(this, position)
            }
            2 ->
                return PinSwipeAction(this, position)
            else -> return if (position == RecyclerView.NO_POSITION) {
                null
            } else {
                UnpinSwipeAction(this, position)
            }
        }
    }

    /**
     * Closes every other row when a new swipe begins, so at most the swiped row stays pinned;
     * goods[position] throws if position is NO_POSITION.
     */
    override fun onSwipeItemStarted(holder: ProductViewHolder?, position: Int) {
        Log.d(TAG, "onSwipeItem(position = $position)")
        Log.d(TAG, "pinned =" + goods[position].pinned)
        val size = goods.size
        for (i in 0 until size) {
            if (position != i) {
                var good = goods[i]
                good.pinned = false
            }
        }
        // A full refresh, because any number of rows may have just changed.
        notifyDataSetChanged()
    }

    /**
     * Whatever the result, the behind views are shown for the row being swiped.
     */
    override fun onSetSwipeBackground(holder: ProductViewHolder?, position: Int, result: Int) {
        if (holder != null) {
            holder.behindViews?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the same reaction type for every row, whatever the touch point.
     */
    override fun onGetSwipeReactionType(holder: ProductViewHolder?, position: Int, x: Int, y: Int): Int {
        return 2
    }

    /**
     * Views are looked up by id, and any id missing from the inflated layout leaves its field
     * null, which is why callers use ?. throughout.
     */
    class ProductViewHolder(itemView: View?) : com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder(itemView) {
        private var container: FrameLayout? = null
        var behindViews: ConstraintLayout? = null
            private set
        var deleteButton: TextView? = null
            private set
        var productImage: ImageView? = null
            private set

        var leftIcon: ImageView? = null
            private set
        var rightIcon: ImageView? = null
            private set
        private var productNameView: TextView? = null
        private var productInfoView: TextView? = null
        private var productMoneyView: TextView? = null
        var hintView: TextView? = null
            private set

        var nameEdit: EditText? = null
            private set
        var infoEdit: EditText? = null
            private set
        var moneyShowView: TextView? = null
            private set
        var priceEdit: EditText? = null
            private set
        var nameWatcher: ProductTextWatcher? = null
        var descWatcher: ProductTextWatcher? = null
        var priceWatcher: PriceTextWatcher? = null

        init {
            container = itemView?.findViewById(R.id.container)
            behindViews = itemView?.findViewById(R.id.behind_views)
            deleteButton = itemView?.findViewById(R.id.smallVideoDeleteProduct)
            productImage = itemView?.findViewById(R.id.productImg)
            leftIcon = itemView?.findViewById(R.id.imageView14)
            rightIcon = itemView?.findViewById(R.id.imageView15)
            productNameView = itemView?.findViewById(R.id.small_video_product_name)
            productInfoView = itemView?.findViewById(R.id.small_video_product_info)
            productMoneyView = itemView?.findViewById(R.id.small_video_product_money)
            nameEdit = itemView?.findViewById(R.id.small_video_product_name_et)
            infoEdit = itemView?.findViewById(R.id.small_video_product_info_et)
            moneyShowView = itemView?.findViewById(R.id.small_video_product_money_show_et)
            priceEdit = itemView?.findViewById(R.id.small_video_product_price_et)
            hintView = itemView?.findViewById(R.id.addProductHintTV)
        }

        /**
         * The library slides this container during a swipe, which uncovers behindViews underneath.
         */
        override fun getSwipeableContainerView(): View? = container
    }

    /**
     * Copies one EditText's text into one field of a good after each change; which field depends
     * on kind.
     */
    class ProductTextWatcher : TextWatcher {
        private var good: RecommendGood? = null
        //1=商品名称 2=商品描述 3=商品价格
        private var kind: Int = 0

        constructor(good: RecommendGood?, kind: Int) : super() {
            this.good = good
            this.kind = kind
        }

        /**
         * Leaves good null and kind 0, so a watcher built this way never writes anything.
         */
        constructor() : super() {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            when (kind) {
                1 -> good?.goods_name = s.toString()
                2 -> good?.goods_desc = s.toString()
                3 -> {
                    if (s.toString().trim().length != 0)
                        good?.goods_price = s.toString().toDouble()
                }
                else -> {
                }
            }

        }

    }

    /**
     * Built for the pin result; the move-to-swiped-direction base keeps the row where the swipe
     * left it.
     */
    private class PinSwipeAction(adapter: SelfMediaProductAdapter?, position: Int) : com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection() {
        private var adapter: SelfMediaProductAdapter? = null
        /**
         * Set when this action actually pinned the item; nothing in this class reads it.
         */
        private var pinned: Boolean = false
        private val position: Int

        override fun onPerformAction() {
            super.onPerformAction()
            val adapter = adapter
            // Marks the item pinned and redraws only that row, and only if it was not already
            // pinned. This must run before onCleanUp(), which drops the adapter reference.
            val item = adapter!!.getGood(position)
            if (!item.pinned) {
                item.pinned = true
                adapter!!.notifyItemChanged(position)
                pinned = true
            }
        }

        /**
         * Releases the adapter, so the action cannot touch the list after the library finishes
         * with it.
         */
        override fun onCleanUp() {
            super.onCleanUp()
            this.adapter = null
        }

        init {
            this.pinned = false
            this.adapter = adapter
            this.position = position
        }
    }

    /**
     * The default result lets the row slide back; onPerformAction clears pinned only if it was
     * set.
     */
    private class UnpinSwipeAction(private var adapater: SelfMediaProductAdapter?, private val position: Int) : com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault() {

        override fun onPerformAction() {
            super.onPerformAction()
            val adapter = adapater
            val item = adapter!!.getGood(position)
            if (item.pinned) {
                item.pinned = false
                // Only this row is redrawn, so its slide amount drops back to 0.
                adapter!!.notifyItemChanged(position)
            }
        }

        /**
         * After this call the action holds no adapter, so onPerformAction() can no longer reach the list.
         */
        override fun onCleanUp() {
            super.onCleanUp()
            adapater = null
        }

    }

    /**
     * Sets the same flag as the focus listener, on any click.
     */
    private class EditTextClickListener(private val scrollView: CustomNestedScrollView) : View.OnClickListener {

        override fun onClick(v: View?) {
            Log.d("SelfMediaActivity", "onclick et in rv")
            // Nothing here sets canFindFocus back to true; that is left to the scroll view or its
            // owner.
            scrollView.canFindFocus = false
        }
    }

    private class EditTextFocusListener(private val scrollView: CustomNestedScrollView) : View.OnFocusChangeListener {

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            // Losing focus is ignored, so the flag stays false after the user leaves the field.
            if (hasFocus) {
                Log.d("SelfMediaActivity", "OnFocusChange et in rv")
                Log.d("SelfMediaActivity", "canFindFocus change from true to false")
                scrollView.canFindFocus = false
            }
        }
    }


    //验证输入后编辑框后台获取值
    class PriceTextWatcher constructor(private val good: RecommendGood?, private val minPrice: Double, private val maxPrice: Double, private val priceView: TextView?) : TextWatcher {
        /**
         * Holds the last numeric text seen before a change; afterTextChanged does not read it.
         */
        private var previous: Double = 0.0
        private var price: Double = 0.0

        /**
         * Empty or non-numeric text leaves previous unchanged.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            if (s == null || s.isEmpty()) {
                return
            }
            try {
                previous = s.toString().toDouble()
            } catch (e: Exception) {
                Log.d("StringToDouble", e.message)
                return
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Validates after each keystroke and, for a bad entry, deletes the last character instead
         * of storing it. That deletion fires this watcher again, so the shortened text is checked
         * and stored by the nested call, and the outer call returns without storing.
         */
        override fun afterTextChanged(s: Editable?) {
            // Clearing the field resets the good's price to 0 and shows "0".
            if (s == null || s.isEmpty()) {
                good?.goods_price = 0.00
                priceView?.text = 0.toString()
                return
            }

            // Typing a second zero at the start turns "00" back into "0"; "000" and longer strings
            // are not caught here.
            if ("00" == s.toString() && s != null) {
                s.delete(s.length - 1, s.length)
            }
            // Text that does not parse, such as "." or "-", returns early and keeps the last
            // stored price.
            try {
                price = s.toString().toDouble()
            } catch (e: Exception) {
                Log.d("StringToDouble", e.message)
                return
            }
            var end = if (s != null) s.indexOf(".") else -1
            if (end >= 0) {
                // More than two decimals drops the newest digit, e.g. "12.345" becomes "12.34",
                // which the nested call then stores.
                if (s!!.subSequence(end + 1, s.length).toString().length > 2) {
                    s.delete(s.length - 1, s.length)
                    return
                }
            }
            // Out-of-range values lose their last digit, e.g. "100001" becomes "10000" and "-5"
            // becomes "-", which then fails to parse.
            if (price > maxPrice || price < minPrice) {
                s?.delete(s.length - 1, s.length)
                return
            }
            // Stored only when the text is a number within range with at most two decimals, and
            // the display view is updated with the same text.
            good?.goods_price = s.toString().toDouble()
            priceView?.text = s
        }

    }

}
