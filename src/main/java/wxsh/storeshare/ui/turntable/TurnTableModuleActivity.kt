/*
 * Lets the user pick a turntable template from a two-column grid of three background images.
 * Tapping a tile puts its position in the result as "module_type", returns RESULT_OK and closes
 * the screen, so the caller reads the choice from the activity result. Leaving with the back bar
 * sets no result.
 */
package wxsh.storeshare.ui.turntable

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.base.BaseNewActivity
import wxsh.storeshare.ui.adapter.turntable.TurnTableModuleAdapter

/**
 * 创建转盘时选择模板界面
 */
class TurnTableModuleActivity : BaseNewActivity() {

    private lateinit var titleView: TextView
    private lateinit var backButton: LinearLayout
    private lateinit var moduleRecyclerView: RecyclerView

    private lateinit var adapter: TurnTableModuleAdapter

    /**
     * The order of this list fixes which template each grid position stands for.
     */
    private val bgImageIds = arrayListOf(R.drawable.turn_table_bg_module_1,
                                            R.drawable.turn_table_bg_module_2,
                                            R.drawable.turn_table_bg_module_3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_turn_table_choose_module)
        setupViews()
    }

    private fun setupViews() {
        titleView = findViewById(R.id.commonbar_title) as TextView
        backButton = findViewById(R.id.commonbar_back) as LinearLayout

        titleView.text = "创建转盘"
        backButton.setOnClickListener(backClickListener)

        moduleRecyclerView = findViewById(R.id.moduleRecycleView) as RecyclerView
        // Two columns with three images give two rows, with one tile in the second row.
        moduleRecyclerView.layoutManager = GridLayoutManager(this, 2)

        adapter = TurnTableModuleAdapter(this, bgImageIds, itemClickListener)
        moduleRecyclerView.adapter = adapter
    }

    /**
     * Property initializers run during construction, before onCreate, so this listener already
     * exists when setupViews attaches it. Only a click on the commonbar_back view closes the
     * screen.
     */
    private val backClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when(v?.id) {
                R.id.commonbar_back -> {
                    finish()
                }
            }
        }
    }

    private val itemClickListener = object : TurnTableModuleAdapter.ModuleClickListener {
        override fun onModuleClick(v : View, position : Int) {
            val resultIntent = Intent()
            // The adapter's reported position is stored as "module_type".
            resultIntent.putExtra("module_type", position)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }
}
