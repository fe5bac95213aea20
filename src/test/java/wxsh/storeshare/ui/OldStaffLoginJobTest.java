package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import console.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.StandIn;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;

/**
 * Job 59, old staff login (started by intent, as nothing on the launcher's path starts it): the
 * phone number brings the staff's store from the stand-in, and the login opens a staff session
 * for that store.
 */
@RunWith(RobolectricTestRunner.class)
public class OldStaffLoginJobTest {

    private final Phone phone = new Phone();

    /** Opens the old login and enters the staff phone, which brings their store from the stand-in. */
    @Before
    public void openOldLoginWithStaffPhone() throws Exception {
        openWithStaffPhone(phone);
    }

    static void openWithStaffPhone(Phone phone) throws Exception {
        StandIn.restart();
        // The app's static activity stack outlives an earlier test in this JVM: a fresh process has none.
        ActivityStack.getInstance().exitApp(false);
        phone.launch();
        phone.pass(1000);
        assertTrue(phone.top() instanceof NewLoginActivity);
        phone.top().startActivity(new Intent(phone.top(), LoginActivity.class));
        assertTrue(phone.waitFor(() -> phone.top() instanceof LoginActivity, 5000));
        phone.type("activity_login_phone", SignedIn.STAFF);
        assertTrue(phone.screen(), phone.waitFor(() -> "Green Leaf Cafe".equals(phone.text("activity_login_store")), 5000));
    }

    @Test
    public void staffSignsInToTheStoreOfTheirPhone() {
        phone.type("activity_login_password", "store123");
        phone.tap("activity_login_loginbtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MainActivity, 10000));
        assertEquals(1001, AppSession.getInstance().getDefaultStore().getId());
        assertEquals(2001, AppSession.getInstance().getStaff().getId());
    }
}
