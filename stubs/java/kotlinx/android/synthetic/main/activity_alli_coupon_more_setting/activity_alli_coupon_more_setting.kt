/*
 * Stand-in for the Kotlin Android Extensions synthetic properties (the compiler plugin is not used):
 * the views of layout activity_alli_coupon_more_setting, looked up by id, typed as the layout declares them.
 */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_alli_coupon_more_setting

import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.app.Activity
import wxsh.storeshare.R

/**
 * Each of these getters calls findViewById on every access. Kotlin Android Extensions instead
 * caches the views it finds for each activity.
 */
val Activity.alli_more_receive_1: CheckBox get() = findViewById(R.id.alli_more_receive_1)
val Activity.alli_more_receive_2: CheckBox get() = findViewById(R.id.alli_more_receive_2)
val Activity.alli_more_receive_3: CheckBox get() = findViewById(R.id.alli_more_receive_3)
val Activity.day1: CheckBox get() = findViewById(R.id.day1)
val Activity.day2: CheckBox get() = findViewById(R.id.day2)
val Activity.day3: CheckBox get() = findViewById(R.id.day3)
val Activity.day4: CheckBox get() = findViewById(R.id.day4)
val Activity.day5: CheckBox get() = findViewById(R.id.day5)
val Activity.day6: CheckBox get() = findViewById(R.id.day6)
val Activity.day7: CheckBox get() = findViewById(R.id.day7)
val Activity.alli_more_setting_add_1: TextView get() = findViewById(R.id.alli_more_setting_add_1)
val Activity.alli_more_setting_add_2: TextView get() = findViewById(R.id.alli_more_setting_add_2)
val Activity.alli_more_setting_minus_1: TextView get() = findViewById(R.id.alli_more_setting_minus_1)
val Activity.alli_more_setting_minus_2: TextView get() = findViewById(R.id.alli_more_setting_minus_2)
val Activity.alli_more_setting_input_day_1: EditText get() = findViewById(R.id.alli_more_setting_input_day_1)
val Activity.alli_more_setting_input_day_2: EditText get() = findViewById(R.id.alli_more_setting_input_day_2)
val Activity.alli_more_setting_start_time_1: TextView get() = findViewById(R.id.alli_more_setting_start_time_1)
val Activity.alli_more_setting_end_time_1: TextView get() = findViewById(R.id.alli_more_setting_end_time_1)
val Activity.alli_more_setting_recycle_view: RecyclerView get() = findViewById(R.id.alli_more_setting_recycle_view)
