package wxsh.storeshare.ui.storesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;

/** Job 6, store settings: rename the store from the settings tab, then log out. */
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
        phone.tap("logOutBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewLoginActivity, 10000));
    }
}
