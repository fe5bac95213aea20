package wxsh.storeshare;

import console.Phone;

import stubs.backend.StandIn;
import wxsh.storeshare.ui.MainActivity;
import wxsh.storeshare.ui.cardpackage.CardPackageMainActivity;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;
import wxsh.storeshare.ui.storesetting.MainSettingActivity;

/** Starts the app from its launcher against a fresh API stand-in and signs in through the login screen. */
public final class SignedIn {

    public static final String STAFF = "13800000001";
    public static final String MEMBER = "13900000002";

    private SignedIn() {
    }

    /** Staff sign-in: lands on the store side's MainActivity. */
    public static Phone staff() throws Exception {
        return signIn(STAFF, "store123", MainActivity.class);
    }

    /** Member sign-in: lands on the card wallet, CardPackageMainActivity. */
    public static Phone member() throws Exception {
        return signIn(MEMBER, "member123", CardPackageMainActivity.class);
    }

    /**
     * Staff logs out from the settings tab and another account signs in on the same phone, the
     * stand-in keeping what was done before.
     */
    public static void switchTo(Phone phone, String account, String password, Class<?> landing) {
        phone.tap("setupLL");
        phone.waitFor(() -> phone.top() instanceof MainSettingActivity, 5000);
        phone.pass(1000);
        phone.tap("logOutBtn");
        if (!phone.waitFor(() -> phone.top() instanceof NewLoginActivity, 10000)) {
            throw new AssertionError("log-out did not reach the login screen:\n" + phone.screen());
        }
        phone.pass(1000);
        logIn(phone, account, password, landing);
    }

    private static Phone signIn(String account, String password, Class<?> landing) throws Exception {
        StandIn.restart();
        Phone phone = new Phone();
        phone.launch();
        phone.pass(1000);
        logIn(phone, account, password, landing);
        return phone;
    }

    private static void logIn(Phone phone, String account, String password, Class<?> landing) {
        phone.type("activity_login_phone", account);
        phone.type("activity_login_password", password);
        phone.tap("activity_login_loginbtn");
        if (!phone.waitFor(() -> landing.isInstance(phone.top()), 10000)) {
            throw new AssertionError("sign-in did not reach " + landing.getSimpleName() + ":\n" + phone.screen());
        }
    }
}
