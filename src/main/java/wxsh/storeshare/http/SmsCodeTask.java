package wxsh.storeshare.http;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import wxsh.storeshare.events.ByteData;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;

/**
 * Asks the server for a verification code; the answer is the picture code's image bytes.
 */
public class SmsCodeTask extends BytesDownloadTask {

    /**
     * The login screen shows the image it gets.
     */
    public SmsCodeTask(final NewLoginActivity activity) {
        super(new DownloadCallback() {
            @Override
            public void onResult(byte[] result) {
                if (result != null) {
                    activity.showVerifyCode(result);
                }
            }
        });
    }

    /**
     * Only sends the request; the old login screen shows no image.
     */
    public SmsCodeTask(Context context) {
        super(new DownloadCallback() {
            @Override
            public void onResult(byte[] result) {
            }
        });
    }

    /**
     * Posts the image as a ByteData event, flagged when it arrived, for the screen of the given
     * type that subscribes to it.
     */
    public SmsCodeTask(String type) {
        super(new DownloadCallback() {
            @Override
            public void onResult(byte[] result) {
                EventBus.getDefault().post(new ByteData(result != null, result));
            }
        });
    }
}
