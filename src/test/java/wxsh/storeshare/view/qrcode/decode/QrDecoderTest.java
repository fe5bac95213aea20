/*
 * Round-trips a QR code: QrCodeUtil draws a 300-pixel code for a text, and QrDecoder reads the
 * bitmap back. A plain white bitmap must give null. Native graphics mode gives the test real pixel
 * data for drawing and reading bitmaps.
 */
package wxsh.storeshare.view.qrcode.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import wxsh.storeshare.util.QrCodeUtil;

/**
 * Scanning a picture from the album (CaptureActivity): the code the app draws is read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrDecoderTest {

    @Test
    public void readsTheCodeInAPicture() throws Exception {
        Bitmap picture = QrCodeUtil.createQrCode("memberpay@A1B2C3", 300);
        QrDecoder decoder = new QrDecoder(RuntimeEnvironment.getApplication());
        // decode returns a result whose text must equal the encoded string exactly.
        assertEquals("memberpay@A1B2C3", decoder.decode(picture).getText());
    }

    @Test
    public void pictureWithoutCodeGivesNull() {
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // eraseColor makes every pixel white, so there is no code to find; decode must return null
        // rather than throw.
        blank.eraseColor(Color.WHITE);
        assertNull(new QrDecoder(RuntimeEnvironment.getApplication()).decode(blank));
    }
}
