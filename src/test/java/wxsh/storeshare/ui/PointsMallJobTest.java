/*
 * Drives the points screens through a signed-in staff Phone: each test opens a shop module by its
 * label, then taps, types and waits on conditions over the top activity and the screen text. Every
 * wait polls a condition up to a millisecond limit, and phone.screen() is the assertion message,
 * so a failed step reports what was on screen. The exchange test rests on seeded numbers: Li
 * starts at 350 points and the exchanged product costs 500.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/**
 * The points-goods module lists the exchange products; a product's new points are saved and
 * listed; a new product is added; points given to a member and a product exchanged for points move
 * the member's points, shown again on reopening and in her points history, and the exchange request
 * shows the product's validity.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsMallJobTest {

    @Test
    public void editsAnExchangeProduct() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "积分商品");
        // The list loads asynchronously, so the wait needs both the manager activity on top and
        // the seeded product name on screen, allowing 8000 ms.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralManagerActivity && phone.screen().contains("Coffee mug"), 8000));
        phone.tap("Coffee mug");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralEditActivity, 3000));
        phone.type("activity_integraledit_productname", "Travel mug");
        phone.type("activity_integraledit_integral", "800");
        // The wait passes only when the list is back on top showing the new name, so a save that
        // keeps the old name fails here.
        phone.tap("activity_integraledit_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralManagerActivity && phone.screen().contains("Travel mug"), 8000));
    }

    @Test
    public void addsAnExchangeProduct() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "积分商品");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralManagerActivity && phone.screen().contains("Coffee mug"), 8000));
        phone.tap("fragment_integral_product_addview");
        // No wait here: the editor must already be on top right after the tap.
        assertTrue(phone.screen(), phone.top() instanceof IntegralEditActivity);
        phone.type("activity_integraledit_productname", "Tote bag");
        phone.type("activity_integraledit_integral", "300");
        phone.type("activity_integraledit_marketprice", "25");
        // Start and end times are each set by opening the picker and pressing its positive button,
        // so both take the picker's preset date.
        phone.tap("activity_integraledit_starttime");
        phone.tap("button1"); // the date picker's OK: today
        phone.tap("activity_integraledit_endtime");
        phone.tap("button1");
        phone.tap("activity_integraledit_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralManagerActivity, 8000));
        phone.back(); // to the shop tab, and into the points goods again
        ShopModules.open(phone, "积分商品");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralManagerActivity && phone.screen().contains("Coffee mug"), 8000));
        // The new product is expected after the seeded ones, so the platform list is fetched from
        // the top activity and moved to its last row.
        ListView list = phone.top().findViewById(android.R.id.list);
        list.setSelection(list.getCount() - 1); // scrolled to the end, as a finger would
        // The 300 check is loose: any other 300 on screen would also satisfy it.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Tote bag") && phone.screen().contains("300"), 3000));
    }

    @Test
    public void givesPointsAndExchangesAProduct() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "会员积分");
        // 880001 on screen marks the member list as loaded before Li is tapped.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralManagerActivity && phone.screen().contains("880001"), 8000));
        phone.tap("Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralMemberDetialsActivity, 3000));
        // text_integral_has is a format string; comparing String.format(has, n) with the whole
        // info text checks the exact balance, not a substring.
        String has = RuntimeEnvironment.getApplication().getString(R.string.text_integral_has);
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("13900000002") // the member file has loaded
                && String.format(has, "350").equals(phone.text("activity_integralmemberdetials_integralinfo")), 8000));
        phone.type("activity_integralmemberdetials_integralnum", "300");
        // Giving points first opens a confirm dialog, whose confirm control is waited for in the
        // screen dump and then tapped.
        phone.tap("activity_integralmemberdetials_confimrecharge");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("fragmen_dialog_custom_layout_confirm"), 3000));
        phone.tap("fragmen_dialog_custom_layout_confirm");
        // 350 + 300 = 650 once the points are given.
        assertTrue(phone.screen(), phone.waitFor(() -> String.format(has, "650").equals(phone.text("activity_integralmemberdetials_integralinfo")), 8000));
        phone.tap("listview_integralexchangerlist_item_exchange"); // the Coffee mug, 500 points
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("fragmen_dialog_custom_layout_confirm"), 3000));
        phone.tap("fragmen_dialog_custom_layout_confirm");
        // 650 - 500 = 150 after the exchange.
        assertTrue(phone.screen(), phone.waitFor(() -> String.format(has, "150").equals(phone.text("activity_integralmemberdetials_integralinfo")), 8000));
        phone.tap("activity_integralmemberdetials_integraldetials"); // her points history: +350, +300, -500
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralMemberDetialsListActivity
                && "-500".equals(phone.text("listview_integralmemberdetialsrecord_item_integral")), 8000));
        // Two backs leave the history and the member detail, back to the member list.
        phone.back();
        phone.back();
        phone.tap("Li");
        // the list still holds 350; the member file loaded on opening shows what the stand-in holds
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralMemberDetialsActivity
                && String.format(has, "150").equals(phone.text("activity_integralmemberdetials_integralinfo")), 8000));
        phone.back();
        // The messages view must list the exchanged product before it is opened.
        phone.tap("activity_integralmanager_messages");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralMessageActivity && phone.screen().contains("Coffee mug"), 8000));
        phone.tap("Coffee mug");
        // the product's validity, not 1970-01-01~1970-01-01
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralExchangeDetialsActivity
                && phone.screen().contains("Ceramic") && phone.text("activity_integralexchangedetials_time").matches("20\\d\\d-\\d\\d-\\d\\d~20\\d\\d-\\d\\d-\\d\\d"), 8000));
    }
}
