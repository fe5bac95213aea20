/*
 * Stand-in for the Kotlin Android Extensions synthetic properties (the compiler plugin is not used):
 * the views of layout activity_card_package_search, looked up by id, typed as the layout declares them.
 */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_card_package_search

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import wxsh.storeshare.ui.cardpackage.CPTagFlowLayout
import android.app.Activity
import wxsh.storeshare.R

val Activity.cardPackageClearHistory: TextView get() = findViewById(R.id.cardPackageClearHistory)
val Activity.cardPackageHistoryFlow: CPTagFlowLayout get() = findViewById(R.id.cardPackageHistoryFlow)
val Activity.cardPackageHistorySearchCons2: ConstraintLayout get() = findViewById(R.id.cardPackageHistorySearchCons2)
val Activity.cpSearchResultEmpty: TextView get() = findViewById(R.id.cpSearchResultEmpty)
val Activity.historySearchCancel: TextView get() = findViewById(R.id.historySearchCancel)
val Activity.historySearchDel: ImageView get() = findViewById(R.id.historySearchDel)
val Activity.historySearchEditText: EditText get() = findViewById(R.id.historySearchEditText)
val Activity.historySearchList: RecyclerView get() = findViewById(R.id.historySearchList)
