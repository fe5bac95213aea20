package wxsh.storeshare.ui.msg;

import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;

/** Job 7, store messages: alliance news and announcements from the stand-in's records, from the bottom tab. */
@RunWith(RobolectricTestRunner.class)
// a tall screen: the store screens' bottom bar leaves no room for the list on the default one
public class StoreMessagesJobTest {

    @Test
    public void newsThenAnnouncementsAreListed() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("msgLL");
        assertTrue(phone.waitFor(() -> phone.top() instanceof StoreMsgMainActivity, 5000));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Green Leaf Cafe (East)"), 5000));
        phone.tap("公告");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("System upgrade tonight"), 5000));
    }
}
