package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import console.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.StandIn;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;

/**
 * Job 59, old staff login (started by intent, as nothing on the launcher's path starts it): the
 * phone number brings the staff's store from the stand-in, a forgotten password is reset, and the
 * login opens a staff session for that store.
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

    /** A forgotten password is reset with the SMS code; the staff then signs in with the new one to their store. */
    @Test
    public void staffResetsThePasswordAndSignsIn() {
        phone.tap("activity_login_forgetPwd");
        assertTrue(phone.waitFor(() -> phone.top() instanceof ForgetPasswordActivity, 5000));
        phone.type("activity_forgetpassword_phone", SignedIn.STAFF);
        phone.tap("activity_forgetpassword_verifycode_btn");
        assertTrue(phone.waitFor(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        phone.type("activity_forgetpassword_verifycode", "135790");
        phone.type("activity_forgetpassword_password", "latte88");
        phone.type("activity_forgetpassword_password_confirm", "latte88");
        phone.tap("activity_forgetpassword_submit");
        assertTrue(phone.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        phone.type("activity_forgetpassword_verifycode", "246810");
        phone.tap("activity_forgetpassword_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof LoginActivity, 5000));
        phone.type("activity_login_password", "store123");
        phone.tap("activity_login_loginbtn");
        assertTrue(phone.waitFor(() -> ShadowToast.showedToast("账号密码错误"), 10000));
        phone.type("activity_login_password", "latte88");
        phone.tap("activity_login_loginbtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MainActivity, 10000));
        assertEquals(1001, AppSession.getInstance().getDefaultStore().getId());
        assertEquals(2001, AppSession.getInstance().getStaff().getId());
    }
}
