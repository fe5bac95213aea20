package wxsh.storeshare.ui.clientnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;

/** Job 52, pay with the member code: the wallet's menu opens the pay code the server builds. */
@RunWith(RobolectricTestRunner.class)
public class MemberCodeJobTest {

    @Test
    public void menuShowsThePayCodeAndRetryRefreshesIt() throws Exception {
        System.setProperty("storeshare.location", "31.385,120.98");
        Phone phone = SignedIn.member();
        phone.tap("commonbar_right_btn");
        phone.tap("刷卡码");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewQrCodeActivity
                && !phone.text("activity_qrcode_barcodetext").isEmpty(), 10000));
        String first = phone.text("activity_qrcode_barcodetext");
        assertEquals("880030021", first);
        phone.tap("activity_qrcode_retry");
        assertTrue(phone.waitFor(() -> !first.equals(phone.text("activity_qrcode_barcodetext")), 10000));
        assertNotEquals(first, phone.text("activity_qrcode_barcodetext"));
    }
}
