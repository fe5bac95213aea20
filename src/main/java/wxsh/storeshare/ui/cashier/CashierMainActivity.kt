/*
 * Runs the cashier screen, where goods are browsed by class, searched by text or added by barcode
 * scan, gathered into a cart with per-item or whole-order discounts, and then passed to the
 * confirm screen. The presenter answers through the CheckOutView callbacks. showClasses selects
 * the first class and simulates a tap on it, which loads pages into goodsList, while showGoods
 * either fills the search list or, for scans, adds straight to the cart. goodsList,
 * searchResultList and selectedList are the same instances the adapters and the cart popup hold,
 * so they are only changed in place and then followed by a notify call. Each cart change runs
 * through goodsListener and ends in refreshCart, which rebuilds selectedList from the selected
 * flags and redraws the badge and the total.
 */
package wxsh.storeshare.ui.cashier

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import wxsh.storeshare.R
import wxsh.storeshare.beans.checkout.COv3GoodsEntity
import wxsh.storeshare.beans.checkout.CheckOutV3ClassEntity
import wxsh.storeshare.events.LabeledToggle
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.checkout.CheckOutPresenter
import wxsh.storeshare.mvp.checkout.CheckOutView
import wxsh.storeshare.ui.CaptureActivity
import wxsh.storeshare.ui.adapter.checkout.CheckoutClassAdapter
import wxsh.storeshare.ui.adapter.checkout.CheckoutProductAdapter
import wxsh.storeshare.ui.adapter.checkout.ProductSelectedAdapter
import wxsh.storeshare.ui.adapter.checkout.OnProductActionListener
import wxsh.storeshare.util.KeyboardUtils
import wxsh.storeshare.util.ListViewUtil
import wxsh.storeshare.util.StringUtil
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.view.NXHooldeView
import wxsh.storeshare.view.newgoods.NewGoodsPopup

/*
 * 新的结账收银界面，包括扫描
 */
class CashierMainActivity : MvpActivity<CheckOutPresenter>(), CheckOutView {

    private lateinit var titleView: TextView
    private lateinit var backLayout: LinearLayout
    private lateinit var billHistoryButton: Button
    private lateinit var searchEditText: EditText
    private lateinit var searchDeleteView: ImageView
    private lateinit var searchScanView: ImageView
    private lateinit var bottomLayout: LinearLayout
    private lateinit var goodsCartView: ImageView
    private lateinit var goodsCountView: TextView
    private lateinit var noGoodsView: TextView
    private lateinit var discountEditText: EditText
    private lateinit var confirmButton: Button
    private lateinit var classListView: ListView
    private lateinit var productsListView: PullToRefreshListView
    private lateinit var searchResultListView: PullToRefreshListView
    private lateinit var searchResultContainer: LinearLayout
    private lateinit var finalMoneyView: TextView
    private lateinit var emptyLayout: RelativeLayout
    private lateinit var unableConfirmView: TextView
    private lateinit var moneyFlagView: TextView
    private lateinit var goodsContentLayout: RelativeLayout
    private lateinit var cartSideLayout: LinearLayout

    /**
     * The adapters are created once in bindListeners, and each keeps a reference to its backing
     * list below. cartPopup is created on the first tap on the cart icon.
     */
    private var classAdapter: CheckoutClassAdapter? = null
    private var goodsAdapter: CheckoutProductAdapter? = null
    private var searchAdapter: ProductSelectedAdapter? = null
    private var cartPopup: NewGoodsPopup? = null

