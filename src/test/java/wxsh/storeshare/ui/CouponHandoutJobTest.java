/*
 * Works on a published coupon, Member gift, that the store hands out. Both tests open it from the
 * marketing tab, reach the handout screen through the detail's right view and its 发放 entry, and
 * wait for the detail's receive count to go from 0 to 1. The first hands it out in batch to a card
 * type, checks the receivers list and its search, then changes the circulation and sees the new
 * value kept on reopening. The second hands it out by hand to Li, then tries both share entries;
 * the message entry keeps an edited text as a saved copy.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.SignedIn;

/**
 * Store coupons, hand out and follow up: marketing tab -> a published coupon the store hands
 * out -> 发放 to a card type; the detail counts the member who received it, the receivers list names
 * them, and a new circulation is kept on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponHandoutJobTest {

    @Test
    public void couponHandedOutToACardTypeReachesItsMembers() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketCoupon");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Member gift"), 10000));

        phone.tap("Member gift");
        // Waits for the detail to show 门店发放 as the way and 0 received, the point the later count
        // of 1 is measured from.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponDetialsActivity
                && "门店发放".equals(phone.text("activity_coupondetials_proway"))
                && "0".equals(phone.text("activity_coupondetials_receive")), 10000));

        // The right view opens a menu, and the half-second pause lets it show before its 发放 item
        // is tapped.
        phone.tap("activity_coupondetials_rightview");
        phone.pass(500);
        phone.tap("发放");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponHandoutActivity
                && phone.screen().contains("Silver card"), 10000));
        phone.tap("activity_couponhandout_manual"); // by hand: no member's fields or hand-out button until a member is picked
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("fragment_manualcoupon_searchinfo"), 5000));
        // Checked once, right after the search field appears: neither the member's fields nor the
        // confirm button may show before a member is picked.
        assertFalse(phone.screen(), phone.screen().contains("view_userinfo_layout") || phone.screen().contains("fragment_manualcoupon_confirm"));
        phone.tap("activity_couponhandout_batch");
        phone.tap("Gold card");
        phone.tap("fragment_couponbatch_confirm");
        // The batch confirm returns to the detail; its receive count must reach 1 and the latest
        // toast must read 发送成功.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponDetialsActivity
                && "1".equals(phone.text("activity_coupondetials_receive")), 10000));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        phone.tap("activity_coupondetials_receiveview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponResultActivity
                && phone.screen().contains("13900000002"), 10000));
        // Searching for Zhao must hide Li's row, so the phone number 13900000002 drops out of the
        // dump.
        phone.type("fragment_couponresult_searchinfo", "Zhao");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("13900000002"), 10000));
        phone.back();

        // The circulation is changed through a dialog whose field and confirm ids are used as they
        // stand: 45 is typed, then 修改成功 is awaited.
        phone.tap("coupon_edit_public_num");
        phone.pass(500);
        phone.type("fragmen_dialog_paypwd_pwd", "45");
        phone.tap("fragmen_dialog_paypwd_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Goes back to the list and opens the coupon again, so the 45 shown comes from a fresh
        // load, while the receive count must still be 1.
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponActivity, 10000));
        phone.tap("Member gift");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponDetialsActivity
                && "45".equals(phone.text("activity_coupondetials_circulation")), 10000));
        assertEquals("1", phone.text("activity_coupondetials_receive"));
    }

    @Test
    public void couponOfTwoCardTypesIsHandedOutByHandAndShared() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketCoupon");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Member gift"), 10000));
        phone.tap("Member gift"); // for the Gold and the Silver card
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponDetialsActivity
                && "0".equals(phone.text("activity_coupondetials_receive")), 10000));
        phone.tap("activity_coupondetials_rightview");
        phone.pass(500);
        phone.tap("发放");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponHandoutActivity, 10000));
        phone.tap("activity_couponhandout_manual");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("13900000002"), 10000));
        // Li is tapped once the member list shows the phone number; the confirm then hands the
        // coupon to that member.
        phone.tap("Li");
        phone.tap("fragment_manualcoupon_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponDetialsActivity
                && "1".equals(phone.text("activity_coupondetials_receive")), 10000));

        phone.tap("activity_coupondetials_rightview");
        phone.pass(500);
        phone.tap("分享");
        phone.tap("view_popupwindow_share_wx"); // WeChat: the command text to copy
        // The WeChat share text joins the store name and the coupon name. The dialog is cancelled
        // so the next share starts from the detail.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Green Leaf Cafe送你一张优惠券~Member gift"), 10000));
        phone.tap("fragmen_dialog_type_layout_cancel");

        // The message text is edited, saved as a copy (已保存副本) and the screen left. On reopening,
        // the field must hold this text, not the default that begins with the coupon name.
        String sms = "Five off for members: come in this week";
        phone.tap("activity_coupondetials_rightview");
        phone.pass(500);
        phone.tap("分享");
        phone.tap("view_popupwindow_share_message");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveNewUserActivity
                && phone.text("message_send_content").startsWith("Member gift"), 10000));
        phone.type("message_send_content", sms);
        phone.tap("activity_activenewdetials_save");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("已保存副本"), 10000));
        phone.tap("activity_activenewdetials_exit");
        phone.tap("activity_coupondetials_rightview");
        phone.pass(500);
        phone.tap("分享");
        phone.tap("view_popupwindow_share_message");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveNewUserActivity
                && sms.equals(phone.text("message_send_content")), 10000));
    }
}
