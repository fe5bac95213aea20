/*
 * A ConstraintLayout whose only behaviour is to inflate a fixed layout into itself at
 * construction, so it can be placed from XML or code as a single view.
 */
package wxsh.storeshare.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import wxsh.storeshare.R

class ApplyItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle) {

    init {

        initView()
    }

    private fun initView() {

        LayoutInflater.from(context).inflate(R.layout.view_apply_v2_txt_img_item, this)
    }
}