    /**
     * onActivityResult acts only on results carrying this request code, which the scan icon sends
     * when it starts CaptureActivity.
     */
    private val scanRequestCode = 0x47   // 扫码
    /**
     * Whole-order discount as a multiplier: 1 means none, and 0.85 is shown in the field as 8.5.
     * discountTextWatcher keeps it in step with the text.
     */
    private var discountRatio: Float = 1F
    /**
     * Pro_Struct_Guid of the selected class, passed to every loadGoodsList call so that refreshes
     * and further pages stay inside that class.
     */
    private var keyword: String = ""
    /**
     * Both page cursors are set to 1 before a first request and step by one per pull-up. An empty
     * page steps the cursor back, so the next pull-up asks for the same page again.
     */
    private var goodsPage = 0
    private var searchPage = 0
    /**
     * Sum of the counts in selectedList, recomputed from zero by each refreshCart.
     */
    private var goodsTotalCount = 0

    /**
     * The adapters keep these instances, so they are filled with clear and addAll rather than
     * reassigned.
     */
    private val classList   = ArrayList<CheckOutV3ClassEntity>()
    private val goodsList   = ArrayList<COv3GoodsEntity>()         // 商品列表
    /**
     * Holds the cart across class switches. refreshCart fills it from the selected flags, and both
     * the popup and the confirm screen receive this list.
     */
    private var selectedList   = ArrayList<COv3GoodsEntity>() // 购物车
    private val searchResultList = ArrayList<COv3GoodsEntity>()  // 搜索结果

    /**
     * Every cart action from the product rows and from the cart popup goes through this listener.
     * Each action that changes counts or prices ends in refreshCart, so selectedList, the badge
     * and the total follow.
     */
    private val goodsListener = object: OnProductActionListener{

        override fun clearCart(){
            // Rewriting the field fires discountTextWatcher at once, which reapplies ratio 1 to
            // the cart goods before the loop below clears them entirely.
            discountRatio = 1f
            discountEditText.setText(StringUtil.decimalOne(discountRatio * 10))
            goodsAdapter?.setTotalDiscount(discountRatio)
            // cartGoods also covers cart goods of other classes, so clearing every selected flag
            // here makes refreshCart empty selectedList completely.
            for(item in cartGoods()){
                item.count   = 0
                item.discount = 10f
                item.selected = false
                item.customPrice = 0.0
                item.openContainerStatus = false
            }
            searchResultList.clear()
            clearSearch()
            refreshCart(goodsList)
        }

        override fun onCountChanged(view: View){
            // Counts are not touched here; this only animates from the tapped view to the count
            // badge.
            addAnimation(view)
        }

        override fun reduceCount(pro_Guid: String) {
            // Every cart good with this guid loses one. A count that reaches 0 or below is reset
            // by clearZeroItems, which clears selected, so refreshCart drops that good from
            // selectedList.
            for (item in cartGoods()){
                if(item.Pro_Guid == pro_Guid)
                    item.count --
            }
            clearZeroItems(cartGoods())
            refreshCart(goodsList)
            goodsAdapter?.notifyDataSetChanged()
        }

        override fun removeAt(position: Int) {
           // Toggles openContainerStatus so that only the tapped row stays open: tapping an open
           // row closes it, and tapping another row first closes all the others. Nothing leaves
           // the cart here.
           if(goodsList[position].openContainerStatus){
               goodsList[position].openContainerStatus = false
           }else{
               for(item in goodsList) item.openContainerStatus = false
               goodsList[position].openContainerStatus = true
           }
            goodsAdapter?.notifyDataSetChanged()
        }

        override fun addCount(pro_Guid: String) {
            for (item in cartGoods()){
                if(item.Pro_Guid == pro_Guid) {
                    item.count++
                    item.selected = true
                    // customPrice 0 stands for no price set yet, so the first add starts from the
                    // list price.
                    if (item.customPrice == 0.0) {
                        item.customPrice = item.Pro_Goods_Price
                    }
                    // 有总折扣时，同步更改价格
                    if(discountRatio != 1f){
                        // With a whole-order discount the ratio overrides any custom price: a list
                        // price of 50 at ratio 0.8 gives 40 and discount 8.
                        item.customPrice = item.Pro_Goods_Price * discountRatio
                        item.discount = discountRatio * 10
                    }
                }
            }
            // Resets goods of the current class whose count fell to 0 or below, before the cart is
            // rebuilt.
            clearZeroItems(goodsList)
            refreshCart(goodsList)
            goodsAdapter?.notifyDataSetChanged()
        }

        override fun updateCustomPrice(position: Int, priceStr: String?) {
            val item = goodsList[position]
            // A blank price undoes the custom price: the item goes back to its list price at
            // discount 10, which is full price.
            if(priceStr.isNullOrBlank()){
                item.customPrice = item.Pro_Goods_Price
                item.discount = 10f
            } else {
                val price = priceStr.toDouble()
                if (discountRatio == 1f) {
                    item.customPrice = price
                    // The discount is the price ratio rounded half-up to two places, expressed in
                    // tenths. A list price of 50 and a price of 42 give 0.84 and discount 8.4. A
                    // list price of 0 or below keeps 10, so nothing is divided by it.
                    val discount = if (item.Pro_Goods_Price <= 0) 10.0 else (price / item.Pro_Goods_Price)
                    item.discount = BigDecimal(discount).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().times(10).toFloat()
                } else {
                    // While a whole-order discount is set, the typed price is not kept, and the
                    // item follows the ratio instead.
                    item.discount = 10 * discountRatio
                    item.customPrice = item.Pro_Goods_Price * discountRatio
                }
            }
            clearZeroItems(goodsList)
            refreshCart(goodsList)
        }
    }

