/*
 * Waits for the home banner image, taps it and checks the link handed to the web screen.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;

/** Store home dashboard: the stand-in's banner shows on MainActivity and its link opens in WebViewNewActivity. */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeJobTest {

    @Test
    public void bannerFromTheServerOpensItsLink() throws Exception {
        Phone phone = SignedIn.staff();
        // The wait's result is not asserted; the checks below decide the outcome.
        phone.waitFor(() -> phone.screen().contains("imageView"), 5000);
        phone.tap("imageView");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof WebViewNewActivity, 5000));
        // Only the URL's end is compared, so any host before the path passes.
        assertTrue(phone.top().getIntent().getStringExtra("web_url").endsWith("/Upload/Placeholder?text=Welcome&color=F9A825"));
    }
}
