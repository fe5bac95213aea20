package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;

/** Job 14, store coupons, follow up: marketing tab -> published coupons -> a coupon's detail -> who received it. */
@RunWith(RobolectricTestRunner.class)
public class CouponHandoutJobTest {

    @Test
    public void publishedCouponShowsItsDetailAndReceivers() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketCoupon");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Ten off coffee"), 10000));

        phone.tap("Ten off coffee");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponDetialsActivity
                && "门店领取".equals(phone.text("activity_coupondetials_proway"))
                && "Ten off coffee".equals(phone.text("activity_coupondetials_name")), 10000));
        assertEquals("Ten off coffee", phone.text("activity_coupondetials_name"));
        assertEquals("7", phone.text("activity_coupondetials_receive"));
        assertEquals("3", phone.text("activity_coupondetials_use"));

        phone.tap("activity_coupondetials_receiveview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponResultActivity
                && phone.screen().contains("Zhao") && phone.screen().contains("Li"), 10000));
    }
}
