/*
 * Shows a code string full screen at maximum brightness: as a Code 128 barcode with grouped digits
 * in landscape when the "type" extra is 81, or as a QR code in portrait otherwise. onCreate reads
 * the extras, binds the views and draws once. Each draw queues message 42 for 60 seconds later,
 * which calls onExpired. Any touch closes the screen, and onDestroy clears pending messages.
 */
package wxsh.storeshare.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.BitmapUtil;

public class QrBigImageActivity extends Activity {

    private int type;
    private String code = "";

    private ImageView codeImage;
    private TextView codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 1.0f sets this window's brightness to the maximum for as long as it is shown.
        lp.screenBrightness = 1.0f;
        window.setAttributes(lp);

        setContentView(R.layout.activity_qrbigimage);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            } else {
                // finish() does not stop onCreate, so without "type" the views are still bound
                // and, with type left at 0, the portrait QR is drawn before the screen closes.
                finish();
            }
            if (bundle.containsKey("code")) {
                code = bundle.getString("code");
            } else {
                code = "";
            }
        }
        initViews();
        applyOrientation();
    }


    private void initViews() {
        codeImage = (ImageView) findViewById(R.id.activity_qrbigimage_code);
        codeText = (TextView) findViewById(R.id.activity_qrbigimage_codetext);
    }

    private void applyOrientation() {
        if (type == 81) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            showLandscapeCode();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showPortraitCode();
        }
    }

    private void onExpired() {
    }

    private void showLandscapeCode() {
        codeImage.setImageBitmap(BitmapUtil.createBarcode128(code));
        // Inserts three spaces after each group of four digits that is not at the end, e.g.
        // "123456789012" becomes "1234   5678   9012" and "12345" becomes "1234   5".
        String text = code.replaceAll("\\d{4}(?!$)", "$0   ");
        codeText.setText(text);
        codeText.setVisibility(View.VISIBLE);

        // 60000 ms is 60 seconds; each draw queues one more message 42.
        handler.sendEmptyMessageDelayed(42, 60000L);
    }

    private void showPortraitCode()
    {
        codeText.setVisibility(View.GONE);
        codeImage.setImageBitmap(BitmapUtil.createQrCode(code));

        handler.sendEmptyMessageDelayed(42, 60000L);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // All three handled codes are removed so no queued redraw or expiry runs after
            // destruction, and the field is then cleared.
            handler.removeMessages(40);
            handler.removeMessages(41);
            handler.removeMessages(42);
            handler = null;
        }
    }

    /**
     * Created on the main thread, so its messages run there: 40 redraws the landscape code, 41 the
     * portrait code, and 42 calls onExpired.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case 40:
                    showLandscapeCode();
                    break;
                case 41:
                    showPortraitCode();
                    break;
                case 42:
                    onExpired();
                    break;
                default:
                    break;
            }
        }

        ;
    };

}
