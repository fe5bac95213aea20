/*
 * Edits the default store's contact numbers. The comma-separated tel string from AppSession is
 * split into a list that PhoneListAdapter shows in a RecyclerView. The right-hand toolbar text
 * joins the list back into one string and sends it to TelPresenter.saveTel. Because the activity
 * implements ResultView, onComplete, showMessage and onNetworkUnavailable each close the progress
 * dialog opened before the save, then finish the activity, show a toast, or show a notice dialog.
 */
package wxsh.storeshare.ui.storesetting

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.industry.ResultView
import wxsh.storeshare.mvp.industry.TelPresenter
import wxsh.storeshare.ui.adapter.goods.perfect.PhoneListAdapter
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.AppSession
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.ListDividerDecoration

class StoreInfoEditPhoneActivity : MvpActivity<TelPresenter>(), ResultView {

    override fun createPresenter(): TelPresenter = TelPresenter(this)

    override fun onComplete() {
        dismissMessageDialog()
        ToastUtil.showToast("保存成功")
        finish()
    }

    override fun showMessage(message: String?) {
        dismissMessageDialog()
        showToast(message)
    }

    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this)
    }

    private lateinit var titleView: TextView
    private lateinit var backLayout: LinearLayout
    private lateinit var rightTextView: TextView

    private lateinit var phoneListRecyclerView: RecyclerView
    private lateinit var phoneAdapter: PhoneListAdapter
    /**
     * This same list instance is passed to the adapter in initListeners and read by the save
     * handler, and onCreate fills it in place rather than replacing it.
     */
    private val phoneList = ArrayList<String>()

    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.commonbar_back -> {
                finish()
            }
            R.id.commonbar_right_text -> {
                // Join the numbers with commas
                var phoneString = ""
                // For example, ["138", "139"] becomes "138,139", because no comma is added after
                // the last index.
                phoneList.indices.forEach {
                    phoneString += phoneList[it]
                    if (it != phoneList.size - 1) {
                        phoneString += ","
                    }
                }
                // The check is on the joined string, so it fires only for an empty list or for a
                // list whose single entry is empty.
                if (phoneString.isEmpty()) {
                    showToast("请输入手机号")
                    return@OnClickListener
                }
                showMessageDialog()
                (presenter as TelPresenter).saveTel(phoneString)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_store_phone)
        initViews()
        initListeners()
        val store = AppSession.getInstance().defaultStore
        val phoneString = store.tel
        // A tel of "a,b" gives two entries, while an empty tel gives one empty entry rather than
        // an empty list.
        val phones = phoneString.split(",").toMutableList()
        // Calling clear and addAll changes the list already held by the adapter created in
        // initListeners, instead of assigning a new list.
        phoneList.clear()
        phoneList.addAll(phones)
    }

    private fun initViews() {
        titleView = findViewById(R.id.commonbar_title)
        backLayout = findViewById(R.id.commonbar_back)
        rightTextView = findViewById(R.id.commonbar_right_text)

        phoneListRecyclerView = findViewById(R.id.phoneListRV)

        titleView.text = "联系电话"
        rightTextView.text = "完成"
        rightTextView.visibility = View.VISIBLE
    }

    private fun initListeners() {
        backLayout.setOnClickListener(clickListener)
        rightTextView.setOnClickListener(clickListener)
        // The adapter is built while phoneList is still empty, and onCreate fills the list after
        // this call returns.
        phoneAdapter = PhoneListAdapter(this, phoneList, true)
        phoneListRecyclerView.layoutManager = LinearLayoutManager(this)
        phoneListRecyclerView.addItemDecoration(ListDividerDecoration(this, RecyclerView.VERTICAL))
        phoneListRecyclerView.adapter = phoneAdapter
    }
}
