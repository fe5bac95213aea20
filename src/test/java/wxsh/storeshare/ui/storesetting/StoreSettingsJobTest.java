/*
 * Drives one staff session through the app's settings screens under Robolectric. The Phone helper
 * taps views by their id names or shown text, and the test waits on the top activity after each
 * move. The single test changes the store's name and address and checks the new name on the
 * settings and self-media pages. It then saves an alliance invitation card and reads it back from
 * the server whose base address is the storeshare.server system property. read fetches a whole URL
 * body as text, and backTo presses back until a given screen is on top.
 */
package wxsh.storeshare.ui.storesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.MapActivity;
import wxsh.storeshare.ui.alliance.AllySettingsActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardOneActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardThreeActivity;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;
import wxsh.storeshare.ui.perfectshopinfo.SSPerfectAddressActivity;
import wxsh.storeshare.ui.smallvideo.SelfMediaActivity;

/**
 * Store settings: rename the store from the settings tab (the self-media page then names it
 * so) and move it to another city, turn on inviting stores with a new invitation card in the
 * alliance settings, its range among that city's districts (kept when they are opened again), then
 * log out.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSettingsJobTest {

    @Test
    public void renameTheStoreThenLogOut() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("setupLL");
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainSettingActivity, 5000));
        phone.pass(1000);
        phone.tap("storeInfoCL");
        // Tapping storeInfoCL is expected to bring up the edit screen at once, so its class is
        // checked without waiting.
        assertEquals(StoreInfoEditActivity.class, phone.top().getClass());
        phone.tap("storeNameLL");
        assertEquals(StoreInfoEditNameActivity.class, phone.top().getClass());
        phone.type("storeNameET", "Corner Cafe");
        // The common bar's right text saves the name and returns to the edit screen, which must
        // already show it.
        phone.tap("commonbar_right_text");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof StoreInfoEditActivity, 5000));
        phone.pass(1000);
        assertEquals("Corner Cafe", phone.text("storeNameTV"));
        phone.tap("storeAddressLL"); // the store moves to another city of the area wheels
        assertTrue(phone.top() instanceof SSPerfectAddressActivity);
        phone.tap("changeAreaLayout");
        // The three area wheels are set by their shown names, province, then city, then district;
        // the invitation range later offers this city's districts.
        phone.set("id_aprovince", "广东省");
        phone.set("id_city", "深圳市");
        phone.set("id_district", "南山区");
        phone.tap("text_address_confirm");
        phone.type("detailAddressET", "88 Science Park Road");
        phone.tap("commonbar_right_text");
        // Confirming the detailed address goes through the map screen, and its save view returns
        // to the edit screen with the new address text.
        assertTrue(phone.waitFor(() -> phone.top() instanceof MapActivity, 5000));
        phone.pass(1000);
        phone.tap("activity_map_saveview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof StoreInfoEditActivity
                && "88 Science Park Road".equals(phone.text("storeAddressTV")), 5000));
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainSettingActivity, 5000));
        phone.pass(1000);
        // The main settings screen must show the new name too, not only the edit screen.
        assertEquals("Corner Cafe", phone.text("storeNameTV"));
        phone.tap("storeMediaLL"); // the self-media page names the store as it is now
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SelfMediaActivity && "Corner Cafe".equals(phone.text("smStoreName")), 10000));
        phone.tap("setupLL");
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainSettingActivity, 5000));
        phone.pass(1000);

        phone.tap("allySettingLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllySettingsActivity, 5000));
        phone.pass(1000);
        phone.tap("ally_settings_auto_invite_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewInviteCardOneActivity, 5000));
        phone.pass(1000);
        phone.tap("alliance_popwindow_address"); // the districts of the store's city, all taken; one is left out
        // The screen dump quotes each listed district, so exact names are matched; a district from
        // another city must not be there.
        assertTrue(phone.screen(), phone.screen().contains("\"罗湖区\"") && phone.screen().contains("\"光明区\"") && !phone.screen().contains("姑苏区"));
        phone.tap("罗湖区");
        phone.tap("pop_window_ensure");
        phone.tap("alliance_invite_next");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewInviteCardThreeActivity, 5000));
        phone.type("invitation_content_title_et", "Corner Cafe welcomes partners: 5 off for your members");
        phone.tap("alliance_invite_next");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllySettingsActivity
                && phone.screen().contains("设置成功"), 5000));
        backTo(phone, MainSettingActivity.class);
        phone.tap("allySettingLL");
        // This is the screen dump's exact line for the switch, so it asserts that the invite
        // switch stayed checked after the screen was reopened.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllySettingsActivity
                && phone.screen().contains("ally_settings_auto_invite_btn  SwitchButton  hint \"邀请\"  [checked]"), 5000));
        phone.tap("ally_settings_const1");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewInviteCardThreeActivity
                && phone.screen().contains("Corner Cafe welcomes partners"), 5000));
        // The card is fetched by the id that the third card screen was opened with, so the
        // server's saved copy is checked, not what the screen shows.
        String card = read(System.getProperty("storeshare.server") + "/api/Friends/GetInvitationCard?invitation_id="
                + phone.top().getIntent().getStringExtra("key_bundle_ally_invitation_cad_id"));
        assertTrue(card, card.contains("440305") && !card.contains("440303")); // 南山区 in the invitation range, 罗湖区 not
        backTo(phone, MainSettingActivity.class);
        phone.tap("logOutBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewLoginActivity, 10000));
    }

    /**
     * Reads the whole body in one token: the \A delimiter matches only at the start of input, so
     * next returns everything; an empty body throws NoSuchElementException.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Presses back, a dialog at a time, until the screen is there. */
    private static void backTo(Phone phone, Class<?> screen) {
        // Presses back at most four times, so a screen that never comes fails the assert below
        // instead of looping forever; the pause after each press lets a closing dialog go first.
        for (int i = 0; i < 4 && !screen.isInstance(phone.top()); i++) {
            phone.back();
            phone.pass(500);
        }
        assertTrue(phone.screen(), screen.isInstance(phone.top()));
    }
}
