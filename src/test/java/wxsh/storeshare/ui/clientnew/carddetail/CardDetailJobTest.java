package wxsh.storeshare.ui.clientnew.carddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;

/** Jobs 46-51 from a card of the wallet: my coupons, card detail, recharge packages, points gifts, records, campaigns. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailJobTest {

    private Phone openCard() throws Exception {
        System.setProperty("storeshare.location", "31.385,120.98");
        Phone phone = SignedIn.member();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("cpVipCardBg"), 10000));
        phone.tap("cpVipCardBg");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewCardDetialsActivity
                && phone.screen().contains("activity_carddetials_balance  TextView  \"￥"), 10000));
        return phone;
    }

    /** Job 47: the card page shows the card's balance, points and store from the stand-in. */
    @Test
    public void cardPageShowsBalancePointsAndStore() throws Exception {
        Phone phone = openCard();
        assertEquals("￥200.00", phone.text("activity_carddetials_balance"));
        assertEquals("350", phone.text("activity_carddetials_integral"));
        assertEquals("V5001", phone.text("activity_carddetials_cardsn"));
        assertEquals("1 Lake Road", phone.text("activity_carddetials_addressh"));
    }

    /** Job 48: the recharge entry lists the store's packages for this card type. */
    @Test
    public void rechargeListsTheStoresPackages() throws Exception {
        Phone phone = openCard();
        phone.tap("linear_memger_recharges");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberRecharegsActivity
                && phone.screen().contains("listview_packageslist_item_packageName"), 10000));
        assertEquals("Top up 100 get 20", phone.text("listview_packageslist_item_packageName"));
    }

    /** Job 49: the points entry lists the gifts the store exchanges for points. */
    @Test
    public void pointsEntryListsTheGifts() throws Exception {
        Phone phone = openCard();
        phone.tap("activity_carddetials_integralview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewIntegralManagerActivity
                && phone.screen().contains("Mug"), 10000));
    }

    /** Job 46: the card's coupon entry lists the member's coupons of this store. */
    @Test
    public void couponEntryListsMyCoupons() throws Exception {
        Phone phone = openCard();
        assertTrue(phone.waitFor(() -> phone.screen().contains("gridview_carditem_name"), 10000));
        phone.tap("优惠券");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewCouponActivity
                && phone.screen().contains("listview_coupon_item_name"), 10000));
        assertEquals("10 off 50", phone.text("listview_coupon_item_name"));
        assertEquals("10.00", phone.text("listview_coupon_item_markmoney"));
    }

    /** Job 50: the consumption records list the member's confirmed orders at this store. */
    @Test
    public void consumptionRecordsListConfirmedOrders() throws Exception {
        Phone phone = openCard();
        assertTrue(phone.waitFor(() -> phone.screen().contains("gridview_carditem_name"), 10000));
        phone.tap("消费记录");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ConsumRecordActivity, 10000));
        phone.tap("activity_consumrecord_down");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("listview_consumlist_item_money"), 10000));
        assertEquals("￥ 25.00", phone.text("listview_consumlist_item_money"));
    }

    /** Job 51: the campaigns entry lists the store's campaigns. */
    @Test
    public void campaignsEntryListsTheStoresCampaigns() throws Exception {
        Phone phone = openCard();
        assertTrue(phone.waitFor(() -> phone.screen().contains("gridview_carditem_name"), 10000));
        phone.tap("活动");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("turnTableTitleTV"), 10000));
        assertEquals("Spring lucky wheel", phone.text("turnTableTitleTV"));
    }
}
