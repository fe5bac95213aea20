/*
 * Shows one award slot of the turntable: a click-to-add prompt and three alternative sub-layouts,
 * of which at most one is visible. resetViews returns the slot to the prompt. setItemAward hides
 * everything and then shows the sub-layout for the award's type, filled from the award. Child
 * views are looked up again on each call and kept in the nullable fields, so those fields stay
 * null until the matching type is first shown.
 */
package wxsh.storeshare.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import wxsh.storeshare.R
import wxsh.storeshare.beans.turntable.TurnTableAwardEntity
import wxsh.storeshare.util.StringUtils
import wxsh.storeshare.util.ToastUtil

class TurnTableItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private var image1: ImageView? = null
    private var text1: TextView? = null

    private var image2: ImageView? = null
    private var text2Up: TextView? = null
    private var text2Down: TextView? = null

    private var image3: ImageView? = null
    private var image3Up: ImageView? = null
    private var text3Down: TextView? = null

    private var clickAddText: TextView? = null

    private var type = 1
    private var award: TurnTableAwardEntity = TurnTableAwardEntity()

    init {

        initView()
    }

    private fun initView() {

        LayoutInflater.from(context).inflate(R.layout.view_turn_table_v2_combine_award, this)
    }


    /**
     * 设置显示为点击添加按钮
     */
    fun resetViews() {

        clickAddText = findViewById(R.id.clickAddTV)
        clickAddText?.visibility = View.VISIBLE

        findViewById<ConstraintLayout>(R.id.constType1).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.constType2).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.constType3).visibility = View.GONE
    }

    /**
     * Everything is hidden first, the prompt included, so a slot reused for a different type keeps
     * no earlier sub-layout visible.
     */
    fun setItemAward(item: TurnTableAwardEntity) {

        this.award = item
        this.type = award.type

        clickAddText = findViewById(R.id.clickAddTV)
        clickAddText?.visibility = View.GONE

        val constLayout1: ConstraintLayout = findViewById(R.id.constType1)
        constLayout1.visibility = View.GONE

        val constLayout2: ConstraintLayout = findViewById(R.id.constType2)
        constLayout2.visibility = View.GONE

        val constLayout3: ConstraintLayout = findViewById(R.id.constType3)
        constLayout3.visibility = View.GONE

        // 按奖品类型显示对应的布局
        when (award.type) {

            // Type 1 loads the award's thumb with Glide into the first sub-layout's image and
            // shows the award name under it.
            1 -> {

                constLayout1.visibility = View.VISIBLE
                image1 = findViewById(R.id.type1IV)
                text1 = findViewById(R.id.type1TV)

                Glide.with(context).load(award.thumb).into(image1)
                text1?.text = award.name
            }

            // Type 3 uses the third sub-layout, with the thumb in its upper image and the name in
            // its lower text.
            3 -> {

                constLayout3.visibility = View.VISIBLE
                image3 = findViewById(R.id.type3IV)
                image3Up = findViewById(R.id.type3upIV)
                text3Down = findViewById(R.id.type3downTV)

                Glide.with(context).load(award.thumb).into(image3Up)
                text3Down?.text = award.name
            }

            // Type 2 shows no image from the award. The price goes through StringUtils.formatPrice
            // and is shown twice, each time with a different fixed suffix.
            2 -> {

                constLayout2.visibility = View.VISIBLE
                image2 = findViewById(R.id.type2IV)
                text2Up = findViewById(R.id.type2upTV)
                text2Down = findViewById(R.id.type2downTV)

                val money = StringUtils.formatPrice(award.price)
                val text1 = "$money" + "元"
                val text2 = "$money" + "元代金券"
                text2Up?.text = text1
                text2Down?.text = text2
            }

            // Type 4 reuses the first sub-layout but fills it with a fixed drawable and fixed text
            // instead of award data.
            4 -> {

                constLayout1.visibility = View.VISIBLE
                image1 = findViewById(R.id.type1IV)
                text1 = findViewById(R.id.type1TV)

                image1?.setImageResource(R.drawable.icon_turn_table_dont_give_up)
                text1?.text = "莫灰心"
            }

            else -> {

                // Any other type leaves the slot fully blank, without even the add prompt, and
                // shows a toast.
                ToastUtil.showToast("奖品类型不正确")
            }
        }

    }
}
