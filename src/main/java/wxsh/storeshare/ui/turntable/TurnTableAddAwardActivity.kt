/*
 * Hosts the form for creating one turntable prize. The award entity passed in the intent under
 * "award_bean" decides which of four fragments fills the frame layout. Each fragment receives the
 * whole intent extras as its arguments, so it can read the same entity the activity read. The back
 * button only finishes the activity.
 */
package wxsh.storeshare.ui.turntable

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.beans.turntable.TurnTableAwardEntity
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.turntable.TurnTableHelperPresenter
import wxsh.storeshare.mvp.turntable.TurnTableHelperView
import wxsh.storeshare.ui.fragment.store.turntable.TurnTableCashCouponFragment
import wxsh.storeshare.ui.fragment.store.turntable.TurnTableNoAwardFragment
import wxsh.storeshare.ui.fragment.store.turntable.TurnTableProductCouponFragment
import wxsh.storeshare.ui.fragment.store.turntable.TurnTableRealAwardFragment

/**
 * 创建新的奖品
 */

class TurnTableAddAwardActivity : MvpActivity<TurnTableHelperPresenter>(), TurnTableHelperView {
    override fun createPresenter(): TurnTableHelperPresenter = TurnTableHelperPresenter(this)

    private lateinit var frameLayout: FrameLayout
    private lateinit var titleView: TextView
    private lateinit var backLayout: LinearLayout

    /**
     * Set from the entity's type in onCreate, and 0 when the entity or its type is absent; 0
     * matches no branch in initViews, so no fragment is added.
     */
    private var awardType: Int = 0
    private var awardPosition: Int = 0
    private var awardEntity: TurnTableAwardEntity? = null

    /**
     * Only the back button is registered with this listener, so the else branch is not reached
     * from this activity's own views.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.commonbar_back -> this@TurnTableAddAwardActivity.finish()
            else -> {
                // do nothing.
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_turn_table_add_award)
        // The same extras bundle is later forwarded unchanged as fragment arguments in initViews.
        awardEntity = intent.extras.getParcelable("award_bean")
        awardType = awardEntity?.type?: 0
        awardPosition = awardEntity?.position?: 0

        initViews()
    }

    private fun initViews() {
        titleView = findViewById(R.id.commonbar_title)
        backLayout = findViewById(R.id.commonbar_back)

        titleView.text = "创建奖品"
        backLayout.setOnClickListener(clickListener)

        frameLayout = findViewById(R.id.frameLayout)
        // A fragment restored on recreation keeps its arguments and is kept; no second one is added.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) != null) return
        val ft = supportFragmentManager.beginTransaction()
        // Types 1 to 4 map to the real-prize, cash-coupon, product-coupon and no-prize fragments.
        // For example, an entity of type 2 puts a TurnTableCashCouponFragment in the frame.
        when (awardType) {
            1 -> {
                // 实物奖品
                val realFragment = TurnTableRealAwardFragment()
                // Because the arguments are intent.extras, the fragment receives the same
                // "award_bean" parcelable the activity read.
                realFragment.arguments = intent.extras
                ft.add(R.id.frameLayout, realFragment)
                ft.show(realFragment)
            }

            2 -> {
                // 现金红包
                val cashFragment = TurnTableCashCouponFragment()
                cashFragment.arguments = intent.extras
                ft.add(R.id.frameLayout, cashFragment)
                ft.show(cashFragment)
            }
            3 -> {
                // 商品红包
                val productFragment = TurnTableProductCouponFragment()
                productFragment.arguments = intent.extras
                ft.add(R.id.frameLayout, productFragment)
                ft.show(productFragment)
            }
            4 -> {
                // 谢谢参与
                val noAwardFragment = TurnTableNoAwardFragment()
                noAwardFragment.arguments = intent.extras
                ft.add(R.id.frameLayout, noAwardFragment)
                ft.show(noAwardFragment)
            }
            else -> {
            }
        }
        // The transaction is committed only while the fragment manager is not destroyed.
        // commitAllowingStateLoss lets it go through even after state has been saved, where commit
        // would throw. For an unknown type the transaction holds no operations.
        if (!supportFragmentManager.isDestroyed) {
            ft.commitAllowingStateLoss()
        }
    }

}
