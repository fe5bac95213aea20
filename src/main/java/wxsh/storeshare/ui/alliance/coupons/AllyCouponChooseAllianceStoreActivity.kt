/*
 * Lets the user choose which allied stores a coupon applies to and saves that choice through the
 * presenter. onCreate reads the Ticket, wires the views and the adapter over the shared friends
 * list, then asks the presenter for the allied stores. showFriends fills that list and pre-ticks
 * stores from the ticket's store_arr, or every store when it is empty. Confirm collects the ticked
 * store ids and sends them with updateTicketStores. When the presenter calls showEmptyView, the
 * activity returns the ids collected at the last confirm and closes.
 */
package wxsh.storeshare.ui.alliance.coupons

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONArray
import wxsh.storeshare.R
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.beans.alliance.AllyFriend
import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.cardtype.AllyFriendsView
import wxsh.storeshare.mvp.cardtype.StoreTicketPresenter
import wxsh.storeshare.ui.adapter.allyadapter.AllyStoreAdapter
import wxsh.storeshare.ui.adapter.allyadapter.StoreSearchAdapter
import wxsh.storeshare.util.ToastUtil
import wxsh.storeshare.util.dialog.DialogUtils

/**
 * 联盟券-选择联盟商家界面
 *
 */

class AllyCouponChooseAllianceStoreActivity : MvpActivity<StoreTicketPresenter>(), View.OnClickListener, AllyFriendsView, StoreSearchAdapter.SelectionChangeListener {

    private lateinit var recyclerView: RecyclerView
    private var allyFriendAdapter: AllyStoreAdapter? = null
    private val friends = ArrayList<AllyFriend>()
    /**
     * Int copies of the ids sent at the last confirm; showEmptyView returns this list as the
     * activity result.
     */
    private val chosenStoreIds = ArrayList<Int>()
    private lateinit var chooseAllTextView: TextView
    private lateinit var backLayout: LinearLayout
    private lateinit var titleTextView: TextView

    override fun createPresenter() = StoreTicketPresenter(this)
    private lateinit var confirmButton: Button

    private lateinit var ticket: Ticket

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alli_coupons_choose_alliance_store)

        // Callers must put a Ticket under "coupon"; if the extras or that entry is missing, the !!
        // throws and the activity crashes during creation.
        this.ticket = intent?.extras?.getParcelable<Ticket>("coupon")!!
        initViews()
        initListeners()
        loadStores()
    }

    private fun initViews() {
        recyclerView = findViewById<View>(R.id.alli_choose_alliance_recycle_view) as RecyclerView
        chooseAllTextView = findViewById<View>(R.id.alli_choose_alliance_choose_all_text) as TextView
        backLayout = findViewById<View>(R.id.commonbar_back) as LinearLayout
        titleTextView = findViewById<View>(R.id.commonbar_title) as TextView
        confirmButton = findViewById<View>(R.id.alli_choose_alliance_confirm_btn) as Button
    }

    private fun initListeners() {
        backLayout.setOnClickListener(this)
        confirmButton.setOnClickListener(this)
        chooseAllTextView.setOnClickListener(this)
        // The adapter holds the same friends list instance, so showFriends refills it in place and
        // only has to notify the adapter.
        allyFriendAdapter = AllyStoreAdapter(this, friends, this)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = allyFriendAdapter
    }

    private fun loadStores() {
        // The loading dialog is dismissed in showFriends, showMessage or onNetworkUnavailable.
        showMessageDialog()
        presenter.loadMyAllyFriends()
    }

    override fun initTitle() {
        titleTextView.text = "选择商家"
    }

    override fun onClick(view: View?) {
        when (view?.id ?: return) {
            R.id.commonbar_back -> {
                onBackPressed()
            }

            R.id.alli_choose_alliance_choose_all_text -> {
                // The label's toggle test relies on the adapter's isAllSelected;
                // onSelectionChanged keeps the label text in step with it.
                allyFriendAdapter?.let {
                    if (it.isAllSelected) {
                        it.selectAll(false)
                    } else {
                        it.selectAll(true)
                    }
                }

            }

            R.id.alli_choose_alliance_confirm_btn -> {
                val list = ArrayList<String>()
                for (aFriend in friends) {
                    if (aFriend.isSelectedInAlly) {
                        list.add(aFriend.store_id)
                    }
                }
                // The list is cleared first, so nothing from an earlier confirm is kept, and an
                // empty selection leaves it empty and only shows the toast.
                chosenStoreIds.clear()
                for (element in list) {
                    // Each store_id must be a numeric string; otherwise toInt throws
                    // NumberFormatException.
                    chosenStoreIds.add(element.toInt())
                }
                if (chosenStoreIds.size == 0) {
                    ToastUtil.showToast("您还没有勾选商家")
                } else {
                    // The server receives the string ids, while the Int copies in chosenStoreIds
                    // wait for showEmptyView.
                    presenter.updateTicketStores(ticket.id.toString(), list)
                }
            }
            else -> {
            }
        }
    }

    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showLogoutDialog(this, AllyCouponChooseAllianceStoreActivity::class.java)
    }

    override fun showMessage(error: String) {
        dismissMessageDialog()
        showTopToast(error)
    }

    override fun showFriends(data: AllyFriendsBaseBean) {
        dismissMessageDialog()
        friends.clear()
        friends.addAll(data.friends)

        val store_arr: String = ticket.store_arr
        // An empty store_arr means no stores are saved for the ticket yet, so every store starts
        // ticked.
        if (store_arr.isEmpty()) {
            allyFriendAdapter?.selectAll(true)
        } else {
            val list = ArrayList<String>()
            // store_arr is parsed as a JSON array and each entry is read back as a string. For
            // example, "[12,\"15\"]" gives "12" and "15", so the friends with store_id "12" and
            // "15" get ticked.
            val array = JSONArray(ticket.store_arr)
            for (element in array.let { array ->
                MutableList(array.length(), { i ->
                    array.optString(i)
                })
            }) {
                list.add(element.toString())
            }

            for (bFriend in friends) {
                for (element in list) {
                    if (element == bFriend.store_id) {
                        bFriend.setSelectedInAlly(true)
                        // break leaves only the inner loop; the outer loop goes on with the next
                        // friend.
                        break //使用外层继续遍历
                    }
                }
            }
        }

        // One refresh covers both branches, after the selection flags are set.
        allyFriendAdapter?.notifyDataSetChanged()
    }

    override fun onSelectionChanged(i: Int) {
        allyFriendAdapter?.let {
            if (it.isAllSelected) {
                chooseAllTextView.text = "取消全选"
            } else {
                chooseAllTextView.text = "全选"
            }
        }
    }

    override fun showFailure(error: String) {
        ToastUtil.showToast(error)
    }

    /**
     * Here showEmptyView serves as the success callback for the update. It hands chosenStoreIds to
     * the caller under the result key and finishes the activity.
     */
    override fun showEmptyView() {
        val intent = Intent()
        intent.putIntegerArrayListExtra("key_bundle_ally_coupon_chosen_alliance_stores", chosenStoreIds)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