    private val searchListener = object: ProductSelectedAdapter.ItemActionListener{
        // Works on the search row's own entity. The new count is copied to goodsList rows equal to
        // it, and clearZeroItems then resets the goodsList rows that reached 0.
        override fun onReduceClick(position: Int) {
            KeyboardUtils.hideSoftInput(searchEditText, this@CashierMainActivity)
            val item = searchResultList[position]
            item.count --

            // 同步数量到商品列表
            for(g in goodsList){
                if(g == item){
                    g.count = item.count
                }
            }
            clearZeroItems(goodsList)
            refreshCart(goodsList)
            goodsAdapter?.notifyDataSetChanged()
        }

        override fun onAddClick(position: Int, view: View) {
            KeyboardUtils.hideSoftInput(searchEditText, this@CashierMainActivity)
            val item = searchResultList[position]
            // Takes the same path as a scan: an existing cart good with the same guid goes through
            // addCount, and otherwise the search entity joins goodsList.
            addGoodsToCart(item)
        }
    }

    private val clickListener = View.OnClickListener {
        when(it.id){
            R.id.backLinear -> finish()
            R.id.cashierBillHistoryBtn -> {    // 历史订单
                val intent = Intent(this, CheckOutHistoryV3Activity::class.java)
                startActivity(intent)
            }
            R.id.confirmNextBtn -> goCheckout()
            R.id.goodsCarIV -> showCartPopup(it)
            // Both the delete icon and a tap on the results container close the search. Emptying
            // the text also makes searchTextWatcher hide the results.
            R.id.searchDelIV -> clearSearch()
            R.id.searchResultContainer -> clearSearch()
            R.id.searchScanIV -> {
                // The scan result arrives in onActivityResult under scanRequestCode and is looked
                // up with isScanned true.
                clearSearch()
                val bundle = Bundle()
                bundle.putInt("capture", 0xd3)
                val intent = Intent(this@CashierMainActivity, CaptureActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, scanRequestCode)
            }
            else -> return@OnClickListener
        }
    }

