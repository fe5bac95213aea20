/*
 * Runs two deposit flows from the shop tab as signed-in staff, each waiting on the top activity
 * and the screen dump within time limits. The top-up test confirms Li's request, sees its status
 * turn to the text_down string and the request leave the list, then opens the member's file to
 * read the new balance and recharge total. The look-after test confirms a request in the deposit
 * news list and then finds the member, by number 880001, in the list of members looked after.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/**
 * The deposit module lists the members' requests waiting for confirmation; a top-up request
 * confirmed by its trustee is done and raises the member's balance and recharge total; an accepted
 * request to look after a member's card puts the member in the list of members looked after.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositJobTest {

    @Test
    public void confirmsATopUpRequest() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "寄存");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DepositMessageActivity
                && phone.screen().contains("Li asks to top up 100 on the card"), 8000));
        phone.tap("Li asks to top up 100 on the card");
        // The bill detail must show RC1002 before it is confirmed.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof RechargeBillDetialsActivity && phone.screen().contains("RC1002"), 8000));
        phone.tap("activity_recharge_billdetials_confirm");
        // The status is compared with the app's text_down string, read from resources, so the
        // check holds whatever that resource says.
        String done = RuntimeEnvironment.getApplication().getString(R.string.text_down);
        assertTrue(phone.screen(), phone.waitFor(() -> done.equals(phone.text("fragment_billrechargedetial_tradstatus")), 8000));
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("Li asks to top up 100 on the card"), 8000));
        phone.back(); // to the shop tab, and into the member's file
        ShopModules.open(phone, "会员管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserInfoActivity && phone.screen().contains("880001"), 8000));
        phone.tap("Li");
        // Balance and recharge total are read as two-decimal strings, 320.00 and 300.00, after the
        // top-up is confirmed.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberDetialsActivity
                && "320.00".equals(phone.text("activity_memberdetials_balanceNum"))
                && "300.00".equals(phone.text("activity_memberdetials_rechargeNum")), 8000));
    }

    @Test
    public void acceptsALookAfterRequest() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "寄存");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DepositMessageActivity, 3000));
        phone.tap("activity_depositmessage_depositNews");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Li asks you to look after the card"), 8000));
        // Tapping the row's confirm, not the row itself, accepts the request; the row must then
        // leave the list.
        phone.tap("listview_despositnew_item_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("Li asks you to look after the card"), 8000));
        phone.tap("activity_depositmessage_member");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DepositListActivity && phone.screen().contains("880001"), 8000));
    }
}
