package wxsh.storeshare.ui;

import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Old staff login, refused: a wrong password shows the server's message and the login
 * screen stays. (A class of its own: the app's static session would carry over from a sign-in.)
 */
@RunWith(RobolectricTestRunner.class)
public class OldStaffLoginRefusedTest {

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Phone phone = new Phone();
        OldStaffLoginJobTest.openWithStaffPhone(phone);
        phone.type("activity_login_password", "wrong1");
        phone.tap("activity_login_loginbtn");
        assertTrue(phone.waitFor(() -> ShadowToast.showedToast("账号密码错误"), 10000));
        assertTrue(phone.top() instanceof LoginActivity);
    }
}
