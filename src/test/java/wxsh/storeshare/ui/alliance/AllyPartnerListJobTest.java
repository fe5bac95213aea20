package wxsh.storeshare.ui.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.clientnew.MemberProductActivity;
import wxsh.storeshare.ui.clientnew.carddetail.MemberALLGoodActivity;
import wxsh.storeshare.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.storeshare.util.AppSession;

/**
 * Alliance partner list: the stand-in's partners are listed; one opens on its detail page
 * and its goods, one with its description and dates; renewing a partner asks for the alliance fee
 * from the store's petty cash; a partner found by the search box is hidden from its swipe menu and
 * stays hidden; hiding the last one leaves the empty notice alone; hiding one that another phone
 * hid already tells so and closes the loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AllyPartnerListJobTest {

    @Test
    public void partnerOpensWithItsGoodsAndIsRenewedFromPettyCash() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("allyFriendsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Sunny Bakery"), 5000));
        phone.tap("Sunny Bakery");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyDetailActivity, 5000));
        phone.waitFor(() -> phone.screen().contains("Sunny Bakery"), 5000);
        assertEquals("Sunny Bakery", phone.text("ally_detail_store_name"));
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("common_red_button"), 5000)); // allied: the bar hides with its buttons
        phone.tap("menu_icon"); // the first goods entry: the partner's goods
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberALLGoodActivity
                && phone.screen().contains("Sourdough loaf"), 5000));
        phone.tap("Sourdough loaf");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberProductActivity, 5000));
        assertEquals("产品描述：Slow-risen wheat and rye, baked every morning", phone.text("activity_productedit_remark"));
        assertEquals("1767225600", phone.text("activity_productedit_starttime"));
        phone.back();
        phone.back();
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyMainListActivity, 5000));
        phone.tap("listview_allyfriend_item_renew");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PaymentBackupMoneyRechargeActivity, 5000));
    }

    @Test
    public void searchFindsAPartnerThatIsThenHidden() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("allyFriendsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Sunny Bakery"), 5000));
        phone.type("alli_search_edit", "Nail");
        String screen = phone.screen();
        assertTrue(screen, screen.contains("\"Blue Nail Studio\""));
        assertFalse(screen, screen.contains("\"Sunny Bakery\"")); // a partner row; the news line above names it too
        phone.swipe("Blue Nail Studio");
        phone.tap("button1");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("\"Blue Nail Studio\""), 5000));
        phone.back();
        phone.tap("allyFriendsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Sunny Bakery\""), 5000));
        assertFalse(phone.screen(), phone.screen().contains("\"Blue Nail Studio\""));
    }

    @Test
    public void hidingTheLastPartnerEmptiesTheList() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("allyFriendsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Blue Nail Studio\""), 5000));
        phone.swipe("Blue Nail Studio");
        phone.tap("button1");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("\"Blue Nail Studio\""), 5000));
        phone.swipe("Sunny Bakery");
        phone.tap("button1");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("emptyNoticeTV"), 5000));
        assertFalse(phone.screen(), phone.screen().contains("\"Sunny Bakery\""));
    }

    @Test
    public void hidingAPartnerThatFailsClosesTheLoadingDialog() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("allyFriendsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Blue Nail Studio\""), 5000));
        RequestParams params = new RequestParams(); // another phone of the store hides it first
        params.put("store_id", String.valueOf(AppSession.getInstance().getStore().getId()));
        params.put("fstore_id", "1102");
        boolean[] hidden = new boolean[1];
        HttpManager.getInstance(phone.top()).postForm(StoreApi.getInstance().notShowFriend(), params, result -> hidden[0] = true);
        assertTrue(phone.waitFor(() -> hidden[0], 5000));
        phone.swipe("Blue Nail Studio");
        phone.tap("button1");
        assertTrue(phone.screen(), phone.waitFor(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(phone.screen(), phone.screen().contains("view_myprogressdialog"));
    }
}
