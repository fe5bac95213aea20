package wxsh.storeshare.ui.alliance.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;

/** Job 11, alliance coupons: the published alliance coupon of the stand-in is listed and opens in the editor with its saved values. */
@RunWith(RobolectricTestRunner.class)
public class AllyCouponJobTest {

    @Test
    public void publishedAllianceCouponIsListedAndOpens() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("allyCouponsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Free croissant with a latte"), 5000));
        phone.tap("container");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponAddOrEditActivity, 5000));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Free croissant with a latte"), 5000));
        assertEquals("200", phone.text("ally_coupon_detail_publish_num"));
    }

    @Test
    public void newCouponWithoutPerPersonLimitIsNotSaved() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("makeCouponIV");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponAddOrEditActivity, 5000));
        phone.type("alli_coupon_detail_ticket_name", "Free croissant");
        phone.tap("alli_coupon_detail_add_edit_save_btn");
        String screen = phone.screen();
        assertTrue(screen, screen.contains("请填写限领张数"));
        assertTrue(phone.top() instanceof AllyCouponAddOrEditActivity);
    }
}
