package wxsh.storeshare.ui.cardpackage

import android.content.Context
import android.util.AttributeSet

import com.zhy.view.flowlayout.TagFlowLayout

class CPTagFlowLayout : TagFlowLayout {

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    constructor(context: Context) : super(context) {
    }

    /**
     * 给出流式布局总共有多少行
     */
    fun getLineSize(): Int {
        // The line count is the size of the inherited mAllViews collection, which nothing here
        // recomputes.
        return mAllViews.size
    }

}
