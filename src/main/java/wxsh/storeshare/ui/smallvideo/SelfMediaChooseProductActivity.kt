/*
 * Lets the user pick at most three products from category groups and returns the picks to the
 * calling activity. Earlier picks arrive in the "chosen_products" extra and are kept in
 * chosenProducts. updateChosenUi then binds the adapter to the still-empty group lists, and the
 * presenter's showSorts fills those same lists and refreshes the adapter. onChildClick toggles an
 * item's selected flag and its membership in chosenProducts together. The confirm button sends
 * chosenProducts back under the same extra key.
 */
package wxsh.storeshare.ui.smallvideo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView

import kotlinx.android.synthetic.main.activity_small_video_choose_product.*

import wxsh.storeshare.R
import wxsh.storeshare.beans.Sort
import wxsh.storeshare.beans.staticbean.RecommendGood
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.media.CardPackageVIPFragmentPresenter
import wxsh.storeshare.mvp.media.SortView
import wxsh.storeshare.ui.adapter.selfmedia.ChooseProductAdapter
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils

class SelfMediaChooseProductActivity : MvpActivity<CardPackageVIPFragmentPresenter>(), ExpandableListView.OnChildClickListener, SortView {

    private val logTag = "SelfMediaChooseProduct"

    private lateinit var title: TextView

    private lateinit var backLinear: LinearLayout

    /**
     * One inner list per entry in groupNames, at the same index; the adapter holds these lists, so
     * they are filled in place and never replaced.
     */
    private val groupedGoods = ArrayList<ArrayList<RecommendGood>>()

    private val groupNames = ArrayList<String>()

    /**
     * Shared by the incoming extra, the selected flags set in showSorts and onChildClick, and the
     * result sent on confirm.
     */
    private val chosenProducts = ArrayList<RecommendGood>()

    private var adapter: ChooseProductAdapter? = null

    override fun createPresenter(): CardPackageVIPFragmentPresenter {
        return CardPackageVIPFragmentPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_small_video_choose_product)

        intent?.extras?.getParcelableArrayList<RecommendGood>("chosen_products")?.let {
            chosenProducts.addAll(it)
        }

        // Runs before loading so that the adapter already exists when showSorts calls
        // notifyDataSetChanged.
        updateChosenUi()

        presenter.loadProductAndSort()

    }

    private fun updateChosenUi() {
        chosenProductsNum.text = chosenProducts.size.toString()
        chosenProductConfirm.text = "确定(${chosenProducts.size})"
        chosenProductConfirm.setOnClickListener(confirmListener)

        val adapter = ChooseProductAdapter(this, groupNames, groupedGoods, this)
        this.adapter = adapter
        smListView.setAdapter(adapter)
    }

    override fun initTitle() {
        title = findViewById(R.id.commonbar_title)
        backLinear = findViewById(R.id.commonbar_back)
        backLinear.setOnClickListener(confirmListener)
        title.text = "选择产品"
    }

    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {

        Log.d(logTag, "groupPosition = $groupPosition")
        Log.d(logTag, "childPosition = $childPosition")
        Log.d(logTag, "id = $id")

        // A selected item is removed; an unselected one is added only while fewer than three are
        // chosen, so with three chosen a fourth tap only shows the toast.
        if(groupedGoods[groupPosition][childPosition].selected){
            // ArrayList.remove deletes the first element equal to this good under RecommendGood's
            // equals.
            chosenProducts.remove(groupedGoods[groupPosition][childPosition])
            groupedGoods[groupPosition][childPosition].selected = false
        }else{

            // at most three products can be chosen
            if (chosenProducts.size < 3) {
                groupedGoods[groupPosition][childPosition].selected = true
                chosenProducts.add(groupedGoods[groupPosition][childPosition])
            } else {
                ToastUtil.showToast("最多选择三项")
            }

        }
        adapter?.notifyDataSetChanged()
        chosenProductsNum.text = chosenProducts.size.toString()
        chosenProductConfirm.text = "确定(${chosenProducts.size})"
        Log.d(logTag, "chosen Products size = ${chosenProducts.size}")

        // Returning false leaves the click unconsumed by this listener.
        return false
    }

    /**
     * Each call appends groups after any existing ones; nothing here clears groupNames or
     * groupedGoods.
     */
    override fun showSorts(classList: List<Sort>) {
        for (sort in classList) {
            groupNames.add(sort.class_name)
            val goods = ArrayList<RecommendGood>()
            for (good in sort.goodsList) {
                val recommendGood = RecommendGood()
                recommendGood.id = good.id.toLong()
                recommendGood.goods_name = good.goods_name
                recommendGood.goods_desc = good.goods_desc
                recommendGood.goods_price = good.goods_price
                recommendGood.thumb = good.thumb
                // Rebuilt goods are new objects, so earlier picks are recognised by id, which also
                // copies is_updata across.
                if (isAlreadyChosen(chosenProducts, recommendGood)) {
                    recommendGood.selected = true
                }
                goods.add(recommendGood)
            }
            groupedGoods.add(goods)
        }

        adapter?.notifyDataSetChanged()
    }

    override fun showError(s: String?) {
        DialogUtils.showMessage(this, s)
    }

    override fun onNetworkUnavailable() {
        DialogUtils.showNoticeDialog(this)
    }

    // Matches by id and takes over the update flag of the already chosen product
    private fun isAlreadyChosen(list: ArrayList<RecommendGood>, good: RecommendGood): Boolean {
        // Stops at the first id match; with an empty list every good stays unselected.
        for (mGood in list) {
            if (good.id == mGood.id) {
                good.is_updata = mGood.is_updata
                return true
            }
        }
        return false
    }

    /**
     * Back finishes without setting a result, so the caller gets the default cancelled result;
     * confirm returns the current picks.
     */
    private val confirmListener = View.OnClickListener {
        when (it.id) {

            R.id.commonbar_back -> {
                this@SelfMediaChooseProductActivity.finish()
            }

            R.id.chosenProductConfirm -> {
                val intent = Intent()
                val bundle = Bundle()
                // Same key as the extra read in onCreate, so the caller can pass this list back in
                // and reopen with these picks.
                bundle.putParcelableArrayList("chosen_products", chosenProducts)
                intent.putExtras(bundle)

                this@SelfMediaChooseProductActivity.setResult(Activity.RESULT_OK, intent)
                this@SelfMediaChooseProductActivity.finish()
            }
        }
    }

}
