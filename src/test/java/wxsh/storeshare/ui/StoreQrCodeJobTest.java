package wxsh.storeshare.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;

/**
 * The shop tab's QR button opens the store's collection code, drawn from the stand-in's
 * code text; the code with the store's name is saved as a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreQrCodeJobTest {

    @Test
    public void showsTheStoresCollectionCode() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("shop");
        phone.waitFor(() -> phone.top() instanceof ShopActivity, 3000);
        phone.tap("shoping_top_rqcode");
        assertTrue(phone.screen(), phone.waitFor(() -> {
            if (!(phone.top() instanceof ReceiveQrCodeActivity)) {
                return false;
            }
            ImageView code = phone.top().findViewById(R.id.activity_qrcode_qrcode);
            return code.getVisibility() == View.VISIBLE && code.getDrawable() != null;
        }, 8000));
        phone.tap("saveQrCodeIV");
        assertTrue(ShadowToast.showedToast("二维码已成功保存相册"));
    }

    /** Opened for the pay code (101), the screen draws the pay code the server builds. */
    @Test
    public void showsThePayCode() throws Exception {
        Phone phone = SignedIn.staff();
        phone.top().startActivity(new Intent(phone.top(), ReceiveQrCodeActivity.class).putExtra("code", 101));
        assertTrue(phone.screen(), phone.waitFor(() -> {
            if (!(phone.top() instanceof ReceiveQrCodeActivity)) {
                return false;
            }
            ImageView code = phone.top().findViewById(R.id.activity_qrcode_qrcode);
            return code.getVisibility() == View.VISIBLE && code.getDrawable() != null;
        }, 8000));
    }
}
