package wxsh.storeshare.view.qrcode.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * Stand-in for the handler that decodes the camera's preview frames (the camera is a device):
 * it lives from the camera's opening to quitSynchronously but reads no frames.
 */
public final class QrCaptureActivityHandler extends Handler {

    public QrCaptureActivityHandler(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
    }

    public void quitSynchronously() {
        removeCallbacksAndMessages(null);
    }
}
