package wxsh.storeshare.ui.clientnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.StandIn;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.MainActivity;

/** Recover a forgotten password with an SMS code, from the login screen, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

    private final Phone phone = new Phone();

    private void openForgetPassword() throws Exception {
        StandIn.restart();
        phone.launch();
        phone.pass(1000);
        phone.tap("activity_login_forgetPwd");
        // An exact class match, not instanceof, so a subclass of the form would fail here.
        assertEquals(NewForgetPwdActivity.class, phone.top().getClass());
        phone.type("activity_forget_pwd_new_phone_et", SignedIn.STAFF);
        phone.tap("activity_forget_pwd_new_code_btn");
        // The pause lets the code request be handled before a test types into the form.
        phone.pass(500);
    }

    private void submit(String code, String password) {
        phone.type("activity_forget_pwd_new_code_et", code);
        phone.type("activity_forget_pwd_new_pwd_et", password);
        phone.type("activity_forget_pwd_new_confirm_pwd_et", password);
        phone.tap("activity_forget_pwd_new_confirm_btn");
    }

    @Test
    public void newPasswordSignsIn() throws Exception {
        openForgetPassword();
        submit("246810", "fresh456");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewForgetPwdSuccessActivity, 10000));
        phone.back();
        phone.pass(500);
        // The back from the success screen may not land on the login screen, so the app is
        // launched again; either way the sign-in below starts from the login form.
        if (!(phone.top() instanceof NewLoginActivity)) {
            phone.launch();
            phone.pass(1000);
        }
        phone.type("activity_login_phone", SignedIn.STAFF);
        phone.type("activity_login_password", "fresh456");
        phone.tap("activity_login_loginbtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MainActivity, 10000));
    }

    @Test
    public void wrongSmsCodeStaysWithTheServersMessage() throws Exception {
        openForgetPassword();
        submit("000000", "fresh456");
        assertTrue(phone.waitFor(() -> phone.screen().contains("验证码错误"), 10000));
        // Checked after the message, so a refused code must leave the user on the form, not move
        // on.
        assertEquals(NewForgetPwdActivity.class, phone.top().getClass());
    }
}
