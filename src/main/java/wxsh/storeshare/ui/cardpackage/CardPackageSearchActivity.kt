/*
 * Runs a store search screen. Each change to the edit text hides the saved keyword panel and asks
 * StoreListPresenter to load matching stores, and the results come back through onSearchResult
 * into the StoreSearchAdapter list. Past keywords live in historyKeywords: onCreate loads them
 * from PrefsUtil under "card_package_search", tagAdapter shows them as tags, and they are written
 * back when a search is submitted or a result is tapped. Tapping a result opens
 * CardPackageSearchResultActivity with that store's id and closes this screen.
 */
package wxsh.storeshare.ui.cardpackage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.activity_card_package_search.*

import wxsh.storeshare.R
import wxsh.storeshare.beans.staticbean.CPStore
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.cardpackage2.CardPackageSearchView2
import wxsh.storeshare.mvp.cardpackage2.StoreListPresenter
import wxsh.storeshare.ui.adapter.goods.StoreSearchAdapter
import wxsh.storeshare.util.AppSession
import wxsh.storeshare.util.PrefsUtil
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils

class CardPackageSearchActivity : MvpActivity<BasePresenter<*>>(), CardPackageSearchView2, StoreSearchAdapter.OnStoreClickListener {

    private val tag = "CardPackageSearch"

    /**
     * Delegates to createPresenter21, so the presenter here is a StoreListPresenter, which the
     * cast in onTextChanged relies on.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return createPresenter21()
    }

    /**
     * Assigned in onCreate before initViews, so saveSearchHistory can use it from any listener set
     * up there.
     */
    private lateinit var inputMethodManager: InputMethodManager

    protected fun createPresenter21(): StoreListPresenter? {
        return StoreListPresenter(this)
    }

    /**
     * Newest keyword first; tagAdapter wraps this same list, so edits show once notifyDataChanged
     * is called.
     */
    private val historyKeywords = ArrayList<String>()
    /**
     * Given to StoreSearchAdapter; onStoreClick reads the tapped store from here by position, and
     * onSearchInputChanged empties it.
     */
    private val searchResults = ArrayList<CPStore>()
    private var historyAdapter: StoreSearchAdapter? = null
    private val tagAdapter: TagAdapter<String> = object : TagAdapter<String>(historyKeywords) {
        override fun getView(parent: FlowLayout, position: Int, o: String): View {
            val tv: TextView = LayoutInflater.from(this@CardPackageSearchActivity).inflate(R.layout.textview_layout, parent, false) as TextView
            tv.text = o
            return tv
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_package_search)
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // History is loaded before initViews so the tags built there already have their keywords.
        historyKeywords.addAll(PrefsUtil.getList(this, "card_package_search"))
        initViews()
    }

    private fun initViews() {
        historyAdapter = StoreSearchAdapter(this, searchResults, this)

        historySearchList.layoutManager = LinearLayoutManager(this)
        historySearchList.adapter = historyAdapter
        // The keyboard search action stores the typed keyword; returning false leaves the event to
        // default handling.
        historySearchEditText.setOnEditorActionListener { view, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> saveSearchHistory()
                else -> Log.d(tag, "actionId = " + actionId)
            }
            return@setOnEditorActionListener false
        }
        historySearchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty input brings back the history panel, hides the list, delete button and
                // empty notice, and returns before any load is requested.
                if (s == null || s.isEmpty()) {
                    historySearchList.visibility = View.GONE
                    cardPackageHistorySearchCons2.visibility = View.VISIBLE
                    historySearchDel.visibility = View.GONE
                    cpSearchResultEmpty.visibility = View.GONE
                    return
                } else {
                    cardPackageHistorySearchCons2.visibility = View.GONE
                    historySearchList.visibility = View.VISIBLE
                    historySearchDel.visibility = View.VISIBLE
                }

