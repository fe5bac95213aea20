/*
 * Settings screen for bottom tab index 4. It shows a store header and sends each clickable row to
 * its own screen. As the HomeView for StoreInfoPresenter, it gets the presenter's results through
 * onStoreInfoLoaded, showMessage and onLogoutFinished. Each onResume shows loading and asks the
 * presenter for store info. Then either onStoreInfoLoaded or showMessage dismisses loading, and
 * the header is filled from the store kept in the AppVarManager singleton. Logging out reads the
 * saved account name and password from PrefsUtil and hands them to both the presenter and a logout
 * request.
 */
package wxsh.storeshare.ui.storesetting

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import wxsh.storeshare.R
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.HttpManager
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.mvp.home.HomeView
import wxsh.storeshare.mvp.home.StoreInfoPresenter
import wxsh.storeshare.ui.BaseActivity
import wxsh.storeshare.ui.WebViewNewActivity
import wxsh.storeshare.ui.alliance.AllySettingsActivity
import wxsh.storeshare.ui.paymentcenter.SSPaymentCenterMainActivity
import wxsh.storeshare.util.AppVarManager
import wxsh.storeshare.util.PrefsUtil
import wxsh.storeshare.util.ToastUtil

class MainSettingActivity : BaseActivity(), HomeView {


    private lateinit var commonbar_title: TextView
    private lateinit var commonbar_back: LinearLayout
    private lateinit var storeInfoCL: ConstraintLayout
    private lateinit var storeLogoIV: ImageView
    private lateinit var storeNameTV: TextView
    private lateinit var storeIndustryTV: TextView
    private lateinit var lastDaysTV: TextView
    private lateinit var dateTV: TextView
    private lateinit var payBtn: Button
    private lateinit var allySettingLL: LinearLayout
    private lateinit var changePswdLL: LinearLayout
    private lateinit var aboutAllyLL: LinearLayout
    private lateinit var logOutBtn: Button

    /**
     * Built during construction with this activity as its view, so the presenter's results arrive
     * at the override methods below.
     */
    private val presenter: StoreInfoPresenter = StoreInfoPresenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bindListeners and the rest of the class need every lateinit view set here. The null
        // branch of bindViews only shows a toast and leaves them unset.
        bindViews(inflateContentView(R.layout.activity_my_setting, false, false))
        bindListeners()
        setBottomTabSelected(4)
    }

    override fun onResume() {
        super.onResume()
        // Loading is shown before each store info request. The onStoreInfoLoaded callback then fills
        // the header.
        showLoading()
        // Runs on every resume, so the header is refreshed each time the screen comes back, for
        // example after returning from StoreInfoEditActivity.
        presenter.loadStoreInfo()
    }

    private fun bindViews(view: View?) {
        if (view == null) {
            showToast("layout view 为空")
        }
        else {
            commonbar_title = view.findViewById(R.id.commonbar_title)
            commonbar_back = view.findViewById(R.id.commonbar_back)
            storeInfoCL = view.findViewById(R.id.storeInfoCL)
            storeLogoIV = view.findViewById(R.id.storeLogoIV)
            storeNameTV = view.findViewById(R.id.storeNameTV)
            storeIndustryTV = view.findViewById(R.id.storeIndustryTV)
            lastDaysTV = view.findViewById(R.id.lastDaysTV)
            dateTV = view.findViewById(R.id.dateTV)
            payBtn = view.findViewById(R.id.payBtn)
            allySettingLL = view.findViewById(R.id.allySettingLL)
            changePswdLL = view.findViewById(R.id.changePswdLL)
            storeIndustryTV = view.findViewById(R.id.storeIndustryTV)
            aboutAllyLL = view.findViewById(R.id.aboutAllyLL)
            logOutBtn = view.findViewById(R.id.logOutBtn)
            commonbar_back.visibility = View.GONE
            commonbar_title.text = "设置"
        }
    }

    /**
     * Reads the store from the singleton on each call rather than caching it. A null store shows a
     * toast and leaves the header views as they were.
     */
    private fun showStoreInfo() {
        if (AppVarManager.getInstance().getmStore() == null){
            showToast("商家为空")
            return;
        }
        // Glide.with(activity) ties the image request to this activity's lifecycle.
        Glide.with(this@MainSettingActivity).load(AppVarManager.getInstance().getmStore().getLogo_img()).into(storeLogoIV)
        storeNameTV.text = AppVarManager.getInstance().getmStore().getStore_name()
        storeIndustryTV.text = "行业：" + AppVarManager.getInstance().getmStore().getClass_name()
        lastDaysTV.text = AppVarManager.getInstance().getSelectedIndex().toString()
        dateTV.text = AppVarManager.getInstance().getDetailUrl()
    }

    /**
     * One listener for all clickable rows, dispatched by view id. The views are registered in
     * bindListeners.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Ids not listed fall through and do nothing.
            when (view.getId()) {
                R.id.storeInfoCL -> {  // 店铺详情
                    startActivity(Intent(this@MainSettingActivity, StoreInfoEditActivity::class.java))
                }
                R.id.logOutBtn -> {
                    // The logout button always passes false as loginAndLogout.
                    reloginWithSavedAccount(false)
                }
                R.id.payBtn -> {
                    startActivity(Intent(this@MainSettingActivity, SSPaymentCenterMainActivity::class.java))
                }

                R.id.allySettingLL -> {  // 联盟设置
                    startActivity(Intent(this@MainSettingActivity, AllySettingsActivity::class.java))
                }
                R.id.changePswdLL -> {  // 修改密码
                    startActivity(Intent(this@MainSettingActivity, SSChangePwdActivity::class.java))
                }

                R.id.aboutAllyLL -> {  // 关于联盟
                    val intent = Intent(this@MainSettingActivity, WebViewNewActivity::class.java)
                    intent.putExtra("web_url", "https://portal.example/mobile/about.html")
                    startActivity(intent)
                }

            }
        }
    }

    private fun bindListeners() {
        storeInfoCL.setOnClickListener(clickListener)
        payBtn.setOnClickListener(clickListener)
        aboutAllyLL.setOnClickListener(clickListener)
        allySettingLL.setOnClickListener(clickListener)
        changePswdLL.setOnClickListener(clickListener)
        logOutBtn.setOnClickListener(clickListener)
    }

    /**
     * The same saved credentials go to presenter.checkStore and to the logout request. The
     * request's success and failure callbacks both call logout with the same flag, so the local
     * logout runs whatever the server answers.
     */
    override fun reloginWithSavedAccount(loginAndLogout: Boolean) {
        val accountName = PrefsUtil.getString(this@MainSettingActivity, "account_name")
        val accountPwd = PrefsUtil.getString(this@MainSettingActivity, "account_pwd")
        presenter.checkStore(accountName, accountPwd, loginAndLogout)
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().logoutStore(accountName, accountPwd), object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                logout(loginAndLogout)
            }

            override fun onFailure(response: String) {
                logout(loginAndLogout)
            }
        })
    }

    /**
     * Also used for errors, so it dismisses loading first. This keeps a failed loadStoreInfo from
     * leaving the indicator on screen.
     */
    override fun showMessage(message: String) {
        dismissLoading()
        ToastUtil.showToast(message)
    }

    override fun onStoreInfoLoaded() {
        dismissLoading()
        showStoreInfo()
    }

    /**
     * The presenter's way to end the session. It passes reloadApp straight to the base logout.
     */
    override fun onLogoutFinished(reloadApp: Boolean) {
        logout(reloadApp)
    }
}
