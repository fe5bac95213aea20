/*
 * Stand-in for the Kotlin Android Extensions synthetic properties (the compiler plugin is not used):
 * the views of layout activity_small_video_setting, looked up by id, typed as the layout declares them.
 */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_small_video_setting

import android.widget.EditText
import android.app.Activity
import wxsh.storeshare.R

val Activity.dayClickET: EditText get() = findViewById(R.id.dayClickET)