                // TODO 搜索关键字改变,可用于搜索
                if (AppSession.getInstance().member != null) {
                    (presenter as StoreListPresenter).loadStores(s.toString(), AppSession.getInstance().member.id.toString(),s.toString())
                }
            }

        })
        historyKeywords.forEach {
            // 初始化历史记录
            cardPackageHistoryFlow.addView(createHistoryTag(it))
        }
        cardPackageHistoryFlow.adapter = tagAdapter
        cardPackageHistoryFlow.setMaxSelectCount(1)
        cardPackageHistoryFlow.setOnTagClickListener { view, position, parent ->
            // TODO 点击历史记录热词,可用于搜索(已自动填充到输入框)
            cardPackageHistoryFlow.setMaxSelectCount(0)
            cardPackageHistoryFlow.setMaxSelectCount(1)

            // Setting the text fires onTextChanged, which starts a store load for this keyword.
            historySearchEditText.setText(historyKeywords[position])
            return@setOnTagClickListener true
        }

        // 搜索历史
        historySearchCancel.setOnClickListener { finish() }
        // Clearing the text fires onTextChanged with empty input, which restores the history
        // panel.
        historySearchDel.setOnClickListener { historySearchEditText.setText("") }   // TODO 清空输入框中的文字
        cardPackageClearHistory.setOnClickListener {
            // TODO 清除历史记录
            val clearHistory = PrefsUtil.remove(this, "card_package_search")
            historyKeywords.clear()
            tagAdapter.notifyDataChanged()
            Log.d(tag, "clearHistory = " + clearHistory)
        }
    }

    private fun saveSearchHistory() {
        // The keyboard is hidden even when the input is blank and nothing gets saved.
        inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        val key = historySearchEditText.text.toString()
        if (key.isBlank()) return

        // TODO 保存历史记录
        historyKeywords.add(0, key)
        tagAdapter.notifyDataChanged()
        // Each trim check drops at most one oldest entry. For example, with 12 stored, adding a
        // 13th makes 13, and the size check cuts it back to 12.
        if (cardPackageHistoryFlow.getLineSize() > 2) {

            historyKeywords.removeAt(historyKeywords.lastIndex)
        }
        if (historyKeywords.size > 12) {
            historyKeywords.removeAt(historyKeywords.lastIndex)
        }
        // Saves the trimmed list, then refreshes the tags again so the trimming shows on screen.
        val saveHistory = PrefsUtil.putList(this, "card_package_search", historyKeywords)
        Log.d(tag, "saveHistory = " + saveHistory)
        tagAdapter.notifyDataChanged()
    }

    /**
     * The typed text is saved as history before leaving, and the chosen store's store_id goes to
     * the result screen as "search_key".
     */
    override fun onStoreClick(v: View, position: Int) {
        Log.d(tag, "position = " + position)

        // TODO 点击搜索结果,可用于搜索
        saveSearchHistory()

        val intent = Intent(this, CardPackageSearchResultActivity::class.java)
        intent.putExtra("search_key", searchResults[position].store_id.toString())

        startActivity(intent)
        finish()
    }

    override fun resetView() {
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this)
    }

    /**
     * Passes the input text and the new stores to the adapter; the empty notice shows only when no
     * store matched.
     */
    override fun onSearchResult(storeList: List<CPStore>, inputText: String) {
        Log.d(tag, "text = " + inputText)
        historyAdapter?.setKeyword(inputText)
        historyAdapter?.replaceStores(storeList)

        if (storeList.isEmpty()) {
            cpSearchResultEmpty.visibility = View.VISIBLE
        } else {
            cpSearchResultEmpty.visibility = View.GONE
        }
    }

    /**
     * Shows the message, drops the current results and resets the adapter keyword to empty.
     */
    override fun onSearchInputChanged(s: String) {
        DialogUtils.showMessage(this, s)
        searchResults.clear()
        historyAdapter?.setKeyword("")
        historyAdapter?.notifyDataSetChanged()
    }

    /**
     * 代码创建历史记录按钮
     */
    private fun createHistoryTag(name: String): TextView? {
        // Tags get 5dp side margins and 16dp/8dp padding, all converted with dpToPx; tapping one
        // shows a toast with its name.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(dpToPx(5f), 0, dpToPx(5f), 0)
        return TextView(this).apply {
            text = name
            setPadding(dpToPx(16f), dpToPx(8f), dpToPx(16f), dpToPx(8f))
            background = ContextCompat.getDrawable(this@CardPackageSearchActivity, R.drawable.select_bg_white_conner_with_stroke)
            setOnClickListener { v ->
                ToastUtil.showToast("点击的是 $name")
            }
            setLayoutParams(layoutParams)
        }
    }

    /**
     * Converts dp with the screen density and truncates. At density 1.5, 5dp gives 7.5, which
     * becomes 7 px.
     */
    private fun dpToPx(value: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, resources.displayMetrics).toInt()
    }

}
