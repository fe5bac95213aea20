/*
 * Drives the signed-in staff phone through the alliance performance screens, reading values both
 * from views looked up by id name and from the text dump that phone.screen() returns. The first
 * test reads the store's totals, publishes the unpublished cash coupon from the coupon screen,
 * returns to MainActivity and reopens performance to see the total rise. It then opens the own
 * shop's table and a partner's PK detail. The second test checks which side of the PK detail is
 * labelled as the own store and which as the ally.
 */
package wxsh.storeshare.ui.alliance;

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
import wxsh.storeshare.ui.MainActivity;
import wxsh.storeshare.ui.alliance.coupons.AllyCouponActivity;

/**
 * Alliance performance: the store's figures are those of its published alliance coupons,
 * and grow when one more is published; the own shop's table shows each coupon's counts; a
 * partner's PK row shows both stores' coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class AllyPerformanceJobTest {

    @Test
    public void figuresFollowThePublishedCouponsAndThePkRowShowsBothStores() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("achievementIV");
        // The RecyclerView is taken from whatever activity is on top right after the tap; the wait
        // below treats a set adapter as the sign that the ranking has loaded, and only then are
        // its rows counted.
        RecyclerView ranking = phone.top().findViewById(R.id.ally_pk_recycle_new);
        assertTrue(phone.screen(), phone.waitFor(() -> ranking.getAdapter() != null, 5000));
        // The ranking holds exactly two rows.
        assertEquals(2, ranking.getAdapter().getItemCount());
        // These figures are read before anything is published: 200 issued, 35 received, 12 used.
        // They match the published croissant coupon's row in the own shop table further down
        // (200张, then 35, then 12).
        assertEquals("200", phone.text("total"));
        assertEquals("35", phone.text("recived"));
        assertEquals("12", phone.text("used"));

        phone.tap("allyCouponTV");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponActivity, 5000));
        phone.tap("未发布");
        // The 未发布 tab lists the unpublished coupons; the wait ends once the ¥15.00 cash coupon row
        // is shown.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("代金券¥15.00"), 5000));
        phone.swipe("代金券¥15.00");
        // Publishing goes through the row's swipe menu, and success is known only from the toast.
        phone.tap("发布");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("发布成功"), 5000));
        // Two back taps, from the coupon screen and then the page under it, return to
        // MainActivity; the wait confirms this before achievementIV is tapped again.
        phone.tap("commonbar_back");
        phone.tap("commonbar_back");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MainActivity, 5000));
        phone.tap("achievementIV");
        // The total is expected to rise from 200 to 300, a rise of 100 from the newly published
        // coupon. The quotes make the match hit a whole text value rather than part of a longer
        // number.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"300\""), 5000));

        // the own shop's table: a row a coupon, its received and used counts in the columns
        phone.tap("ally_myshop");
        // Both conditions are needed: the activity can be on top before its table rows have been
        // drawn.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyMyShopActivity && phone.screen().contains("row_title"), 5000));
        // This literal relies on the dump's layout: the coupon name line ends with its closing
        // quote, then come two cell_value lines in column order, received (35) before used (12),
        // so swapping the columns fails it.
        assertTrue(phone.screen(), phone.screen().contains("Free croissant with a latte(200张)\"\n  cell_value  TextView  \"35\"\n  cell_value  TextView  \"12\"\n"));
        phone.back();

        // Back on the performance screen, the partner's ranking row opens its PK detail.
        phone.tap("Sunny Bakery");
        // Both coupon names must be present, one from each store, before the test ends.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyPKDetailActivity
                && phone.screen().contains("15 off at partners") && phone.screen().contains("Free cookie with any loaf"), 5000));
    }

    @Test
    public void pkRowLabelsOwnStoreAsMineAndPartnerAsAlly() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("achievementIV");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Sunny Bakery"), 5000));
        phone.tap("Sunny Bakery");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyPKDetailActivity
                && phone.screen().contains("Free cookie with any loaf"), 5000));
        // The #1 and #2 suffixes pick the first and second views with that id: the own store,
        // Green Leaf Cafe, comes first, and the partner comes second.
        assertEquals("Green Leaf Cafe", phone.text("pk_layout_name#1"));
        assertEquals("我的贡献", phone.text("pk_layout_type#1"));
        assertEquals("Sunny Bakery", phone.text("pk_layout_name#2"));
        assertEquals("盟友贡献", phone.text("pk_layout_type#2"));
    }
}
