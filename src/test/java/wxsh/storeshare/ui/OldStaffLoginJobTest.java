package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import console.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.StandIn;
import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;

/**
 * Old staff login (started by intent, as nothing on the launcher's path starts it): the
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
        // As from a push with the app closed: the old login is the app's only screen.
        ActivityStack.getInstance().finishFirstOf(NewLoginActivity.class);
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

    /** The contract page that the login opens from the store's contract link gets the app's bridge only when the app's server serves it. */
    @Test
    public void contractPageGetsTheBridgeOnlyFromTheAppsServer() {
        assertNotNull(contractBridge(AppConfig.getApiHost() + "/mobile/contract.html"));
        assertNull(contractBridge("http://www.sample-shop.example/contract.html"));
    }

    private Object contractBridge(String link) {
        android.app.Activity before = phone.top();
        phone.top().startActivity(new Intent(phone.top(), ContractLinkActivity.class).putExtra("web_url", link));
        assertTrue(phone.waitFor(() -> phone.top() instanceof ContractLinkActivity && phone.top() != before, 5000));
        return shadowOf((WebView) phone.top().findViewById(R.id.activity_contractlink_webview)).getJavascriptInterface("BD_App");
    }

    /** A new store registers from the old login (agent's SMS code), and an agent pays its order: the result names the store. */
    @Test
    public void newStoreRegistersAndAnAgentPays() {
        phone.tap("activity_login_registerbusiness");
        assertTrue(phone.waitFor(() -> phone.top() instanceof RegisterBusinessActivity, 5000));
        phone.pass(1000);
        phone.type("activity_online_hitbsname", "Blue Door Bakery");
        phone.type("activity_online_phone", "13655556666");
        phone.tap("activity_online_verifycode_btn");
        assertTrue(phone.waitFor(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        phone.type("activity_online_verifycode", "246810");
        phone.tap("activity_online_the");
        phone.tap("零售");
        phone.tap("activity_addlocation_shopaddress");
        phone.tap("text_address_confirm");
        phone.tap("activity_online_open");
        phone.tap("text_business_confirm");
        phone.tap("activity_online_user");
        phone.tap("Basic, one store/\uffe5980");
        phone.type("activity_online_shopnumber", "1");
        phone.tap("activity_online_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof RegisterOrderDetailsActivity, 5000));
        assertEquals("980.0", phone.text("activity_orderdetails_money"));
        phone.tap("register_checkbox_servicepay");
        phone.tap("activity_orderdetails_confrim");
        assertTrue(phone.waitFor(() -> phone.top() instanceof RegisterServicePayActivity, 5000));
        phone.type("activity_service_phone", "13500000005");
        phone.tap("activity_service_verifycode_btn");
        phone.pass(1000);
        phone.type("activity_service_verifycode", "246810");
        phone.tap("activity_addlocation_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof RegisterPayResultActivity, 5000));
        assertEquals("Blue Door Bakery（13655556666）的开通订单已由代理商Zhou支付", phone.text("text_register_customer"));
    }
}
