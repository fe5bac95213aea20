/*
 * Each test signs in as staff and starts its screen with an explicit intent from the top activity.
 * It then taps views by id or visible text and waits, with timeouts, for the next screen or toast.
 * Fixed pauses separate taps on pop-up menus and pickers from the taps that follow. The discount
 * test also reads the server's copy of the saved discount through read, so the tier list is
 * checked where it is stored and not only on screen.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import console.Phone;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.Pickers;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.active.DiscountCreateActivity;
import wxsh.storeshare.ui.active.DiscountCreateNextActivity;
import wxsh.storeshare.ui.active.DiscountListActivity;
import wxsh.storeshare.ui.active.DiscountLookActivity;

/**
 * Classic campaigns and limited-time discounts (no caller in the app: opened by intent, as
 * their host would). A new red packet is saved, published and listed as waiting to start; a saved
 * discount is renamed, reopened with its tier prices, published, listed as running and stopped;
 * another running one then opens as itself, naming its share card, and is stopped. The setup
 * screen opened with no type shows the sign-up items.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicCampaignJobTest {

    @Test
    public void newRedPacketIsPublishedAndListedAsWaiting() throws Exception {
        Phone phone = SignedIn.staff();
        phone.top().startActivity(new Intent(phone.top(), ActiveNewActivity.class));
        // Waits for a seeded campaign's name, which shows the list has loaded before the filters
        // are used.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveNewActivity
                && phone.screen().contains("Lunar New Year red packets"), 10000));

        phone.tap("activity_activenew_typeview");
        // Half a second for the type menu to appear before its item 红包 is tapped.
        phone.pass(500);
        phone.tap("红包");
        phone.pass(1000);
        phone.tap("activity_activenew_add");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveTypeListActivity, 10000));
        phone.tap("activity_activenewtypelist_add");
        phone.pass(500);
        // The add button offers a choice, and 非现场 leads to the creation form.
        phone.tap("非现场");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveCreatActivity, 10000));
        phone.pass(1000);

        phone.type("view_headview_active_title", "Lantern night packets");
        phone.tap("view_headview_active_rang");
        // The range picker lists the store's card types; Gold card is picked and the choice is
        // saved back to the form.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Gold card"), 10000));
        phone.tap("Gold card");
        phone.tap("activity_rang_saveview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveCreatActivity, 10000));
        phone.tap("view_headview_active_starttime");
        Pickers.dateTime(phone, 10, 9, 30);
        phone.tap("view_headview_active_endtime");
        Pickers.dateTime(phone, 40, 9, 30);
        // singlelimit 2, num 20 and totalmoney 200 fill the three amount fields, and the toast
        // 保存成功 must show before the menu is used to publish.
        phone.type("fragment_active_redbag_singlelimit", "2");
        phone.type("fragment_active_redbag_num", "20");
        phone.type("fragment_active_redbag_totalmoney", "200");
        phone.tap("activity_activecreat_save");
        assertTrue(phone.screen(), phone.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        phone.tap("activity_activecreat_rightview");
        phone.pass(500);
        // 发布 in the header's right menu publishes the saved campaign and returns to the type list.
        phone.tap("发布");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveTypeListActivity, 10000));
        phone.pass(1500);
        // After the pause the new campaign must not be on the type list it came back to; it is
        // looked for under its status instead.
        assertFalse(phone.screen(), phone.screen().contains("Lantern night packets"));

        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveNewActivity, 10000));
        phone.tap("activity_activenew_statusview");
        phone.pass(500);
        // Filtering by 等待开始 must show the new campaign and hide the seeded one, so the filter
        // excludes other statuses.
        phone.tap("等待开始");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Lantern night packets")
                && !phone.screen().contains("Lunar New Year red packets"), 10000));
        phone.tap("Lantern night packets");
        // The detail title must name the tapped campaign, so the tap opened that item and not
        // another.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveNewDetialsActivity
                && "Lantern night packets".equals(phone.text("activity_activenewdetials_title")), 10000));
    }

    @Test
    public void savedDiscountIsRenamedPublishedAndStopped() throws Exception {
        Phone phone = SignedIn.staff();
        phone.top().startActivity(new Intent(phone.top(), DiscountListActivity.class));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DiscountListActivity
                && phone.screen().contains("Latte week"), 10000));

        // The 未发布 tab must show the draft and hide Latte week, which later appears under 进行中, so
        // the tab filters by status.
        phone.tap("未发布");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Cheesecake half price")
                && !phone.screen().contains("Latte week"), 10000));
        phone.tap("Cheesecake half price");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DiscountCreateActivity, 10000));
        // The pay type icon is tapped before next, and the next screen must open with the saved
        // title filled in.
        phone.tap("pay_type_icon");
        phone.tap("dis_create_next");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DiscountCreateNextActivity
                && "Cheesecake half price".equals(phone.text("dis_create_edit_title")), 10000));
        // The new title is only looked for after publishing, under the 进行中 and 已结束 tabs.
        phone.type("dis_create_edit_title", "Cheesecake for friends");
        // two tiers more beside the saved one: every row is laid out and can be deleted, and those left are saved
        phone.type("price_edit_discount", "9");
        phone.tap("price_edit_add_new_item");
        phone.type("price_edit_discount", "8");
        phone.tap("price_edit_add");
        phone.tap("price_edit_add");
        phone.tap("price_edit_add_new_item");
        assertEquals("价格 ¥76.80", phone.text("price_listitem_price#3")); // 3 at 8折 of 32
        phone.tap("price_listitem_delete#2");
        // Deleting row 2 moves the former third row up, so the second row now holds its count of 3
        // and its 76.80 price, which is checked again after reopening.
        assertEquals("3", phone.text("price_listitem_num#2"));
        phone.tap("commonbar_right_text");
        assertTrue(phone.screen(), phone.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The server's copy is read directly, from the base address held in the storeshare.server
        // property.
        String saved = read(System.getProperty("storeshare.server") + "/api/Discount/GetDiscount?activity_id=6501");
        // The saved tiers must end with counts 2 and then 3, and [^}]* keeps each match inside a
        // single tier object.
        assertTrue(saved, saved.matches(".*\\{\"acount\":2,[^}]*\\},\\{\"acount\":3,[^}]*\\}\\].*"));
        phone.back(); // the draft reopened from the list keeps each tier's price
        phone.back();
        phone.tap("Cheesecake half price");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DiscountCreateActivity, 10000));
        phone.tap("pay_type_icon");
        phone.tap("dis_create_next");
        // The price 76.80 at row 2 ties back to the count-3 tier that the earlier delete moved up.
        assertTrue(phone.screen(), phone.waitFor(() -> "价格 ¥76.80".equals(phone.text("price_listitem_price#2")), 10000));
        phone.tap("dis_edit_action_public");
        // the list reloads its 未发布 tab on return: wait for it, as a person would, before switching tabs
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DiscountListActivity
                && !phone.screen().contains("Cheesecake half price"), 10000));

        // The more button opens the status menu, where 进行中 lists the running discounts; the
        // published draft must appear there under its new name.
        phone.tap("discount_list_more_lin");
        phone.tap("进行中");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Cheesecake for friends"), 10000));
        phone.tap("Cheesecake for friends");
        // The stop button and a filled start time together show that the look screen has loaded
        // the running discount's data.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DiscountLookActivity
                && phone.screen().contains("dis_look_action_stop") && !phone.text("dis_look_start_time").isEmpty(), 10000));
        phone.tap("dis_look_action_stop");
        phone.pass(500);
        phone.tap("确定");
        // Stopping asks for confirmation in a dialog, and the toast 终止成功 marks the stop request as
        // answered.
        assertTrue(phone.screen(), phone.waitFor(() -> "终止成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        phone.back();
        phone.tap("discount_list_more_lin");
        phone.tap("已结束");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Cheesecake for friends"), 10000));
        // An exact class check: after the tab switch the top screen is still the list itself.
        assertEquals(DiscountListActivity.class, phone.top().getClass());

        // another running discount opens as itself, not as the one just ended, and stops too
        phone.tap("discount_list_more_lin");
        phone.tap("进行中");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Latte week"), 10000));
        phone.tap("Latte week");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DiscountLookActivity
                && !phone.text("dis_look_start_time").isEmpty(), 10000));
        assertEquals("Silver card", phone.text("dis_look_share_type")); // its share card, by the id it keeps
        phone.tap("dis_look_action_stop");
        phone.pass(500);
        phone.tap("确定");
        assertTrue(phone.screen(), phone.waitFor(() -> "终止成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void setupScreenOpenedWithoutATypeShowsTheSignupItems() throws Exception {
        Phone phone = SignedIn.staff();
        // No extra is put on the intent, which is the case this test covers.
        phone.top().startActivity(new Intent(phone.top(), ActiveContainerActivity.class));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveContainerActivity, 10000));
        assertEquals("报名项设置", phone.text("activity_activecontainer_title"));
    }

    /**
     * Reads a whole response body as text: the \A delimiter matches only at the start of input, so
     * next returns everything. An empty body makes next throw NoSuchElementException, and both the
     * stream and the scanner are closed on exit.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
