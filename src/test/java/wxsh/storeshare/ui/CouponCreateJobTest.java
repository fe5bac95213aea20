/*
 * Drives the coupon editor as signed-in staff: each test goes from the marketing tab to the add
 * form, fills it by tapping and typing view ids, and checks results by polling the top activity
 * and the screen dump within time limits. The first test saves a draft and reopens it to see its
 * goods, range and share points kept, then publishes it and watches it leave the drafts and show
 * in the published list. The second reopens the goods picker to see an earlier pick kept beside a
 * new one. The third saves without a member range and expects a refusal while the form stays open.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.Pickers;
import wxsh.storeshare.SignedIn;

/**
 * Store coupons, create and publish: marketing tab -> coupons -> add; fill the form with a
 * product, a default card and share points, save; the draft reopens with them, and publishing
 * moves it to the published list without leaving a copy in the drafts.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCreateJobTest {

    /** The ways of getting a coupon arrive after the form opens; a pop-up opened before them stays empty. */
    private static void pickStoreWay(Phone phone) {
        // Reads the activity's private proChannels list by reflection and waits until it is
        // non-empty, because a way pop-up opened earlier would hold no 门店领取 entry to tap. The cast
        // assumes the field holds a List.
        assertTrue(phone.screen(), phone.waitFor(() -> !((List<?>) ReflectionHelpers.getField(phone.top(), "proChannels")).isEmpty(), 10000));
        phone.tap("activity_couponaddedit_proway");
        phone.tap("门店领取");
    }

    /**
     * The order matters here: name, amounts, way, member range, dates, non-member card, share
     * points and goods are all set before saveadd, because the reopened draft is checked for
     * several of them.
     */
    @Test
    public void savedCouponKeepsItsGoodsAndPublishesWithoutADraftCopy() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketCoupon");
        phone.tap("activity_coupon_add");
        // Waits up to ten seconds for the add form to be on top before typing, since every later
        // step targets its view ids.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponAddEditActivity, 10000));

        phone.type("activity_couponaddedit_name", "Birthday treat");
        phone.type("activity_couponaddedit_parvalue", "20");
        phone.type("activity_couponaddedit_circulation", "50");
        phone.type("activity_couponaddedit_limitunit", "1");
        pickStoreWay(phone);

        // The member range chooser lists card types once they have loaded; its save view returns
        // to the form with Gold card as the range.
        phone.tap("activity_couponaddedit_memberrang");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Gold card"), 10000));
        phone.tap("Gold card");
        phone.tap("activity_rang_saveview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponAddEditActivity, 10000));

        phone.tap("activity_couponaddedit_starttime");
        // The start and end pickers get the same trailing arguments and differ only in the first
        // one, 1 against 30.
        Pickers.dateTime(phone, 1, 10, 0);
        phone.tap("activity_couponaddedit_endtime");
        Pickers.dateTime(phone, 30, 10, 0);

        // Non-members get the coupon on the Gold card, and a share earns 4 points.
        phone.tap("activity_couponaddedit_nonmemberstatus");
        // A half-second pause after the non-member status tap, before Gold card is tapped.
        phone.pass(500);
        phone.tap("Gold card");
        phone.tap("view_headview_active_sharepointtatuscd");
        phone.type("view_headview_active_sharenumbercd", "4");
        phone.tap("activity_couponaddedit_addProduct");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductSelectedActivity
                && phone.screen().contains("Latte"), 10000));
        // A typed name narrows the goods to those that hold it.
        phone.type("activity_productselected_searchinfo", "chee");
        // Looks up the fuzzy result list directly so its adapter can be read item by item, not
        // through the screen dump.
        android.widget.ListView found = phone.top().findViewById(R.id.activity_productselected_fuzzylist);
        assertTrue(phone.screen(), phone.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0, 10000));
        // Every result must hold "Cheese" in its name, so the lowercase query "chee" has to match
        // "Cheesecake" without regard to case.
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            assertTrue(((wxsh.storeshare.beans.Goods) found.getAdapter().getItem(i)).getGoods_name().contains("Cheese"));
        }
        // Clearing the query brings back the full list before a product is ticked; the reopened
        // draft later reads that product back as Latte.
        phone.type("activity_productselected_searchinfo", "");
        phone.tap("listview_productselected_item_checkedview");
        phone.tap("activity_productselected_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("listview_couponproduct_item_name"), 10000));

        // Saving returns to the coupon list; the drafts tab (nopublish) is then opened to find the
        // coupon by its name.
        phone.tap("activity_couponaddedit_saveadd");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponActivity, 10000));
        phone.tap("activity_coupon_nopublish");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Birthday treat"), 10000));

        phone.tap("Birthday treat");
        // The reopened draft must show a goods row, a way field that has text, and Gold card as
        // the non-member range before any of its values are read.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponAddEditActivity
                && phone.screen().contains("listview_couponproduct_item_name")
                && phone.screen().contains("activity_couponaddedit_proway  TextView  \"")
                && "Gold card".equals(phone.text("activity_couponaddedit_nonmemberrang")), 10000));
        assertEquals("Latte", phone.text("listview_couponproduct_item_name"));
        assertEquals("4", phone.text("view_headview_active_sharenumbercd"));

        phone.tap("activity_couponaddedit_publish");
        // back on the drafts, which reload without it (their rows show it until the answer comes)
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponActivity
                && !phone.screen().contains("Birthday treat"), 10000));
        // The toast is compared with the app's sucess_publish string, read through the Robolectric
        // application, so the check follows whatever that resource says.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sucess_publish), ShadowToast.getTextOfLatestToast());
        // The published tab must now list the coupon, which completes its move out of the drafts.
        phone.tap("activity_coupon_publish");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Birthday treat"), 10000));
    }

    /**
     * Picks Latte and goes back to the form, then reopens the picker and ticks a searched
     * cheesecake. Both rows must be on the form, Latte first.
     */
    @Test
    public void goodsPickedAgainKeepThoseAlreadyChosen() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketCoupon");
        phone.tap("activity_coupon_add");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponAddEditActivity, 10000));
        phone.tap("activity_couponaddedit_addProduct");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductSelectedActivity
                && phone.screen().contains("Latte"), 10000));
        phone.tap("listview_productselected_item_checkedview");
        phone.tap("activity_productselected_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponAddEditActivity
                && "Latte".equals(phone.text("listview_couponproduct_item_name")), 10000));

        // The picker opens with the latte ticked; a cheesecake is added to it.
        phone.tap("activity_couponaddedit_addProduct");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductSelectedActivity
                && phone.screen().contains("Latte"), 10000));
        phone.type("activity_productselected_searchinfo", "chee");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Cheesecake\""), 10000));
        // The suffixed ids address one of several rows that share an id; the assertions below
        // expect Latte before Cheesecake.
        phone.tap("listview_productselected_item_checkedview#1");
        phone.tap("activity_productselected_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponAddEditActivity
                && phone.screen().contains("\"Cheesecake\""), 10000));
        assertEquals("Latte", phone.text("listview_couponproduct_item_name#1"));
        assertEquals("Cheesecake", phone.text("listview_couponproduct_item_name#2"));
    }

    /**
     * Fills only the name, the par value and the way, and leaves the member range empty. Saving
     * must then show the empty_mem_rang toast.
     */
    @Test
    public void couponWithoutMemberRangeIsNotSent() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketCoupon");
        phone.tap("activity_coupon_add");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponAddEditActivity, 10000));
        phone.type("activity_couponaddedit_name", "Birthday treat");
        phone.type("activity_couponaddedit_parvalue", "20");
        pickStoreWay(phone);

        phone.tap("activity_couponaddedit_saveadd");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_mem_rang), ShadowToast.getTextOfLatestToast());
        // Compares the exact class on top, so the form must still be showing and nothing may have
        // moved on to the coupon list.
        assertEquals(CouponAddEditActivity.class, phone.top().getClass());
    }
}
