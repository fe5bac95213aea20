/*
 * Scans a code with a ZXing CaptureFragment, using the my_camera layout, placed in
 * fl_my_container, and returns the outcome to the activity that started it. Success and failure
 * both finish with RESULT_OK, so the caller must read result_type in the extras: 1 comes with the
 * decoded text in result_string, and 2 comes with an empty string. A button toggles the flashlight
 * through CodeUtils, and flashlightOn mirrors that state and selects the button icon.
 */
package wxsh.storeshare.ui.inventory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.inventory.stock.StockDetailPresenter2;
import wxsh.storeshare.mvp.inventory.stock.StockDetailView2;

/**
 * 盘点 扫码
 */
public class MakeInventoryScanActivity extends MvpActivity implements StockDetailView2 {
    @InjectView(R.id.sr_scan_notice) private TextView noticeText;
    @InjectView(R.id.falshlight_switch) private ImageView flashlightSwitch;

    /**
     * Mirrors the last value passed to CodeUtils.isLightEnable; onResume resets both to off.
     */
    private boolean flashlightOn;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected StockDetailPresenter2 buildPresenter() {
        return new StockDetailPresenter2(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_inventory_scan);

        CaptureFragment captureFragment = new CaptureFragment();
        // The arguments are set before the transaction attaches the fragment, so the custom camera
        // layout is used.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        // scanCallback is a field initializer, so it already exists when onCreate runs and passes
        // it here.
        captureFragment.setAnalyzeCallback(scanCallback);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    @Override
    public void onWindowAttached() {
        noticeText.setText("扫码盘点");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        onBackPressed();
    }

    @OnClick(R.id.falshlight_switch)
    void clickFlashLight(View v) {
        flashlightOn = !flashlightOn;
        CodeUtils.isLightEnable(flashlightOn);
        // When on, the button shows icon_flashlight_unable; when off, it shows
        // icon_flashlight_enable.
        if (flashlightOn) {
            flashlightSwitch.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_flashlight_unable));
        } else {
            flashlightSwitch.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_flashlight_enable));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume forces the light off and resets the flag to match, so the next tap turns it
        // on.
        CodeUtils.isLightEnable(false);
        flashlightOn = false;
    }

    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            // finish closes the scanner right after the first decode, so each launch returns at
            // most one result.
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // Failure uses type 2 with an empty string but the same RESULT_OK code, so resultCode
            // alone cannot tell the two cases apart.
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

}
