/*
 * Scanner screen that embeds a zxing CaptureFragment and hands the decoded text back to the
 * activity that started it. Success and failure both set RESULT_OK and finish. Success sends
 * result_type 1 with the text, and failure sends result_type 2 with an empty string, so callers
 * must read result_type rather than the result code. The notice text follows the inventory_type
 * extra, and a button toggles the flashlight, which is forced off on every resume.
 */
package wxsh.storeshare.ui.inventory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;

public class InventoryScanActivity extends BaseNewActivity {
    @InjectView(R.id.falshlight_switch)
    private ImageView flashlightView;
    @InjectView(R.id.sr_scan_notice)
    private TextView noticeText;

    private boolean flashlightOn;
    private String inventoryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_scanactivity);

        CaptureFragment fragment = new CaptureFragment();
        // The camera layout is attached through fragment arguments, which have to be set before
        // the transaction adds the fragment.
        CodeUtils.setFragmentArgs(fragment, R.layout.my_camera);
        fragment.setAnalyzeCallback(scanCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, fragment).commit();

        inventoryType = getIntent().getStringExtra("inventory_type");
    }

    @Override
    public void onWindowAttached() {
        // Any type other than inventory_type_in shows the outbound scan notice.
        if (inventoryType.equals("inventory_type_in")) {
            noticeText.setText("扫码入库");
        } else {
            noticeText.setText("扫码出库");
        }
    }

    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.falshlight_switch)
    void clickFlashLight(View view) {
        // The icon named unable is shown while the light is on, and the enable icon while it is
        // off.
        flashlightOn = !flashlightOn;
        CodeUtils.isLightEnable(flashlightOn);
        if (flashlightOn) {
            flashlightView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_flashlight_unable));
        } else {
            flashlightView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_flashlight_enable));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The light is switched off and the flag reset on each resume, so the toggle always starts
        // from off.
        CodeUtils.isLightEnable(false);
        flashlightOn = false;
    }
}
