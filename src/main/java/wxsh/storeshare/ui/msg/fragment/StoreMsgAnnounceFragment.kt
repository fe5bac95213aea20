/*
 * Lists announcement messages. initData binds the RecyclerView and the empty-state image from the
 * cached root view and attaches an adapter over the messages list. Each onResume calls the
 * presenter's loadMessages(1). Results arrive through showMessages, which refills the list in
 * place and toggles the placeholder, or through showError, which opens a dialog.
 */
package wxsh.storeshare.ui.msg.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import wxsh.storeshare.R
import wxsh.storeshare.beans.storemsg.StoreMsgItemBean
import wxsh.storeshare.mvp.MvpFragment
import wxsh.storeshare.mvp.message.MessagePresenter
import wxsh.storeshare.mvp.message.StoreMessageView
import wxsh.storeshare.ui.adapter.announce.AnnounceAdapter
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.ListDividerDecoration

class StoreMsgAnnounceFragment : MvpFragment<MessagePresenter>(), StoreMessageView {

    private lateinit var recyclerView: RecyclerView
    private lateinit var noStoreMsgIV: ImageView

    /**
     * This list is passed to the adapter in initRecyclerView. showMessages clears and refills it,
     * then notifies the adapter.
     */
    private var messages: ArrayList<StoreMsgItemBean> = ArrayList()
    private var adapter: AnnounceAdapter? = null

    override fun showMessages(messages: List<StoreMsgItemBean>) {
        dismissLoading()
        this.messages.clear()
        this.messages.addAll(messages)
        // adapter stays null if initRecyclerView returned early with no cached view.
        adapter?.notifyDataSetChanged()
        // For example, loading zero messages shows noStoreMsgIV and hides recyclerView, while one
        // or more does the reverse.
        if (this.messages.isEmpty()) {
            noStoreMsgIV.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            noStoreMsgIV.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun showError(error: String?) {
        dismissLoading()
        // A null error text is replaced by a fixed fallback message before the dialog is shown.
        DialogUtils.showMessage(context, error ?: "没有错误信息")
    }

    override fun buildPresenter() = MessagePresenter(this)

    override fun initData(savedInstanceState: Bundle?) {
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // This reloads on every resume, including the first one after initData.
        onReload()
    }

    private fun initRecyclerView() {
        val view = cachedView.get() ?: return
        recyclerView = view.findViewById(R.id.recyclerView)
        noStoreMsgIV = view.findViewById(R.id.noStoreMsgIV)
        // The extra false argument is what sets this adapter apart from the notification
        // fragment's, which leaves it out.
        adapter = AnnounceAdapter(context!!, messages, false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(ListDividerDecoration(context, 1))
        recyclerView.adapter = adapter
    }

    /**
     * presenter is cast to MessagePresenter to reach loadMessages. This fragment passes 1, where
     * the notification fragment passes 0.
     */
    override fun onReload() {
        (presenter as MessagePresenter).loadMessages(1)
    }

    override fun getLayoutId() = R.layout.fragment_store_announce_main
}
