/*
 * Shows the payment center screen with a balance line and entry points to the deal record,
 * industry and backup money recharge screens. Every time the screen resumes it asks the
 * BalancePresenter to load the balance. The presenter answers through onBalance or onError, and
 * both dismiss the message dialog before updating the screen. Views must be looked up in initViews
 * before bindListeners attaches the shared click listener, so onCreate runs them in that order.
 */
package wxsh.storeshare.ui.paymentcenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.storeshare.R
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.payment.BalanceCallback
import wxsh.storeshare.mvp.payment.BalancePresenter
import wxsh.storeshare.ui.paymentcenter.dealrecord.DealRecordActivity
import wxsh.storeshare.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity
import wxsh.storeshare.ui.paymentcenter.industry.SSIndustryActivity
import wxsh.storeshare.util.dialog.DialogUtils
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 缴费中心主界面
 */
class SSPaymentCenterMainActivity : MvpActivity<BalancePresenter>(), BalanceCallback {
    /**
     * The presenter is built with this activity, which implements BalanceCallback and so can
     * receive onBalance and onError.
     */
    override fun createPresenter(): BalancePresenter {
       return BalancePresenter(this)
    }

    /**
     * These lateinit views are assigned only in initViews, so touching them before onCreate has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var titleTV: TextView
    private lateinit var backLL: LinearLayout
    private lateinit var rightTextTV: TextView
    private lateinit var systemItemButton: Button
    private lateinit var backupMoneyLL: LinearLayout
    private lateinit var moneyTV: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_center_main_ss_layout)
        initViews()
        // This must follow initViews, because it reads the lateinit views that initViews assigns.
        bindListeners()
    }


    /**
     * One listener serves all four clickable views and picks the action by view id; a click from
     * any other id does nothing.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.commonbar_back -> onBackPressed()

            R.id.commonbar_right_text -> {
                this.startActivity(Intent(this@SSPaymentCenterMainActivity, DealRecordActivity::class.java))
            }

            R.id.systemItemBtn->{
                this.startActivity(Intent(this@SSPaymentCenterMainActivity, SSIndustryActivity::class.java))
            }

            R.id.backupMoneyLL->{
                val intent = Intent(this@SSPaymentCenterMainActivity, PaymentBackupMoneyRechargeActivity::class.java)
                this@SSPaymentCenterMainActivity.startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume rather than onCreate refreshes the balance after returning from any
        // screen opened here, such as a recharge.
        presenter.loadBalance()
    }

    override fun onBalance(balance: Double) {
        dismissMessageDialog()
        // Two fixed decimals with HALF_UP rounding give, for example, 2.125 -> "2.13" and 0.0 ->
        // "0.00".
        val format = DecimalFormat("0.00")
        format.roundingMode = RoundingMode.HALF_UP
        moneyTV.text="余额:¥"+format.format(balance)
    }

    override fun onError(errorMsg: String) {
        dismissMessageDialog()
        // The presenter's error text is shown as it is, in a message dialog.
        DialogUtils.showMessage(this, errorMsg)
    }

    private fun initViews() {
        titleTV = findViewById(R.id.commonbar_title)
        backLL = findViewById(R.id.commonbar_back)
        rightTextTV = findViewById(R.id.commonbar_right_text)
        systemItemButton = findViewById(R.id.systemItemBtn)
        backupMoneyLL = findViewById(R.id.backupMoneyLL)
        moneyTV = findViewById(R.id.moneyTV)

        titleTV.text = "缴费中心"
        rightTextTV.text = "记录"
        rightTextTV.visibility = View.VISIBLE

    }

    private fun bindListeners() {
        backLL.setOnClickListener(clickListener)
        rightTextTV.setOnClickListener(clickListener)
        systemItemButton.setOnClickListener(clickListener)
        backupMoneyLL.setOnClickListener(clickListener)
    }

}
