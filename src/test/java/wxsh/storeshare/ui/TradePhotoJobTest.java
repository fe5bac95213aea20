package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import console.Phone;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/**
 * A trade note for a member whose card is in the staff member's care is saved from the
 * trade-record module and shown in the member's photo messages, dated the day it was sent and
 * waiting for the member; its detail names the staff member who sent it and offers the trustee
 * 确认, and cancelled there it opens again as cancelled, and the store's trade messages show it
 * under the cancelled tab, not the waiting one; the deposit module's photo messages list it as
 * cancelled and open its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TradePhotoJobTest {

    @Test
    public void savesATradeNoteForAMember() throws Exception {
        Phone phone = SignedIn.staff();
        // Li's card is in this staff member's care: the deposit module's request accepted
        ShopModules.open(phone, "寄存");
        phone.tap("activity_depositmessage_depositNews");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Li asks you to look after the card"), 8000));
        phone.tap("listview_despositnew_item_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("Li asks you to look after the card"), 8000));
        phone.back();
        takeTradePhoto(phone, "Left a bottle of wine in deposit");
        assertTrue(phone.screen(), phone.text("listview_tradcameramsg_item_time").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_wait), phone.text("listview_tradcameramsg_item_status"));

        phone.tap("Left a bottle of wine in deposit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TradCameraDetialsActivity
                && "等待确认".equals(phone.text("activity_tradcameradetials_status")), 8000));
        assertEquals("Wang(工号  13800000001)", phone.text("activity_tradcameradetials_people"));
        assertTrue(phone.screen(), phone.screen().contains("activity_tradcameradetials_confirm")); // shown to the trustee
        phone.tap("activity_tradcameradetials_cancel");
        assertTrue(phone.screen(), phone.waitFor(() -> "已取消".equals(phone.text("activity_tradcameradetials_status")), 8000));
        phone.back();
        phone.pass(1000);
        phone.tap("Left a bottle of wine in deposit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TradCameraDetialsActivity
                && "已取消".equals(phone.text("activity_tradcameradetials_status")) && !phone.screen().contains("activity_tradcameradetials_cancel"), 8000));

        // the store's trade messages list each status under its own tab
        while (!(phone.top() instanceof TradListActivity)) {
            phone.back();
        }
        phone.tap("activity_tradlist_messages");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Left a bottle of wine in deposit"), 8000));
        phone.tap("activity_tradcameramessage_waitview");
        Object waiting = ReflectionHelpers.getField(phone.top(), "waitFragment");
        assertTrue(phone.screen(), phone.waitFor(() -> ReflectionHelpers.getField(waiting, "adapter") != null, 8000));
        assertFalse(phone.screen(), phone.screen().contains("Left a bottle of wine in deposit"));
        phone.tap("activity_tradcameramessage_cancelview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Left a bottle of wine in deposit"), 8000));

        // the deposit module's photo messages list it as cancelled too, and open its detail
        while (!(phone.top() instanceof ShopActivity)) {
            phone.back();
        }
        ShopModules.open(phone, "寄存");
        phone.tap("activity_depositmessage_cameraNews");
        phone.tap("activity_depositmessage_stautsview");
        phone.tap("view_popupwindow_deposit_cancel");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Li的交易拍照：Left a bottle of wine in deposit"), 8000));
        phone.tap("listview_depositothermeglist_item_content");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TradCameraDetialsActivity
                && "已取消".equals(phone.text("activity_tradcameradetials_status")), 8000));
    }

    /** From the shop tab: 交易记录 → Li, the note typed and sent; ends on her trade messages listing it. */
    public static void takeTradePhoto(Phone phone, String note) {
        ShopModules.open(phone, "交易记录");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TradListActivity && phone.screen().contains("880001"), 10000));
        phone.tap("Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TradCameraActivity, 5000));
        phone.type("activity_tradcamera_say", note);
        phone.tap("activity_tradcamera_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TradCameraMessageUserActivity
                && phone.screen().contains(note), 10000));
    }
}
