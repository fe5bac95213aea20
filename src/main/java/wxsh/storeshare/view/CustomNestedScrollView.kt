/*
 * A NestedScrollView that can stop its children from taking focus when focus is requested through
 * it, controlled by the public canFindFocus flag.
 */
package wxsh.storeshare.view

import android.content.Context
import android.graphics.Rect
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.util.Log

class CustomNestedScrollView : NestedScrollView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    /**
     * Defaults to true, which gives plain NestedScrollView behaviour. When false, returning true
     * tells the framework focus was handled, so no child is focused.
     */
    var canFindFocus = true


    // canFindFocus 为 false 时不让子 View 获取焦点,直接返回 true
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {

        Log.d("SelfMediaActivity", "canFindFocus = $canFindFocus")
        return if (canFindFocus) {
            super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        } else {
            true
        }
    }
}
