package wxsh.storeshare.ui.clientnew;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.StandIn;
import wxsh.storeshare.R;

/**
 * Open a store online: the login screen's open-store entry opens the vendor's web form
 * (not served here); the form hands the order to the app, which asks the stand-in for an Alipay
 * order and pays it through the Alipay stand-in, which answers unpaid: the app says so.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenStoreJobTest {

    @Test
    public void unpaidOpeningFeeIsReported() throws Exception {
        StandIn.restart();
        Phone phone = new Phone();
        phone.launch();
        phone.pass(1000);
        phone.tap("open_store");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberWebViewActivity, 5000));
        WebView page = phone.top().findViewById(R.id.activity_webview_webview);
        // what the form sends when its pay button is pressed (bdvip.setMsg)
        ((MemberWebViewActivity.JsBridge) shadowOf(page).getJavascriptInterface("bdvip")).setMsg(
                "{\"id\":\"2\",\"name\":\"Sunrise Noodles\",\"phone\":\"13600000009\",\"price\":980,"
                        + "\"pay_type\":\"支付宝\",\"bdOrderPayId\":\"OS20261215001\"}");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("支付失败"), 5000));
    }
}
