package wxsh.storeshare.ui.smallvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;

/** Job 18, self-media: the store's media page opens from the bottom bar and shows what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class SelfMediaJobTest {

    @Test
    public void mediaTabShowsTheStoresPage() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("storeMediaLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SelfMediaActivity
                && "Green Leaf Cafe".equals(phone.text("smStoreName")), 10000));
        assertEquals("Fresh beans roasted every morning", phone.text("smStoreInfoET"));
    }
}
