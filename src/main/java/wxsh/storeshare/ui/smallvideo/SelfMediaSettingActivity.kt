/*
 * Lets the user edit the store's click_video_qty value and save it. On creation a message dialog
 * is shown and the presenter loads the current data. showRecommendGoods or showWarning then closes
 * the dialog, and showRecommendGoods writes the loaded count into dayClickET. Tapping the right
 * title text sends the field's text to the presenter, and onStoreAreaSaved closes the screen.
 */
package wxsh.storeshare.ui.smallvideo

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import kotlinx.android.synthetic.main.activity_small_video_setting.*

import wxsh.storeshare.R
import wxsh.storeshare.beans.staticbean.RecommendGood
import wxsh.storeshare.beans.staticbean.SelfMediaMainEntity
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.media.RecommendView
import wxsh.storeshare.mvp.media.StoreAreaPresenter
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils

class SelfMediaSettingActivity : MvpActivity<StoreAreaPresenter>(), RecommendView {

    /**
     * Holds the last loaded count; it only feeds dayClickET and is not read when saving.
     */
    private var clickVideoQty = 0

    private lateinit var title: TextView

    private lateinit var backLinear: LinearLayout

    private lateinit var rightText: TextView

    override fun createPresenter(): StoreAreaPresenter {
        return StoreAreaPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_small_video_setting)
        // Dismissed in showRecommendGoods and showWarning once the load answers.
        showMessageDialog()
        presenter.loadStoreArea()
    }

    override fun initTitle() {
        title = findViewById(R.id.commonbar_title)
        backLinear = findViewById(R.id.commonbar_back)
        backLinear.setOnClickListener(clickListener)
        title.text = "设置"
        rightText = findViewById(R.id.commonbar_right_text)
        rightText.setOnClickListener(clickListener)
        rightText.visibility = View.VISIBLE
        rightText.text = "确定"
    }

    override fun onStoreAreaSaved() {
        // Shows a success toast and closes the screen whenever the presenter reports a saved
        // store area.
        ToastUtil.showSuccessToast("设置成功")
        finish()
    }

    override fun showError(s: String?) {
        ToastUtil.showFailToast(s)
    }

    override fun onNetworkUnavailable() {
        DialogUtils.showNoticeDialog(this)
    }

    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.commonbar_back -> {
                finish()
            }

            R.id.commonbar_right_text -> {
                // The raw text is sent as a string; apart from the empty case it is not checked
                // here.
                val input = dayClickET.text.toString()
                // an empty input is sent as zero
                val str = if (input.isEmpty()) "0" else input
                presenter.updateStoreArea(str)
            }
        }
    }

    override fun showRecommendGoods(data: SelfMediaMainEntity<List<RecommendGood>>) {
        dismissMessageDialog()
        clickVideoQty = data.click_video_qty
        dayClickET.setText("$clickVideoQty")
    }

    override fun showWarning(s: String?) {
        dismissMessageDialog()
        ToastUtil.showFailToast(s)
    }

}
