/*
 * Exercises the alliance coupon list and its editor as signed-in staff. The list opens from
 * allyCouponsLL with 已发布 and 未发布 tabs; tapping a row's container opens
 * AllyCouponAddOrEditActivity, which makeCouponIV also opens empty for a new coupon. Saving is
 * confirmed by the toast 保存成功 and publishing by 发布成功, both read through ShadowToast. Tests change,
 * publish, delete and stop coupons, build a new product coupon end to end, and check that a coupon
 * with no per-person limit is not saved.
 */
package wxsh.storeshare.ui.alliance.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.Pickers;
import wxsh.storeshare.SignedIn;

/**
 * Alliance coupons: the published alliance coupon of the stand-in is listed and opens in
 * the editor with its saved values; the unpublished cash coupon is changed and saved, shows the new
 * values when opened again, and once published is listed among the published ones; swipe menus
 * delete an unpublished coupon and stop a published one, which then no longer opens; a new product
 * coupon keeps the goods chosen for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AllyCouponJobTest {

    @Test
    public void unpublishedCashCouponIsChangedThenPublished() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("allyCouponsLL");
        // The list first shows the published coupon, before any tab is tapped.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Free croissant with a latte"), 5000));
        // container matches the first row, which is the only one expected on this tab.
        phone.tap("container");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponAddOrEditActivity
                && phone.screen().contains("Free croissant with a latte"), 5000));
        // The editor shows the saved issue count, 200, the same figure the performance screen
        // totals.
        assertEquals("200", phone.text("ally_coupon_detail_publish_num"));
        phone.back();

        phone.tap("未发布");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("代金券¥15.00"), 5000));
        phone.tap("container");
        // The quoted "15.00" matches the money field's own value, while the list row shows the
        // label 代金券¥15.00.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponAddOrEditActivity
                && phone.screen().contains("\"15.00\""), 5000));
        // The amount goes from 15 to 25 and the issue count is set to 150.
        phone.type("alli_cash_coupon_detail_ticket_money", "25");
        phone.type("ally_coupon_detail_publish_num", "150");
        phone.tap("alli_coupon_detail_add_edit_save_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("保存成功"), 5000));
        phone.back();
        // The typed 25 comes back in the list formatted as ¥25.00, which shows the saved value was
        // reloaded.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponActivity
                && phone.screen().contains("代金券¥25.00"), 5000));
        phone.tap("container");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"25.00\""), 5000));
        // Reopening the coupon shows the saved count, so both changed fields survive the round
        // trip.
        assertEquals("150", phone.text("ally_coupon_detail_publish_num"));

        // Publishing from the editor returns to the list, so the wait requires both the toast and
        // AllyCouponActivity on top.
        phone.tap("alli_coupon_detail_add_edit_publish_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("发布成功")
                && phone.top() instanceof AllyCouponActivity, 5000));
        // Leaving and reopening the list shows the newly published coupon next to the one that was
        // already published.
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
        // Deletion is confirmed only by the row disappearing; there is no confirm dialog here.
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("代金券¥15.00"), 5000));

        phone.tap("已发布");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Free croissant with a latte"), 5000));
        phone.pass(1000); // the published list reloads; a row swiped before its answer is replaced
        phone.swipe("Free croissant with a latte");
        phone.tap("停止发放");
        phone.tap("button2"); // 确定
        // This pause lets the stop take effect before the screen is left.
        phone.pass(1000);
        phone.tap("commonbar_back");
        phone.tap("allyCouponsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Free croissant with a latte"), 5000));
        phone.tap("container");
        // The stopped coupon still shows in the list, but opening it shows this notice; the check
        // is made right after the tap, without a wait.
        assertTrue(phone.screen(), phone.screen().contains("此券已停止发放"));
        phone.tap("未发布");
        phone.pass(1000);
        // After a reload the deleted coupon is still absent from the unpublished tab.
        assertTrue(phone.screen(), !phone.screen().contains("代金券¥15.00"));
    }

    @Test
    public void newProductCouponKeepsTheGoodsChosen() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("makeCouponIV");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponAddOrEditActivity, 5000));
        phone.tap("alli_coupon_detail_ticket_limited_product");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Latte\""), 5000));
        // Adding Latte once gives the selection a count of 1, which is checked again at the end of
        // the test.
        phone.tap("listview_productselectedlist_item_add");
        // commonbar_right_text confirms the product choice and returns to the form.
        phone.tap("commonbar_right_text");
        phone.type("alli_coupon_detail_ticket_name", "Free latte");
        phone.type("ally_coupon_detail_limited_num", "1");
        phone.type("ally_coupon_detail_publish_num", "50");
        phone.tap("alli_coupon_detail_services_regulation");
        phone.type("ally_coupons_regulation_et", "One per visit");
        phone.tap("ally_coupons_regulation_save_btn");
        phone.pass(1100); // the form takes one tap on its texts or buttons a second
        // The product description uses the same editor ids, ally_coupons_regulation_et and its
        // save button, as the usage rules.
        phone.tap("alli_coupon_detail_product_detail");
        phone.type("ally_coupons_regulation_et", "A hot latte");
        phone.tap("ally_coupons_regulation_save_btn");
        // The dates are built from today so they are always in the future, whatever day the test
        // runs.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        phone.tap("alli_coupon_detail_ticket_start_time");
        // The date is set in the picker header and confirmed with button1, after which the time
        // picker opens and is confirmed in the same way.
        phone.set("date_picker_header_date", tomorrow.toString());
        phone.tap("button1");
        phone.set("hours", "09:00");
        phone.tap("button1");
        phone.tap("alli_coupon_detail_ticket_end_time");
        phone.set("date_picker_header_date", tomorrow.toString()); // it starts and ends on the same day
        phone.tap("button1");
        phone.set("hours", "21:00");
        phone.tap("button1");
        // The end field reads the ISO date from LocalDate.toString, a space, then 21:00.
        assertEquals(tomorrow + " 21:00", phone.text("alli_coupon_detail_ticket_end_time"));
        phone.tap("ivMoreSetting"); // the use window, taken from the dates
        phone.tap("commonbar_right_text");
        // A blank 600×1200 RGB PNG in a temp file is enough for the picker; its content does not
        // matter.
        File picture = File.createTempFile("latte", ".png");
        ImageIO.write(new BufferedImage(600, 1200, BufferedImage.TYPE_INT_RGB), "png", picture);
        phone.tap("alli_coupon_detail_product_image_add");
        phone.pick(picture.getPath());
        // After the file is picked, the local-photo option in the pop-up is chosen and then the
        // crop step is completed.
        phone.tap("view_popupwindow_photograpg_local");
        Pickers.crop(phone);
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponAddOrEditActivity, 5000));
        // The same one-second pause as before, so the save tap is not ignored.
        phone.pass(1100);
        phone.tap("alli_coupon_detail_add_edit_save_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("保存成功"), 5000));

        phone.back(); // and open the new coupon's goods again
        phone.tap("allyCouponsLL");
        phone.tap("未发布");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Free latte"), 5000));
        phone.tap("Free latte");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponAddOrEditActivity
                && phone.screen().contains("Free latte"), 5000));
        // Reopening the product choice on the saved coupon shows whether the goods were stored
        // with it.
        phone.tap("alli_coupon_detail_ticket_limited_product");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Latte\""), 5000));
        // A count of 1 means the single Latte added earlier was kept.
        assertEquals("1", phone.text("listview_productselectedlist_item_count"));
    }

    @Test
    public void newCouponWithoutPerPersonLimitIsNotSaved() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("makeCouponIV");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyCouponAddOrEditActivity, 5000));
        phone.type("alli_coupon_detail_ticket_name", "Free croissant");
        // Only the name has been filled in; the per-person limit is left empty.
        phone.tap("alli_coupon_detail_add_edit_save_btn");
        String screen = phone.screen();
        assertTrue(screen, screen.contains("请填写限领张数"));
        // The form is still on top, so nothing was saved and the screen was not closed.
        assertTrue(phone.top() instanceof AllyCouponAddOrEditActivity);
    }
}
