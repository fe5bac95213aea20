/*
 * Shows the member voucher found by a scan. The scan string arrives in the intent and goes to a
 * VerifyMemberPresenter, which answers through the VerifyMemberView callbacks. Those callbacks
 * switch the screen between content, loading and error states. A load fills in a code image, the
 * store, the phone and the time. It can also hide the print button. Each print tap re-sends the
 * same scan string and locks the button for five seconds. The presenter may instead ask to open
 * the scan string in a web page, which replaces this screen.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import roboguice.inject.InjectView;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.MemberVerifyInfo;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.memberinfo.VerifyMemberPresenter;
import wxsh.storeshare.mvp.memberinfo.VerifyMemberView;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.QrCodeUtil;
import wxsh.storeshare.util.TimeButton;

/**
 * 会员凭证信息展示Activity
 */
public class ScanResultVerifyMemberActivity extends MvpActivity implements VerifyMemberView {

    @InjectView(R.id.commonbar_title)
    private TextView commonTitle;
    @InjectView(R.id.scan_result_verify_store_name)
    private TextView storeNameText;
    @InjectView(R.id.scan_result_verify_code_image)
    private ImageView codeImage;
    @InjectView(R.id.scan_result_verify_phone)
    private TextView phoneText;
    @InjectView(R.id.scan_result_verify_time)
    private TextView timeText;

    @InjectView(R.id.scan_result_content)
    private LinearLayout contentLayout;
    @InjectView(R.id.scan_result_empty)
    private RelativeLayout emptyLayout;
    @InjectView(R.id.scan_result_empty_progress)
    private ProgressBar emptyProgress;
    @InjectView(R.id.scan_result_empty_text)
    private TextView emptyText;
    @InjectView(R.id.scan_result_empty_refresh)
    private Button refreshButton;
    @InjectView(R.id.btn_action_print)
    private TimeButton printButton;

    private String scanResultString;
    /**
     * Counts the print taps in this screen's lifetime. It is never reset and is handed to
     * printButton on each tap.
     */
    private int printCount = 0;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * The protected factory returns VerifyMemberPresenter, and the casts on presenter in this
     * class depend on that type.
     */
    protected VerifyMemberPresenter buildPresenter() {
        return new VerifyMemberPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_member_activity);
        //1、获取intent中条形码扫描结果
        scanResultString = getIntent().getStringExtra("key_scan_result_string");

        //2、使用扫码结果string获取会员信息
        ((VerifyMemberPresenter) presenter).loadMemberInfo(scanResultString);

        //3、设置5s不可再次点击打印按钮
        printButton.setTimes(5 * 1000L);
    }

    @Override
    public void onWindowAttached() {
        commonTitle.setText("会员凭证");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.scan_result_empty_refresh)
    void clickRefresh(View view) {
        // The loading state is shown before re-requesting, which hides the refresh button and
        // replaces the error text while the request runs.
        showLoadingState();
        ((VerifyMemberPresenter) presenter).loadMemberInfo(scanResultString);
    }

    @OnClick(R.id.btn_action_confirm)
    void clickConfirm(View view) {
        onBackPressed();
    }

    @OnClick(R.id.btn_action_print)
    void clickPrint(View view) {
        // Each tap raises the count, restarts the 5000 ms lock, passes the count to the button and
        // reloads member info with the same scan string. onMemberInfoLoaded then re-renders the
        // screen.
        printCount++;
        printButton.setTimes(5 * 1000L);
        printButton.setCurrentPrintCount(printCount);
        ((VerifyMemberPresenter) presenter).loadMemberInfo(scanResultString);
    }

    @Override
    public void onMemberInfoLoaded(MemberVerifyInfo memberVerifyInfo) {
        showContentState();
        //1、生成会员码图片，并设置于图片控件
        Bitmap codeBitmap = QrCodeUtil.createCodeBitmap(BaseApplication.getInstance(), memberVerifyInfo.getVip_sn(), DensityUtils2.dip2px(BaseApplication.getInstance(), 120.0F), DensityUtils2.dip2px(BaseApplication.getInstance(), 40.0F), false);
        codeImage.setImageBitmap(codeBitmap);

        //2、设置店铺名称，电话，时间内容
        storeNameText.setText(memberVerifyInfo.getStore_name());
        phoneText.setText(memberVerifyInfo.getVip_phone());
        timeText.setText(memberVerifyInfo.getCurrent_time());

        //3、无会员凭证或打印结果为0时隐藏打印按钮
        if (memberVerifyInfo.getMember_cert() == 0) {
            printButton.setVisibility(View.GONE);
        } else {
            if (memberVerifyInfo.getPrint_result() == 0) {
                printButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onMemberInfoFailed(String message) {
        // The message is ignored, and the fixed retry text is shown with the refresh button.
        showErrorState();
    }

    @Override
    public void openMemberWebPage() {
        //跳转webview
        Bundle bundle = new Bundle();
        // The scan string itself serves as the page URL.
        bundle.putString("web_url", scanResultString);
        Intent intent = new Intent();
        intent.setClass(this, MemberWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing this screen means Back from the web page does not return here.
        finish();
    }

    /**
     * 展示错误状态
     */
    private void showErrorState() {
        // Each state helper sets both the content layout and the empty layout, so after any of
        // them exactly one of the two is visible.
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyProgress.setVisibility(View.INVISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        emptyText.setText("获取会员信息失败，请重试");
    }

    /**
     * 展示加载中状态
     */
    private void showLoadingState() {
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyProgress.setVisibility(View.INVISIBLE);
        refreshButton.setVisibility(View.GONE);
        emptyText.setText("获取会员信息...");
    }

    /**
     * 展示内容
     */
    private void showContentState() {
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

}
