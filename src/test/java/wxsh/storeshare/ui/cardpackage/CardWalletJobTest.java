package wxsh.storeshare.ui.cardpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;

/** Card wallet: after member sign-in the wallet lists the member's cards (both on screen) from the stand-in, and its coupon tab the coupons; the distance filter keeps to the near ones; a pinned card stays pinned. */
@RunWith(RobolectricTestRunner.class)
public class CardWalletJobTest {

    @Test
    public void walletListsTheMembersCard() throws Exception {
        // The wallet's list appears once the location stand-in reports a position.
        System.setProperty("storeshare.location", "31.385,120.98");
        Phone phone = SignedIn.member();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("cpStoreName"), 10000));
        assertEquals("Green Leaf Cafe", phone.text("cpStoreName"));
        assertEquals("Gold card", phone.text("cpVipCardType"));
        assertEquals("200.00", phone.text("cpVipCardMoney"));
        assertTrue(phone.screen(), phone.screen().contains("\"Green Leaf Cafe (East)\"")); // the second card shows too
        phone.tap("优惠券"); // the wallet's coupon tab
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("cpCouponName"), 10000));
        assertEquals("10 off 50", phone.text("cpCouponName"));
    }

    /**
     * The distance filter counts the cards near the member's position (here about 1.1 km from the
     * cafe and 3.1 km from its East branch) and lists those within the distance chosen; the coupon
     * and campaign tabs keep to it too (the cafe's coupon and campaigns lie beyond 1 km).
     */
    @Test
    public void distanceFilterKeepsTheNearCardsCouponsAndCampaigns() throws Exception {
        System.setProperty("storeshare.location", "31.385,120.98");
        Phone phone = SignedIn.member();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("cpStoreName"), 10000));
        openFilter(phone, 2);
        assertTrue(phone.screen(), phone.screen().contains("\"1km(0)\"") && phone.screen().contains("\"3km(1)\"")
                && phone.screen().contains("\"5km(2)\""));
        phone.tap("3km(1)");
        assertTrue(phone.screen(), phone.waitFor(() -> cards(phone) == 1, 10000));
        assertEquals("Green Leaf Cafe", phone.text("cpStoreName"));
        phone.back();

        phone.tap("优惠券");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("cpCouponName"), 10000));
        openFilter(phone, 1);
        phone.tap("1km(0)");
        assertTrue(phone.screen(), phone.waitFor(() -> cards(phone) == 0, 10000));
        phone.back();
        phone.tap("活动");
        openFilter(phone, 3);
        phone.tap("1km(0)");
        assertTrue(phone.screen(), phone.waitFor(() -> cards(phone) == 0, 10000));
    }

    /** Opens the tab's category filter, listing all it holds, and its distance menu. */
    private static void openFilter(Phone phone, int all) {
        phone.tap("cpVipFood");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardPackageFilterActivity && cards(phone) == all, 10000));
        phone.tap("cpFilterLin2"); // the menu starts open and empty: the first tap closes it
        phone.tap("cpFilterLin2");
    }

    private static int cards(Phone phone) {
        RecyclerView list = phone.top().findViewById(R.id.cpFilterRecyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A card pinned from its long-press menu stays pinned: when the wallet is opened again its menu offers to unpin it. */
    @Test
    public void pinnedCardIsKept() throws Exception {
        System.setProperty("storeshare.location", "31.385,120.98");
        Phone phone = SignedIn.member();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("cpStoreName"), 10000));
        phone.hold("cpVipCardBg");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"置顶\""), 5000));
        phone.tap("置顶");
        assertTrue(phone.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        phone.tap("shop");
        phone.tap("homePage");
        assertTrue(phone.waitFor(() -> phone.top() instanceof CardPackageMainActivity && phone.screen().contains("cpStoreName"), 5000));
        phone.hold("cpVipCardBg");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"取消置顶\""), 5000));
    }
}
