package wxsh.storeshare.ui.msg;

import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.alliance.invitationcards.NewReceiveCardTwoActivity;

/**
 * Store messages: alliance news and announcements from the stand-in's records, from the
 * bottom tab; an invitation among the news is opened and refused, and shows refused when the tab
 * is back.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen: the store screens' bottom bar leaves no room for the list on the default one
public class StoreMessagesJobTest {

    @Test
    public void invitationAmongTheNewsIsRefusedThenAnnouncementsAreListed() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("msgLL");
        assertTrue(phone.waitFor(() -> phone.top() instanceof StoreMsgMainActivity, 5000));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Green Leaf Cafe (East)")
                && phone.screen().contains("Moon Tea House"), 5000));
        phone.tap("ally_item_look");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewReceiveCardTwoActivity
                && phone.screen().contains("Join the Moon Tea House alliance"), 5000));
        phone.tap("alliance_invite_refuse");
        phone.pass(1000);
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof StoreMsgMainActivity
                && phone.screen().split("已拒绝", -1).length == 3, 5000));
        phone.tap("公告");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("System upgrade tonight"), 5000));
    }
}
