package wxsh.storeshare.ui.storesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.alliance.AllySettingsActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardOneActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardThreeActivity;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;

/**
 * Job 6, store settings: rename the store from the settings tab, turn on inviting stores with a
 * new invitation card in the alliance settings (kept when they are opened again), then log out.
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
        assertEquals(StoreInfoEditActivity.class, phone.top().getClass());
        phone.tap("storeNameLL");
        assertEquals(StoreInfoEditNameActivity.class, phone.top().getClass());
        phone.type("storeNameET", "Corner Cafe");
        phone.tap("commonbar_right_text");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof StoreInfoEditActivity, 5000));
        phone.pass(1000);
        assertEquals("Corner Cafe", phone.text("storeNameTV"));
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainSettingActivity, 5000));
        phone.pass(1000);
        assertEquals("Corner Cafe", phone.text("storeNameTV"));

        phone.tap("allySettingLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllySettingsActivity, 5000));
        phone.pass(1000);
        phone.tap("ally_settings_auto_invite_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewInviteCardOneActivity, 5000));
        phone.pass(1000);
        phone.tap("alliance_invite_next");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewInviteCardThreeActivity, 5000));
        phone.type("invitation_content_title_et", "Corner Cafe welcomes partners: 5 off for your members");
        phone.tap("alliance_invite_next");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllySettingsActivity
                && phone.screen().contains("设置成功"), 5000));
        backTo(phone, MainSettingActivity.class);
        phone.tap("allySettingLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllySettingsActivity
                && phone.screen().contains("ally_settings_auto_invite_btn  SwitchButton  hint \"邀请\"  [checked]"), 5000));
        phone.tap("ally_settings_const1");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewInviteCardThreeActivity
                && phone.screen().contains("Corner Cafe welcomes partners"), 5000));
        backTo(phone, MainSettingActivity.class);
        phone.tap("logOutBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewLoginActivity, 10000));
    }

    /** Presses back, a dialog at a time, until the screen is there. */
    private static void backTo(Phone phone, Class<?> screen) {
        for (int i = 0; i < 4 && !screen.isInstance(phone.top()); i++) {
            phone.back();
            phone.pass(500);
        }
        assertTrue(phone.screen(), screen.isInstance(phone.top()));
    }
}