    private val searchTextWatcher = object: TextWatcher{
        // Each edit that leaves text restarts the search at page 1. Results come back through
        // showGoods with isScanned false.
        override fun afterTextChanged(s: Editable?) {
            if(!StringUtil.isEmpty(s.toString())){
                searchDeleteView.visibility = View.VISIBLE
                searchPage = 1
                (presenter as CheckOutPresenter).searchGoods(s.toString(), false, searchPage, 10)
            }
            else {
                // Empty text, including text cleared by clearSearch, only hides the delete icon
                // and the results; searchResultList keeps its entries.
                searchDeleteView.visibility = View.GONE
                searchResultContainer.visibility = View.GONE
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
    }

    private var discountTextWatcher = object: TextWatcher{

        override fun afterTextChanged(s: Editable?) {
            try {
                // The field holds tenths, so 8.5 becomes ratio 0.85. An empty field means no
                // discount, which is ratio 1.
                if (!discountEditText.text.toString().isNullOrBlank()) {
                    val discount = discountEditText.text.toString().toFloat() / 10f
                    if (discountRatio != discount) {
                        val num = discountEditText.text.toString().toFloat()
                        // Values above 10 are refused, but only when they differ from the current
                        // ratio. The ratio goes back to 1, and the field is rewritten with this
                        // watcher detached, since setText would otherwise fire afterTextChanged
                        // again from inside itself.
                        if (num > 10) {
                            Toast.makeText(context, resources.getString(R.string.error_discount), Toast.LENGTH_SHORT).show()
                            discountRatio = 1f
                            discountEditText.removeTextChangedListener(this)
                            discountEditText.setText(StringUtil.decimalOne(discountRatio * 10))
                            discountEditText.addTextChangedListener(this)
                        } else {
                            discountRatio = discount
                        }
                    }
                } else {
                    discountRatio = 1f
                }
                // The ratio is applied even when it did not change, and it overwrites every cart
                // good's custom price. A list price of 20 at ratio 0.9 gives 18 and discount 9.
                for (item in cartGoods()) {
                    item.customPrice = item.Pro_Goods_Price * discountRatio
                    item.discount = discountRatio * 10
                }
                goodsAdapter?.setTotalDiscount(discountRatio)
                refreshCart(goodsList)
                goodsAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
    }

    /**
     * EventBus delivers LabeledToggle here while the activity is registered, from the end of
     * onCreate until onDestroy. The event empties the cart through goodsListener.clearCart.
     */
    @Subscribe
    fun getClearEvent(event: LabeledToggle){
        // 数据复至
        goodsListener.clearCart()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Search results and scan results both arrive here. isScanned decides between listing them and
     * putting them straight into the cart.
     */
    override fun showGoods(data: MutableList<COv3GoodsEntity>, isScanned: Boolean) {
        hideLoading()
        searchResultListView.onRefreshComplete()
        if (isScanned) {
            // 扫码的默认一次添加一个成功
            addScannedGoods(data)
        } else {
            updateSearchResults(data)
        }
    }

    override fun showMoreGoods(data: List<COv3GoodsEntity>) {
        productsListView.onRefreshComplete()
        hideLoading()
        updateGoodsList(data)
    }

    override fun showClasses(data: List<CheckOutV3ClassEntity>) {
        hideLoading()
        updateClassList(data)
    }

    /**
     * Any reported error empties the goods list on screen. The cart in selectedList is left as it
     * was.
     */
    override fun showError(msg: String) {
        productsListView.onRefreshComplete()
        hideLoading()
        ToastUtil.show(msg)
        goodsList.clear()
        goodsAdapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): CheckOutPresenter = CheckOutPresenter(this)

    /**
     * Listeners are bound before initData, so setting the discount text already passes through
     * discountTextWatcher. EventBus registration comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_new_cashier_main)
        initViews()
        bindListeners()
        initData()
        EventBus.getDefault().register(this)
    }

    private fun initViews() {
        titleView = findViewById(R.id.cashierTitleTV)
        backLayout = findViewById(R.id.backLinear)
        billHistoryButton = findViewById(R.id.cashierBillHistoryBtn)
        searchEditText = findViewById(R.id.searchET)
        searchDeleteView = findViewById(R.id.searchDelIV)
        searchScanView = findViewById(R.id.searchScanIV)
        bottomLayout = findViewById(R.id.bottomArea)
        goodsCartView = findViewById(R.id.goodsCarIV)
        goodsCountView = findViewById(R.id.goodsCardNumTV)
        noGoodsView = findViewById(R.id.noGoodsInCarTV)
        discountEditText = findViewById(R.id.discountInputET)
        confirmButton = findViewById(R.id.confirmNextBtn)
        noGoodsView = findViewById(R.id.noGoodsInCarTV)
        classListView = findViewById(R.id.classListView)
        productsListView = findViewById(R.id.productsListView)
        searchResultListView = findViewById(R.id.searchResultListView)
        searchResultContainer = findViewById(R.id.searchResultContainer)
        moneyFlagView = findViewById(R.id.moneyFlagTV)
        finalMoneyView = findViewById(R.id.finalMoneyTV)
        emptyLayout = findViewById(R.id.rela_demo_left)
        unableConfirmView = findViewById(R.id.unableConfirmTV)
        goodsContentLayout = findViewById(R.id.rl_goods_fits_car)
        cartSideLayout = findViewById(R.id.linea_demo_right)
    }

    private fun bindListeners() {
        backLayout.setOnClickListener(clickListener)
        billHistoryButton.setOnClickListener(clickListener)
        searchDeleteView.setOnClickListener(clickListener)
        searchScanView.setOnClickListener(clickListener)
        confirmButton.setOnClickListener(clickListener)
        goodsCartView.setOnClickListener(clickListener)
        searchResultContainer.setOnClickListener(clickListener)
        
        // Selecting a class resets the goods cursor to page 1 and makes the class's
        // Pro_Struct_Guid the keyword for every later page of goodsList.
        classListView.onItemClickListener = object: AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Ignores positions outside classList.
                if (position < 0 || classList.size <= position) return
                goodsPage = 1
                keyword = classList[position].Pro_Struct_Guid
                for(item in classList) item.selected = false
                classList[position].selected = true
                classAdapter?.notifyDataSetChanged()
                showMessageDialog()
                (presenter as CheckOutPresenter).loadGoodsList(goodsPage, 10, keyword)
            }
        }

        // The cart starts hidden until refreshCart finds a count above 0.
        showEmptyCart()
        initClassAdapter()
        initGoodsAdapter()
        initSearchAdapter()

        searchEditText.addTextChangedListener(searchTextWatcher)
        discountEditText.addTextChangedListener(discountTextWatcher)

        productsListView.setOnRefreshListener(object: PullToRefreshBase.OnRefreshListener2<ListView> {
            // A pull-down reloads page 1 of the current class, which updateGoodsList treats as a
            // fresh list; a pull-up asks for the next page.
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                goodsPage = 1
                (presenter as CheckOutPresenter).loadGoodsList(goodsPage, 10, keyword)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                goodsPage ++
                (presenter as CheckOutPresenter).loadGoodsList(goodsPage, 10, keyword)
            }
        })

        searchResultListView.setOnRefreshListener(object: PullToRefreshBase.OnRefreshListener2<ListView>{
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // Same paging as the goods list, except that the keyword is read from the search
                // box at the time of the pull.
                searchPage = 1
                val keyword = searchEditText.text.toString()
                (presenter as CheckOutPresenter).searchGoods(keyword, false, searchPage, 10)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                searchPage ++
                val keyword = searchEditText.text.toString()
                (presenter as CheckOutPresenter).searchGoods(keyword, false, searchPage, 10)
            }
        })
    }

    private fun initData(){
        // Writes ratio 1 in tenths. Because the listeners are already bound, this passes through
        // discountTextWatcher.
        discountEditText.setText(StringUtil.decimalOne(discountRatio * 10))
        // The dialog stays until hideLoading runs in one of the presenter callbacks.
        showMessageDialog("加载中...", false)
        (presenter as CheckOutPresenter).loadGoodsTypes()
    }

    private fun updateClassList(result: List<CheckOutV3ClassEntity>) {
        // An empty class list leaves the old classes and goods as they were and loads nothing.
        if (ListViewUtil.isEmpty(result))
            return
        classList.clear()
        classList.addAll(result)
        classList[0].selected = true
        classAdapter?.notifyDataSetChanged()
        // Simulates a tap on the first row, so onItemClick loads that class's first page.
        // onItemClick uses only the position.
        classListView.performItemClick(classListView.getChildAt(0), 0, 0)
    }

    private fun updateGoodsList(result: List<COv3GoodsEntity>){
        // Page 1 replaces the list; later pages append to it.
        if (goodsPage == 1) goodsList.clear()
        if (ListViewUtil.isEmpty(result)) {
            if (goodsPage != 1) {
                Toast.makeText(context, context.resources.getString(R.string.error_down), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, context.resources.getString(R.string.error_no_more_information), Toast.LENGTH_SHORT).show()
            }
            // An empty page steps the cursor back, never below 1, so the next pull-up asks for the
            // same page again. An empty page 1 and an empty later page each show their own
            // message.
            goodsPage--
            if (goodsPage < 1) {
                goodsPage = 1
            }
        }
        goodsList.addAll(result)
        // Every row of the new page is reset to discount 10. syncSelectionState then
        // restores the cart values for rows whose pro_Guid is in selectedList.
        for (item in result) {
            // 初始值
            item.discount = 10f
        }
        syncSelectionState(this@CashierMainActivity.selectedList, goodsList)
        goodsAdapter?.notifyDataSetChanged()
    }

    /**
     * Copies the cart state of each entry in selected onto every entry of list with the same
     * Pro_Guid. Entries without a match keep their own values. With n and m entries this makes n
     * times m comparisons.
     */
    private fun syncSelectionState(selected: ArrayList<COv3GoodsEntity>, list: ArrayList<COv3GoodsEntity>) {
        selected.forEach { item1 ->
            list.forEach {item2 ->
                if(item1.Pro_Guid == item2.Pro_Guid){
                    item2.selected = item1.selected
                    item2.count = item1.count
                    item2.discount = item1.discount
                    item2.customPrice = item1.customPrice
                    item2.openContainerStatus = item1.openContainerStatus
                }
            }
        }
    }

    private fun clearSearch(){
        // Setting empty text fires searchTextWatcher's empty branch, which also hides the delete
        // icon.
        searchEditText.setText("")
        searchEditText.clearFocus()
        searchResultContainer.visibility = View.GONE
    }

    /**
     * A count of 0 or below means the good has left the cart. resetGoods clears selected, so the
     * next refreshCart drops the good.
     */
    private fun clearZeroItems(list: List<COv3GoodsEntity>){
        for(item in list){
            if(item.count <= 0)
                resetGoods(item)
        }
    }

    private fun resetGoods(entity: COv3GoodsEntity) {
        // Returns the good to the state of an untouched row. customPrice 0 stands for no custom
        // price, which addCount and updateTotal replace with the list price.
        entity.discount = 10f
        entity.selected = false
        entity.count = 0
        entity.customPrice = 0.0
        entity.openContainerStatus = false
    }

    /** The loaded goods and the cart's goods of other classes, which a class switch leaves out of goodsList. */
    private fun cartGoods() = goodsList + selectedList.filter { it !in goodsList }

    private fun refreshCart(goods: ArrayList<COv3GoodsEntity>){
        // selectedList keeps the cart's goods of other classes and takes this list's selected ones,
        // in place rather than reassigned, so it stays the same instance that showCartPopup hands
        // to cartPopup.
        selectedList.removeAll { !it.selected || it in goods }
        selectedList.addAll(goods.filter { it.selected })
        cartPopup?.notifyDataChanged()
        // Two selected goods with counts 2 and 1 give a badge of 3 and show the cart; a total of 0
        // hides it.
        goodsTotalCount = 0
        for (item in selectedList) goodsTotalCount += item.count
        goodsCountView.text = goodsTotalCount.toString()
        if(goodsTotalCount == 0){
            showEmptyCart()
        }else{
            showCart()
        }
        updateTotal()
    }

    private fun updateTotal(){
        // Each good costs its customPrice when that is above 0, else its list price, times its
        // count. A customPrice of 40 with count 2, plus a list price of 15 with count 1, gives 95.
        var sum = 0.0
        for (i in 0 until selectedList.size) {
            sum += (if (selectedList[i].customPrice > 0) selectedList[i].customPrice
                    else selectedList[i].Pro_Goods_Price) * selectedList[i].count
        }
        // A negative sum is shown as 0.
        if (sum <= 0) sum = 0.0
        finalMoneyView.text = StringUtil.formatMoney(sum)
    }

    private fun updateSearchResults(result: List<COv3GoodsEntity>){
        // Same paging rule as updateGoodsList: page 1 replaces the list, and an empty page shows a
        // message and steps the cursor back, never below 1.
        if (searchPage == 1) {
            searchResultList.clear()
        }
        if (result.isEmpty()) {
            Toast.makeText(context, context.resources.getString(R.string.error_down), Toast.LENGTH_SHORT).show()
            searchPage--
            if (searchPage < 1) {
                searchPage = 1
            }
        }
        searchResultList.addAll(result)
        // Copies cart state from goodsList rows with the same guid, so goods already counted show
        // their counts in the results.
        syncSelectionState(goodsList, searchResultList) // 同步选中状态
        searchResultContainer.visibility = View.VISIBLE
        searchAdapter?.notifyDataSetChanged()
    }

    private fun addScannedGoods(data: List<COv3GoodsEntity>) {
        // Calls addGoodsToCart once for each scanned entry.
        for (entity in data) addGoodsToCart(entity)
    }

    private fun addGoodsToCart(entity: COv3GoodsEntity) {
        var isLocalData = false
        // Matching is by Pro_Guid over cartGoods, and addCount is called once for each matching
        // entry. A good already loaded, or already in the cart from another class, therefore has
        // its count raised instead of being appended again.
        for (item in cartGoods()) {
            if (item.Pro_Guid == entity.Pro_Guid) {
                goodsListener.addCount(entity.Pro_Guid)
                isLocalData = true
            }
        }
        if (!isLocalData) {
            // A new good counts up from its own count, is priced the same way as in addCount, and
            // is appended to goodsList so that refreshCart finds its selected flag.
            entity.count++
            entity.selected = true
            if (entity.customPrice == 0.0) {
                entity.customPrice = entity.Pro_Goods_Price
                entity.discount = 10f
            }
            // 有总折扣时，同步更改价格
            if(discountRatio != 1f){
                entity.customPrice = entity.Pro_Goods_Price * discountRatio
                entity.discount = discountRatio * 10
            }
            goodsList.add(entity)
            clearZeroItems(goodsList)
            refreshCart(goodsList)
            goodsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shown when the count total is 0: hides the money and cart parts and shows the empty-cart
     * hints.
     */
    private fun showEmptyCart(){
        moneyFlagView.visibility     = View.GONE
        goodsContentLayout.visibility = View.GONE
        finalMoneyView.visibility    = View.GONE
        cartSideLayout.visibility    = View.GONE
        emptyLayout.visibility       = View.VISIBLE
        noGoodsView.visibility       = View.VISIBLE
        unableConfirmView.visibility = View.VISIBLE
    }

    private fun showCart(){
        moneyFlagView.visibility     = View.VISIBLE
        goodsContentLayout.visibility = View.VISIBLE
        finalMoneyView.visibility    = View.VISIBLE
        cartSideLayout.visibility    = View.VISIBLE
        emptyLayout.visibility       = View.GONE
        noGoodsView.visibility       = View.GONE
        unableConfirmView.visibility = View.GONE
    }

    /**
     * Starts a fly animation from the tapped view to the count badge. Both positions are taken in
     * window coordinates, and the animated view is added to the window's decor view. A null view
     * does nothing.
     */
    fun addAnimation(view: View?) {
        if (view == null) return
        val obj = NXHooldeView(this)
        val viewLocation = IntArray(2)
        view.getLocationInWindow(viewLocation)
        obj.setStartPosition(Point(viewLocation[0], viewLocation[1]))
        (window.decorView as ViewGroup).addView(obj as View)
        val shopCartLocation = IntArray(2)
        goodsCountView.getLocationInWindow(shopCartLocation)
        obj.setEndPosition(Point(shopCartLocation[0], shopCartLocation[1]))
        obj.runFlyAnimation()
    }

    private fun initGoodsAdapter(){
        // The adapter holds goodsList itself, so later changes to that list only need
        // notifyDataSetChanged.
        if(goodsAdapter == null){
            goodsAdapter = CheckoutProductAdapter(this, goodsList, goodsListener)
            productsListView.setAdapter(goodsAdapter)
        }
        else
            goodsAdapter?.notifyDataSetChanged()
    }

    private fun initSearchAdapter(){
        if(searchAdapter == null){
            searchAdapter = ProductSelectedAdapter(this, searchListener, searchResultList)
            searchResultListView.setAdapter(searchAdapter)
        }
    }

    private fun initClassAdapter(){
        if(classAdapter == null){
            classAdapter = CheckoutClassAdapter(this, classList)
            classListView.adapter = classAdapter
        }
        else{
            classAdapter?.notifyDataSetChanged()
        }
    }

    private fun showCartPopup(v: View){
        if(cartPopup == null){
            // Created once with goodsListener, so actions in the popup run through the same cart
            // logic as the product rows.
            cartPopup = NewGoodsPopup(this, goodsListener)
        }
        // Hands over selectedList itself. refreshCart keeps that same instance and calls
        // notifyDataChanged on the popup.
        cartPopup?.setGoods(selectedList)
        cartPopup?.showAsDropDown(v, 0, 0)
    }

    private fun goCheckout(){
        // The total is read back from the displayed text, not recomputed.
        val totalMoney = finalMoneyView.text.toString().toDoubleOrNull()
        if(totalMoney == null){
            showToast("总金额为空")
            return
        }
        // An empty cart totals 0 and cannot be checked out.
        if (totalMoney == 0.0) {
            showToast(getString(R.string.empty_checkout_money))
            return
        }
        var discount = discountEditText.text.toString()
        // An empty or unparsable field falls back to the current ratio in tenths, the same form the field shows.
        if (discount.toDoubleOrNull() == null)  discount = StringUtil.decimalOne(discountRatio * 10)
        // Negative discounts are refused here, since discountTextWatcher refuses only values above
        // 10.
        if (discount.toDouble() < 0) {
            showToast("折扣不能为负!")
            return
        }
        val bundle = Bundle()
        // The confirm screen receives the cart list, the total as text and the discount in tenths
        // as typed, for example 95.0 and 8.5.
        bundle.putParcelableArrayList("array_list", selectedList)
        bundle.putString("next_money", totalMoney.toString())
        bundle.putString("next_discount", discount)
        val intent = Intent()
        intent.putExtras(bundle)
        intent.setClass(this, CheckoutConfirmV3Activity::class.java)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data or without extras are ignored, and only the scan request code
        // starts a lookup. The scanned text is searched with isScanned true, so showGoods adds the
        // hits to the cart.
        if(data == null) return
        val bundle = data.extras
        if(bundle != null && requestCode == scanRequestCode){
            val result = bundle.getString("capture")
            searchPage = 1
            (presenter as CheckOutPresenter).searchGoods(result, true, searchPage, 10)
        }
    }
}
