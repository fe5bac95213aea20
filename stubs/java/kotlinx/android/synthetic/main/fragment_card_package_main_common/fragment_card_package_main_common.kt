/*
 * Stand-in for the Kotlin Android Extensions synthetic properties (the compiler plugin is not used):
 * the views of layout fragment_card_package_main_common, looked up by id, typed as the layout declares them.
 */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_card_package_main_common

import android.support.constraint.ConstraintLayout
import android.widget.TextView
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView
import android.support.v4.app.Fragment
import wxsh.storeshare.R

val Fragment.cardPackageNoResultImage: TextView get() = view!!.findViewById(R.id.cardPackageNoResultImage)
val Fragment.cpVipEntertainment: TextView get() = view!!.findViewById(R.id.cpVipEntertainment)
val Fragment.cpVipFood: TextView get() = view!!.findViewById(R.id.cpVipFood)
val Fragment.cpVipLife: TextView get() = view!!.findViewById(R.id.cpVipLife)
val Fragment.cpVipShopping: TextView get() = view!!.findViewById(R.id.cpVipShopping)
val Fragment.cpGetMoreCouponTV: TextView get() = view!!.findViewById(R.id.cpGetMoreCouponTV)
val Fragment.cpGoActivities: TextView get() = view!!.findViewById(R.id.cpGoActivities)
val Fragment.cpVipNoMoreCons: ConstraintLayout get() = view!!.findViewById(R.id.cpVipNoMoreCons)
val Fragment.cpVipSeeInvalidCoupons: TextView get() = view!!.findViewById(R.id.cpVipSeeInvalidCoupons)
val Fragment.cpVipListView: PullToRefreshSwipemenuListView get() = view!!.findViewById(R.id.cpVipListView)
