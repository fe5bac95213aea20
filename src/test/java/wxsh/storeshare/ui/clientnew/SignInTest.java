/*
 * Each test starts with StandIn restarted, the app launched, the splash waited out, and the login
 * screen required on top. It then types an account and password, taps login, and checks what
 * follows. A staff account reaches MainActivity and a member reaches CardPackageMainActivity. A
 * wrong password brings the server's 账号密码错误 toast, and an empty phone brings the app's own string.
 */
package wxsh.storeshare.ui.clientnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import console.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.StandIn;
import wxsh.storeshare.R;
import wxsh.storeshare.ui.MainActivity;
import wxsh.storeshare.ui.cardpackage.CardPackageMainActivity;

/** Sign in, through the app's own screens from its launcher, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so every test gets its own Phone.
     */
    private final Phone phone = new Phone();

    @Before
    public void openLoginScreen() throws Exception {
        StandIn.restart();
        phone.launch();
        phone.pass(1000); // the splash
        assertEquals(NewLoginActivity.class, phone.top().getClass());
    }

    private void signIn(String account, String password) {
        phone.type("activity_login_phone", account);
        phone.type("activity_login_password", password);
        phone.tap("activity_login_loginbtn");
    }

    @Test
    public void staffReachesTheStoreSide() {
        signIn("13800000001", "store123");
        // The waitFor result is not asserted here; the assertEquals that follows reports any
        // failure along with the class actually on top.
        phone.waitFor(() -> phone.top() instanceof MainActivity, 10000);
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    @Test
    public void memberReachesTheCardWallet() {
        signIn("13900000002", "member123");
        phone.waitFor(() -> phone.top() instanceof CardPackageMainActivity, 10000);
        assertEquals(CardPackageMainActivity.class, phone.top().getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        signIn("13900000002", "wrong");
        assertTrue(phone.waitFor(() -> ShadowToast.showedToast("账号密码错误"), 10000));
        assertEquals(NewLoginActivity.class, phone.top().getClass());
    }

    @Test
    public void emptyPhoneShowsTheAppsMessage() {
        signIn("", "store123");
        // The toast is read with no wait, so the empty phone must be refused on the tap itself,
        // before any request.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_login_phone),
                ShadowToast.getTextOfLatestToast());
    }
}
