/*
 * Stand-in for the Kotlin Android Extensions synthetic properties (the compiler plugin is not used):
 * the views of layout activity_small_video_choose_product, looked up by id, typed as the layout declares them.
 */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_small_video_choose_product

import android.widget.ExpandableListView
import android.widget.TextView
import android.app.Activity
import wxsh.storeshare.R

val Activity.chosenProductConfirm: TextView get() = findViewById(R.id.chosenProductConfirm)
val Activity.chosenProductsNum: TextView get() = findViewById(R.id.chosenProductsNum)
val Activity.smListView: ExpandableListView get() = findViewById(R.id.smListView)
