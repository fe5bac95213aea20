/*
 * Hosts an order-verification screen with two modes: a camera scanner (a zxing CaptureFragment
 * placed in fl_my_container) and a manual code entry field. The verifyType field picks the mode,
 * and updateVerifyView shows one set of views and hides the other. A scanned or typed code goes to
 * OrderVerifyPresenter.verifyOrder, which reports back through showVerifyResult or
 * showVerifyError. Success opens SROrderDetailActivity and closes this screen. An error sets a
 * result_type 2 result and also closes it.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.smallruntine.ResponseVerifyOrderResultBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.goods.OrderVerifyPresenter;
import wxsh.storeshare.mvp.goods.OrderVerifyView;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.HPEditText;

public class SRScanNewActivity extends MvpActivity implements View.OnClickListener, OrderVerifyView {

    private TextView cancelView;
    private LinearLayout switchToScanLayout, scanLayout, confirmLayout;
    private TextView titleView;
    private HPEditText inputEdit;
    private ImageView deleteView;
    private LinearLayout inputLayout;
    private TextView noticeView;

    private RelativeLayout inputCodeArea;
    private FrameLayout containerLayout;

    /**
     * Holds "sr_verify_type_code" for manual entry; any other value means camera mode. It is read
     * from the launching intent and then changed by the two mode-switch clicks.
     */
    private String verifyType;


    @Override
    protected BasePresenter createPresenter() {
        // Always builds an OrderVerifyPresenter, which is why the casts of presenter in the scan
        // callback and in onClick hold.
        return newPresenter();
    }

    protected OrderVerifyPresenter newPresenter() {
        return new OrderVerifyPresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_scannewactivity);

        // The scanner is created and attached in both modes. Code mode only hides its container,
        // so switching modes never recreates the fragment.
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);

        // Scan outcomes arrive in captureCallback below, so the analyze callback must be set
        // before the fragment is committed and starts decoding.
        captureFragment.setAnalyzeCallback(captureCallback);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        // bindViews has to run before initVerifyType, because updateVerifyView sets visibility on
        // the fields it assigns.
        bindViews();
        initVerifyType();
        bindClickListeners();
    }

    private void bindClickListeners() {
        cancelView.setOnClickListener(this);
        switchToScanLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    private void initVerifyType() {
        Intent intent = getIntent();
        // The launching intent is expected to carry this extra, since updateVerifyView calls
        // equals on it directly.
        verifyType = intent.getStringExtra("sr_verify_type");
        updateVerifyView();
    }

    private void updateVerifyView() {
        // Code mode shows the input area and input bar, and hides the notice, the camera container
        // and the scan bar. The else branch is the exact mirror of this.
        if (verifyType.equals("sr_verify_type_code")) {
            noticeView.setVisibility(View.GONE);
            inputCodeArea.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);

            inputLayout.setVisibility(View.VISIBLE);
            scanLayout.setVisibility(View.GONE);

        } else {
            noticeView.setVisibility(View.VISIBLE);
            inputCodeArea.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);

            inputLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 处理扫描结果
     */
    CodeUtils.AnalyzeCallback captureCallback = new CodeUtils.AnalyzeCallback() {
        // A decoded code goes straight to the presenter unchanged. Unlike typed input, no spaces
        // or plus signs are stripped here.
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {


            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);

            ((OrderVerifyPresenter) presenter).verifyOrder(result);
        }

        // A failed decode is handled like a failed verification: showVerifyError sets the result
        // and finishes the activity.
        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            SRScanNewActivity.this.showVerifyError("验证失败");
        }
    };

    private void bindViews() {

        cancelView = (TextView) findViewById(R.id.sr_scan_cancel);
        noticeView = (TextView) findViewById(R.id.sr_scan_notice);
        titleView = (TextView) findViewById(R.id.sr_scan_title);

        inputEdit = (HPEditText) findViewById(R.id.sr_scan_edit_editview);
        deleteView = (ImageView) findViewById(R.id.sr_scan_edit_delete);

        inputLayout = (LinearLayout) findViewById(R.id.sr_scan_buttom_input);
        scanLayout = (LinearLayout) findViewById(R.id.sr_scan_buttom_scan);
        switchToScanLayout = (LinearLayout) findViewById(R.id.sr_scan_switch_to_scan_btn);

        confirmLayout = (LinearLayout) findViewById(R.id.sr_scan_confirm);

        containerLayout = (FrameLayout) findViewById(R.id.fl_my_container);
        inputCodeArea = (RelativeLayout) findViewById(R.id.sr_scan_input_code_area);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sr_scan_cancel:
                onBackPressed();
                break;

            // The switch button moves from code entry to camera mode.
            case R.id.sr_scan_switch_to_scan_btn:
                verifyType = "sr_verify_type_scan";
                updateVerifyView();
                break;

            // Tapping the scan bar, which is only visible in camera mode, switches to manual code
            // entry.
            case R.id.sr_scan_buttom_scan:
                verifyType = "sr_verify_type_code";
                updateVerifyView();
                break;

            case R.id.sr_scan_edit_delete:
                inputEdit.setText("");
                break;

            // Empty input only shows a prompt. Otherwise spaces and plus signs are removed before
            // verification, so "12 34+56" is sent as "123456".
            case R.id.sr_scan_confirm:
                if (StringUtils.isEmpty(inputEdit.getText().toString())) {
                    showToast("请输入验证码");
                    return;
                }

                ((OrderVerifyPresenter) presenter).verifyOrder(inputEdit.getText().toString().replace(" ", "").replace("+", ""));

                break;
        }
    }

    @Override
    public void showVerifyResult(ResponseVerifyOrderResultBean result) {
        Intent intent = new Intent(activity, SROrderDetailActivity.class);
        intent.putExtra("sr_order_detail_intent_type", "sr_intent_type_verify_success");
        intent.putExtra("sr_order_detail_id", result.getOrder_id());
        startActivity(intent);

        finish();
    }

    @Override
    public void showVerifyError(String message) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 2);
        resultIntent.putExtras(bundle);
        this.setResult(RESULT_OK, resultIntent);
        finish();
    }
}
