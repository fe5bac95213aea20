/*
 * Sends and reads shop messages through a signed-in staff Phone, opening each module by its label
 * and waiting on the top activity and the screen text. The sent message is checked twice, right
 * after submitting and after leaving and reopening the module, so it must also come back in the
 * reloaded list.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertTrue;

import console.Phone;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/**
 * A push message to a picked card type is sent from the shop tab and shown in the sent
 * list with the day it was sent, again on reopening; the platform's announcements are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobTest {

    @Test
    public void sendsAMessageToACardType() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "推送消息");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity, 3000));
        phone.tap("activity_list_rightview");
        assertTrue(phone.screen(), phone.top() instanceof MessagePushActivity);
        phone.type("activity_messagepush_msgtitle", "Weekend offer");
        phone.type("activity_messagepush_note", "Two lattes for one on Saturday");
        phone.tap("activity_messagepush_group_selected");
        // The card-type picker loads its types, so the wait is for a seeded type name, not just
        // the activity.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardRangSelectedActivity && phone.screen().contains("Gold card"), 8000));
        phone.tap("Gold card");
        phone.tap("activity_rang_saveview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MessagePushActivity, 3000));
        phone.tap("activity_messagepush_submit");
        // Submitting must return to the sent list with the new title already shown.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity && phone.screen().contains("Weekend offer"), 8000));
        phone.back(); // to the shop tab, and into the sent list again
        ShopModules.open(phone, "推送消息");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Weekend offer"), 8000));
        // Only the start is compared with today's yyyy-MM-dd date, so any time of day after it
        // passes.
        assertTrue(phone.screen(), phone.text("listview_messagepushlist_item_time").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    public void readsTheAnnouncements() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "公告");
        // Both announcement titles must be on screen at once.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity
                && phone.screen().contains("New card faces") && phone.screen().contains("Service window"), 8000));
    }
}
