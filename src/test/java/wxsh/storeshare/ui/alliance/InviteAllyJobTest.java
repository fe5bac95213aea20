package wxsh.storeshare.ui.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardThreeActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewReceiveCardTwoActivity;

/** Job 9, invite alliance partners: a store found by name is chosen for an invitation card; an invited member refuses from the messages. */
@RunWith(RobolectricTestRunner.class)
public class InviteAllyJobTest {

    @Test
    public void storeFoundByNameGetsAnInvitationCard() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("inviteFriendIV");
        phone.type("alli_search_edit", "Tea");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Moon Tea House"), 5000));
        phone.tap("ally_item_check");
        phone.tap("activity_alli_search_result_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewInviteCardThreeActivity, 5000));
        // the card is filled from the search screen's selection (the invitation event): the own store's address
        assertEquals("1 Lake Road", phone.text("invitation_content_address_tv"));
    }

    @Test
    public void invitedMemberRefusesFromMessages() throws Exception {
        Phone phone = SignedIn.member();
        phone.tap("marketing");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("未阅读"), 5000));
        ListView messages = phone.top().findViewById(android.R.id.list);
        messages.setSelection(messages.getCount() - 1); // scrolls down to the invitation, the oldest message
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Alliance invitation"), 5000));
        phone.tap("Alliance invitation");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewReceiveCardTwoActivity, 5000));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Join the Moon Tea House alliance"), 5000));
        phone.tap("alliance_invite_refuse");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("会员拒绝结盟成功"), 5000));
    }
}
