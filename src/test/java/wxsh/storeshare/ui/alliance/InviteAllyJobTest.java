/*
 * Walks staff through each way of inviting an alliance partner: search by name or phone, an area
 * card, or WeChat. Each way ends with a card text being written and sent. The receiving side is
 * checked on the same phone by signing it in as another account through SignedIn.switchTo.
 * sendCardToMoonTeaHouse leaves the phone signed in as Moon Tea House on its message list, so
 * callers continue from the invitation row there. chooseFromCard returns a boolean instead of
 * asserting, so callers wrap it in assertTrue and a failure prints the screen dump.
 */
package wxsh.storeshare.ui.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.StandIn;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.MainActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardOneActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardThreeActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewReceiveCardTwoActivity;
import wxsh.storeshare.ui.cardpackage.CardPackageMainActivity;

/**
 * Invite alliance partners: a store found by name gets an invitation card and accepts it
 * from its own messages and opens it as an allied partner; one whose card failed to load stays on
 * the card when receive is tapped; a member found by phone gets one and refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteAllyJobTest {

    /**
     * The same text is typed as the invitation title and later searched for on the received card,
     * which shows that the receiver sees what the sender wrote.
     */
    private static final String CARD = "Lake Road cafe invites you: our members get tea at yours";

    @Test
    public void storeFoundByNameAcceptsTheInvitation() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("inviteFriendIV");
        // This is checked before anything is typed into the search box.
        assertFalse(phone.screen(), phone.screen().contains("暂无数据")); // the empty result's notice waits for a search
        // After this call the phone is signed in as the invited store and shows its messages.
        sendCardToMoonTeaHouse(phone);
        // ally_item_look opens the received invitation from the message list.
        phone.tap("ally_item_look");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewReceiveCardTwoActivity
                && phone.screen().contains(CARD), 5000));
        phone.tap("alliance_invite_receive");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("恭喜联盟成功"), 5000));
        phone.back();
        // Going to the store home page first is what makes the allyFriendsLL entry reachable.
        phone.tap("storeHomePageLL");
        phone.tap("allyFriendsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyMainListActivity, 5000));
        // The receiving store now lists the sender, Green Leaf Cafe, as a partner.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Green Leaf Cafe"), 5000));
        // Only the format yyyy-MM-dd is checked, because the actual end date depends on the day
        // the test runs.
        assertTrue(phone.screen(), phone.text("listview_allyfriend_item_endtime").matches("\\d{4}-\\d{2}-\\d{2}")); // 到期
        phone.tap("Green Leaf Cafe"); // allied: its validity shows, no button waits for the other side
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyDetailActivity
                && phone.screen().contains("ally_detail_validity_area"), 5000));
        assertFalse(phone.screen(), phone.screen().contains("等待对方邀请确认"));
    }

    @Test
    public void cardThatFailedToLoadStaysOpenOnReceive() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("inviteFriendIV");
        sendCardToMoonTeaHouse(phone);
        // The network is stopped only after the card was sent, so sending succeeded and only the
        // opening of the card fails.
        StandIn.stop(); // the network drops: the card does not load
        phone.tap("ally_item_look");
        // The wait also requires the progress dialog to be gone, so the load attempt has ended
        // before receive is tapped.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewReceiveCardTwoActivity
                && !phone.screen().contains("view_myprogressdialog"), 5000));
        phone.tap("alliance_invite_receive");
        // pass(1000) gives the tap time to take effect; the check afterwards is made without a
        // wait and expects the card screen to still be on top.
        phone.pass(1000);
        assertTrue(phone.screen(), phone.top() instanceof NewReceiveCardTwoActivity);
    }

    @Test
    public void areaCardsListOtherStoresAndReachTheMemberChosen() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("inviteFriendIV");
        phone.tap("alli_invitation_by_store_ll_layout");
        // A true result means ChooseAllianceActivity shows at least one store or member row.
        assertTrue(phone.screen(), chooseFromCard(phone, "Nails and coffee for our members"));
        // 所有异业: the other industries than the asking store's (餐饮), the asking store's class asked for by the session
        assertEquals("Blue Nail Studio", phone.text("ally_item_name"));
        assertFalse(phone.screen(), phone.screen().contains("Green Leaf Cafe"));
        assertFalse(phone.screen(), phone.screen().contains("没有匹配的商家")); // the empty state's notice is hidden with it
        // This goes back at most three times, stopping as soon as the search screen is on top; the
        // bound keeps the loop from running on if that screen never appears.
        for (int i = 0; i < 3 && !(phone.top() instanceof SearchAllyNewActivity); i++) {
            phone.back();
        }

        phone.tap("alli_invitation_by_vip_ll_layout");
        assertTrue(phone.screen(), chooseFromCard(phone, CARD));
        // Typing Li filters the member list; the wait needs the Li row to be present and the Wang
        // row to be gone.
        phone.type("alli_search_edit", "Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("notice_member_name  TextView  \"Li\"")
                && !phone.screen().contains("Wang"), 5000));
        phone.tap("notice_member_check");
        phone.tap("activity_alli_search_result_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("邀请已发送"), 5000));

        phone.back();
        // The phone switches to the member account, which is expected to land on
        // CardPackageMainActivity.
        SignedIn.switchTo(phone, SignedIn.MEMBER, "member123", CardPackageMainActivity.class);
        phone.tap("marketing");
        // The invitation appears under marketing as the sender's name followed by 邀请您结盟.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Green Leaf Cafe 邀请您结盟"), 5000));
    }

    @Test
    public void weChatCardOpensTheShareSheet() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("inviteFriendIV");
        // The WeChat way skips both search and area choice and goes straight to the card screen.
        phone.tap("alli_invitation_by_weChat_ll_layout");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewInviteCardThreeActivity, 5000));
        phone.type("invitation_content_title_et", CARD);
        phone.tap("alliance_invite_next");
        // Success here is the share sheet's title, not a toast.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("分享邀请函给好友"), 5000));
    }

    @Test
    public void memberFoundByPhoneRefusesTheInvitation() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("inviteFriendIV");
        // The member's phone number is used as the search text here and, below, as the login for
        // switchTo.
        phone.type("alli_search_edit", SignedIn.MEMBER);
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("notice_member_check"), 5000));
        phone.tap("notice_member_check");
        phone.tap("activity_alli_search_result_btn");
        // Inviting a member goes through the same card screen as inviting a store.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewInviteCardThreeActivity, 5000));
        phone.type("invitation_content_title_et", "Tea and cake: join our members' club");
        phone.tap("alliance_invite_next");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("邀请已发送"), 5000));

        phone.back();
        SignedIn.switchTo(phone, SignedIn.MEMBER, "member123", CardPackageMainActivity.class);
        phone.tap("marketing");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Green Leaf Cafe 邀请您结盟"), 5000));
        // Tapping the message opens the card that the member received.
        phone.tap("Green Leaf Cafe 邀请您结盟");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewReceiveCardTwoActivity
                && phone.screen().contains("Tea and cake: join our members' club"), 5000));
        phone.tap("alliance_invite_refuse");
        // Refusing is confirmed only by the toast 会员拒绝结盟成功.
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("会员拒绝结盟成功"), 5000));
    }

    /** The search finds Moon Tea House and sends it the card; its staff then see the invitation among their messages. */
    private static void sendCardToMoonTeaHouse(Phone phone) {
        // The Tea query must bring up Moon Tea House before its row can be checked.
        phone.type("alli_search_edit", "Tea");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Moon Tea House"), 5000));
        // ally_item_check marks the found store, and the result button sends to every marked row.
        phone.tap("ally_item_check");
        phone.tap("activity_alli_search_result_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewInviteCardThreeActivity, 5000));
        // the card is filled from the search screen's selection (the invitation event): the own store's address
        assertEquals("1 Lake Road", phone.text("invitation_content_address_tv"));
        phone.type("invitation_content_title_et", CARD);
        phone.tap("alliance_invite_next");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("邀请已发送"), 5000));

        phone.back();
        // The invited store signs in with its own phone number and password and is expected to
        // land on MainActivity.
        SignedIn.switchTo(phone, "13700000013", "tea123", MainActivity.class);
        // msgLL opens the message list; the wait ends when the sender's name shows up there.
        phone.tap("msgLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Green Leaf Cafe"), 5000));
    }

    /** The area card's screen: every district and industry its pop-ups offer, then the card's text, to the list it is sent to. */
    private static boolean chooseFromCard(Phone phone, String text) {
        // Returning false here, instead of asserting, leaves the assertion to the caller, which
        // prints the screen on failure.
        if (!phone.waitFor(() -> phone.top() instanceof NewInviteCardOneActivity, 5000)) {
            return false;
        }
        // A fixed one-second pause comes before the first pop-up is opened.
        phone.pass(1000);
        // Each pop-up is confirmed straight away without picking an entry, which takes every
        // district and then every industry.
        phone.tap("alliance_popwindow_address");
        phone.tap("pop_window_ensure");
        phone.tap("alliance_popwindow_industry");
        phone.tap("pop_window_ensure");
        phone.tap("alliance_invite_next");
        if (!phone.waitFor(() -> phone.top() instanceof NewInviteCardThreeActivity, 5000)) {
            return false;
        }
        phone.type("invitation_content_title_et", text);
        phone.tap("alliance_invite_next");
        // The wait is 10000 ms, longer than elsewhere, and is satisfied by either a store row or a
        // member row, depending on the list the card was sent to.
        return phone.waitFor(() -> phone.top() instanceof ChooseAllianceActivity
                && (phone.screen().contains("ally_item_name") || phone.screen().contains("notice_member_name")), 10000);
    }
}
