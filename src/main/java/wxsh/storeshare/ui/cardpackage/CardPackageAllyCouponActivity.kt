/*
 * Shows the alliance coupon screen from a JSON payload passed in the launching intent. onCreate
 * parses the "qrcode_card_package_coupons" extra into a CPAllyMainEntity and copies its two ticket
 * lists into fields. refreshViews then lays out three sections: an invite card, the user's own
 * store tickets and the alliance tickets. Each section is hidden when its data is null or empty.
 * Taps on the invite card, and on list items through AllyTicketAdapter's click callback, open
 * MemberWebViewActivity with the target address in the "web_url" extra.
 */
package wxsh.storeshare.ui.cardpackage

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import wxsh.storeshare.R
import wxsh.storeshare.beans.CPAllyMainEntity
import wxsh.storeshare.beans.CPAllyTicket
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.cardpackage2.AllyCouponPresenter
import wxsh.storeshare.mvp.cardpackage2.AllyCouponView
import wxsh.storeshare.ui.adapter.cardpackage.AllyTicketAdapter
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity

/**
 * 功能描述 : 盟友卡券界面, 点击的时候是需要跳转到网页里面去的.
 */
class CardPackageAllyCouponActivity : MvpActivity<AllyCouponPresenter>(), AllyCouponView, AllyTicketAdapter.OnAllyTicketClickListener {

    /**
     * These are set only from the parsed entity in onCreate. They stay null when the extra is
     * missing or the JSON fails to parse.
     */
    private var myTickets: ArrayList<CPAllyTicket>? = null
    private var friendTickets: ArrayList<CPAllyTicket>? = null

    private var entity: CPAllyMainEntity? = null

    private var myStoreAdapter: AllyTicketAdapter? = null
    private var allianceAdapter: AllyTicketAdapter? = null
    private val tag = "CPAllyCouponActivity"

    override fun createPresenter(): AllyCouponPresenter = AllyCouponPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_package_ally_coupon)

        val json: String?
        val intent = intent
        // A missing extra leaves json null. Gson then returns null, so entity and both ticket
        // lists stay null and refreshViews hides every section.
        json = intent?.extras?.getString("qrcode_card_package_coupons")
        try {
            val gson = Gson()
            // The TypeToken subclass MainEntityTypeToken supplies the target type. A malformed
            // string throws, the catch prints the trace, and the fields keep their null defaults.
            entity = gson.fromJson(json, MainEntityTypeToken().type)
            myTickets = entity?.my_tickets
            friendTickets = entity?.friend_tickets
        } catch (e: Exception) {
            e.printStackTrace()
        }
        refreshViews()
    }

    private fun refreshViews() {
        /* 开始布置整个界面 */
        if (entity?.invite_url.isNullOrEmpty()) {
            // With no invite address the whole invite card is hidden, so the logo, name and text
            // set up in the other branch never appear.
            val inviteCons = findViewById<ConstraintLayout>(R.id.cpAllyInviteCardCons)
            inviteCons.visibility = View.GONE
        } else {
            Glide.with(this)
                    .load(entity?.store_img)
                    .placeholder(R.drawable.activity_bdvip)
                    .into(findViewById<ImageView>(R.id.cpInviteCardStoreLogo))
            val storeName = findViewById<TextView>(R.id.cpInviteCardStoreName)
            storeName.text = entity?.store_name
            // 显示店铺的详细信息内容
            val sb = StringBuilder()
            sb.append(entity?.store_name)
                    .append("对您发出诚挚邀请，希望我们成为盟友共同发展。")
            val desc = findViewById<TextView>(R.id.cpInviteCardDesc)
            desc.text = sb.toString()

            // This is the same view id as the card hidden above, so a tap anywhere on the invite
            // card opens the invite address. The listener reads entity at tap time.
            val cardCons = findViewById<ConstraintLayout>(R.id.cpAllyInviteCardCons)
            cardCons.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Log.d(tag, "inviteUrl = ${entity?.invite_url}. Go WebView")
                    val intent = Intent(this@CardPackageAllyCouponActivity, MemberWebViewActivity::class.java)
                    val extras = Bundle()
                    extras.putString("web_url", entity?.invite_url)
                    intent.putExtras(extras)
                    startActivity(intent)
                }
            })
        }
        // 显示出自己的卡券列表
        if (myTickets.isNullOrEmpty()) {
            val myCons = findViewById<LinearLayout>(R.id.cpMyStoreCons)
            myCons.visibility = View.GONE
        } else {
            // The !! is needed because a mutable property cannot be smart-cast. The isNullOrEmpty
            // check just above guarantees a non-null list. The last argument is true here and
            // false for the alliance list, and this activity is passed as the click listener.
            myStoreAdapter = AllyTicketAdapter(this, myTickets!!, this, true)
            findViewById<RecyclerView>(R.id.cpMyStoreCouponList).adapter = myStoreAdapter
            findViewById<RecyclerView>(R.id.cpMyStoreCouponList).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.cpMyStoreCouponList).isNestedScrollingEnabled = true
        }
        // 显示出盟友的卡券列表
        if (friendTickets.isNullOrEmpty()) {
            val alliCons = findViewById<ConstraintLayout>(R.id.cpAllianceStoreCons)
            alliCons.visibility = View.GONE
        } else {
            allianceAdapter = AllyTicketAdapter(this, friendTickets!!, this, false)
            findViewById<RecyclerView>(R.id.cpAllianceCouponList).adapter = allianceAdapter
            findViewById<RecyclerView>(R.id.cpAllianceCouponList).isNestedScrollingEnabled = true
            findViewById<RecyclerView>(R.id.cpAllianceCouponList).layoutManager = LinearLayoutManager(this)
        }
    }

    override fun initTitle() {
        val title = findViewById<TextView>(R.id.commonbar_title)
        val back = findViewById<LinearLayout>(R.id.commonbar_back)
        title.text = "商盟优惠券"
        back.setOnClickListener {
            finish()
        }
    }

    override fun onNetworkError() {

    }

    override fun onItemClick(view: View, position: Int, ticketUrl: String) {
        Log.d(tag, "url = ticketUrl")
        // Empty ticket addresses are ignored, so tapping an item without a link does nothing.
        if (ticketUrl.isNullOrEmpty()) {
            return
        }
        val intent = Intent(this, MemberWebViewActivity::class.java)
        intent.putExtra("web_url", ticketUrl)
        startActivity(intent)
    }

    /**
     *
     * 一些泛型的实例类
     */
    class MainEntityTypeToken : TypeToken<CPAllyMainEntity>() {

    }

}
