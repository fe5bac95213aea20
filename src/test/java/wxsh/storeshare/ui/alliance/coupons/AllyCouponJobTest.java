package wxsh.storeshare.ui.alliance.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.SignedIn;

/**
 * Job 11, alliance coupons: the published alliance coupon of the stand-in is listed and opens in
 * the editor with its saved values; the unpublished cash coupon is changed and saved, shows the new
 * values when opened again, and once published is listed among the published ones; swipe menus
 * delete an unpublished coupon and stop a published one, which then no longer opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AllyCouponJobTest {

    @Test
    public void unpublishedCashCouponIsChangedThenPublished() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("allyCouponsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Free croissant with a latte"), 5000));
        phone.tap("container");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponAddOrEditActivity
                && phone.screen().contains("Free croissant with a latte"), 5000));
        assertEquals("200", phone.text("ally_coupon_detail_publish_num"));
        phone.back();

        phone.tap("未发布");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("代金券¥15.00"), 5000));
        phone.tap("container");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponAddOrEditActivity
                && phone.screen().contains("\"15.00\""), 5000));
        phone.type("alli_cash_coupon_detail_ticket_money", "25");
        phone.type("ally_coupon_detail_publish_num", "150");
        phone.tap("alli_coupon_detail_add_edit_save_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("保存成功"), 5000));
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponActivity
                && phone.screen().contains("代金券¥25.00"), 5000));
        phone.tap("container");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"25.00\""), 5000));
        assertEquals("150", phone.text("ally_coupon_detail_publish_num"));

        phone.tap("alli_coupon_detail_add_edit_publish_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("发布成功")
                && phone.top() instanceof AllyCouponActivity, 5000));
        phone.tap("commonbar_back");
        phone.tap("allyCouponsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("代金券¥25.00")
                && phone.screen().contains("Free croissant with a latte"), 5000));
    }

    @Test
    public void swipeMenusDeleteAnUnpublishedCouponAndStopAPublishedOne() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("allyCouponsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Free croissant with a latte"), 5000));
        phone.tap("未发布");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("代金券¥15.00"), 5000));
        phone.swipe("代金券¥15.00");
        phone.tap("删除");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("代金券¥15.00"), 5000));

        phone.tap("已发布");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Free croissant with a latte"), 5000));
        phone.pass(1000); // the published list reloads; a row swiped before its answer is replaced
        phone.swipe("Free croissant with a latte");
        phone.tap("停止发放");
        phone.tap("button2"); // 确定
        phone.pass(1000);
        phone.tap("commonbar_back");
        phone.tap("allyCouponsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Free croissant with a latte"), 5000));
        phone.tap("container");
        assertTrue(phone.screen(), phone.screen().contains("此券已停止发放"));
        phone.tap("未发布");
        phone.pass(1000);
        assertTrue(phone.screen(), !phone.screen().contains("代金券¥15.00"));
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
