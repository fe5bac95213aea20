/*
 * Each test starts SafetyActivity by intent from the screen of a signed-in staff member, changes a
 * setting, leaves, and then opens a new settings screen to show the value came back from the
 * server. AppSession is a singleton that holds the card app info the screen loads. One test clears
 * it so the value must be fetched again. The helpers look up CompoundButtons by id on whatever
 * activity is on top when they are called, so each must run after the intended screen is showing.
 * ticked scans the rows of the card type list for a name.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.setting.EnsureSettingActivity;
import wxsh.storeshare.util.AppSession;
import org.robolectric.shadows.ShadowToast;

/**
 * Old settings centre (started by intent, as nothing starts it): the login-SMS switch is
 * saved on the stand-in, and the screen shows it on again when it is opened anew; so is the register
 * card type.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSettingsCentreJobTest {

    @Test
    public void loginSmsSwitchIsSaved() throws Exception {
        Phone phone = SignedIn.staff();
        // The intent is started from the current top activity, because no menu path leads to this
        // screen.
        phone.top().startActivity(new Intent(phone.top(), SafetyActivity.class));
        assertTrue(phone.waitFor(() -> phone.top() instanceof SafetyActivity, 5000));
        // The card app info arrives after the screen opens; reading the switch before then would
        // only see its default.
        assertTrue(phone.waitFor(() -> AppSession.getInstance().getCardAppInfo() != null, 5000));
        assertFalse(loginSmsSwitch(phone).isChecked());
        phone.tap("activity_safety_msgwarn");
        // The session value turning 1 shows the tap both toggled the switch and stored the new
        // setting.
        assertTrue(phone.waitFor(() -> AppSession.getInstance().getCardAppInfo().getLoginSms() == 1, 5000));
        phone.tap("activity_safety_backview");
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 5000));
        // Clearing the cached info forces the next screen to fetch it again, so the checks below
        // cannot be satisfied from memory.
        AppSession.getInstance().setCardAppInfo(null);
        phone.top().startActivity(new Intent(phone.top(), SafetyActivity.class));
        assertTrue(phone.waitFor(() -> AppSession.getInstance().getCardAppInfo() != null, 5000));
        assertEquals(1, AppSession.getInstance().getCardAppInfo().getLoginSms());
        assertTrue(loginSmsSwitch(phone).isChecked());
    }

    /** The bill-print switch, the coupon guarantee and a new phone number (SMS code) are kept: the old login signs in with the new number and shows the switch on. */
    @Test
    public void billPrintAndNewPhoneAreKeptForTheNextSignIn() throws Exception {
        Phone phone = SignedIn.staff();
        phone.top().startActivity(new Intent(phone.top(), SafetyActivity.class));
        assertTrue(phone.waitFor(() -> phone.top() instanceof SafetyActivity, 5000));
        assertFalse(billPrintSwitch(phone).isChecked());
        phone.tap("activity_safety_billprint");
        // The tap gets a second to take effect before the switch is read, since there is no other
        // state to wait on here.
        phone.pass(1000);
        assertTrue(billPrintSwitch(phone).isChecked());
        phone.tap("activity_safety_ensure_setting");
        assertTrue(phone.waitFor(() -> phone.top() instanceof EnsureSettingActivity, 5000));
        // Recording the current choice lets the test tap the other box, so it works whichever box
        // starts ticked.
        boolean memberFirst = checkbox(phone, R.id.memberCB).isChecked();
        phone.tap(memberFirst ? "storeCB" : "memberCB");
        phone.tap("commonbar_back");
        assertTrue(phone.waitFor(() -> phone.top() instanceof SafetyActivity, 5000));
        phone.tap("activity_safety_ensure_setting");
        // Reopening the guarantee screen must show the flipped choice, which shows it was kept
        // after leaving.
        assertTrue(phone.waitFor(() -> phone.top() instanceof EnsureSettingActivity
                && checkbox(phone, R.id.memberCB).isChecked() != memberFirst, 5000));
        phone.tap("commonbar_back");
        assertTrue(phone.waitFor(() -> phone.top() instanceof SafetyActivity, 5000));
        phone.tap("activity_safety_changephone");
        assertTrue(phone.waitFor(() -> phone.top() instanceof ChangePhoneNumberActivity, 5000));
        // The old number shown is the signed-in staff number.
        assertEquals(SignedIn.STAFF, phone.text("activity_change_phonenumber_oldphone"));
        phone.type("activity_change_phonenumber_newphone", "13600000004");
        phone.tap("activity_change_phonenumber_verifycode_btn");
        assertTrue(phone.waitFor(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        phone.type("activity_change_phonenumber_verifycode", "246810");
        phone.tap("activity_change_phonenumber_submit");
        // Submitting the new number ends the session and lands on the old login.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof LoginActivity, 5000));
        phone.type("activity_login_phone", "13600000004");
        // Typing the new number brings up the store name, which shows that the number now belongs
        // to this staff member.
        assertTrue(phone.screen(), phone.waitFor(() -> "Green Leaf Cafe".equals(phone.text("activity_login_store")), 5000));
        phone.type("activity_login_password", "store123");
        phone.tap("activity_login_loginbtn");
        assertTrue(phone.screen(), phone.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // Signed in, the old login closes: the settings screen the change began from shows again.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SafetyActivity
                && "136****0004".equals(phone.text("activity_safety_phone")), 5000));
        // Keeping this instance lets the next wait require a different SafetyActivity, so the
        // checks below read a freshly loaded screen.
        android.app.Activity settings = phone.top();
        phone.top().startActivity(new Intent(phone.top(), SafetyActivity.class));
        assertTrue(phone.waitFor(() -> phone.top() instanceof SafetyActivity && phone.top() != settings, 5000));
        assertTrue(billPrintSwitch(phone).isChecked());
        assertEquals("136****0004", phone.text("activity_safety_phone"));
    }

    /** The register card type chosen is ticked when the screen opens again; the store's help list holds the store side's questions. */
    @Test
    public void registerCardTypeIsKeptAndHelpIsListed() throws Exception {
        Phone phone = SignedIn.staff();
        phone.top().startActivity(new Intent(phone.top(), SafetyActivity.class));
        assertTrue(phone.waitFor(() -> phone.top() instanceof SafetyActivity, 5000));
        phone.tap("activity_safety_absorb");
        // Waiting for a non-null result means the Gold row has been laid out; the assert that
        // follows then requires it to be ticked.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardTypeActivity && ticked(phone, "Gold card") != null, 5000));
        assertTrue(ticked(phone, "Gold card"));
        phone.tap("Silver card");
        // The choice is saved only through this view; leaving without it would not store Silver.
        phone.tap("activity_rang_saveviewcard");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SafetyActivity, 5000));
        phone.tap("activity_safety_absorb");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardTypeActivity && ticked(phone, "Silver card") != null, 5000));
        assertTrue(ticked(phone, "Silver card"));
        // Silver ticked and Gold unticked shows the list holds a single choice.
        assertFalse(ticked(phone, "Gold card"));
        phone.tap("activity_rang_backviewcard");
        assertTrue(phone.waitFor(() -> phone.top() instanceof SafetyActivity, 5000));
        phone.tap("activity_safety_help");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof HelpFeedBackActivity
                && phone.screen().contains("How do I open a member card?"), 5000));
    }

    /** Whether the card type row of this name is ticked; null while it is not listed. */
    private static Boolean ticked(Phone phone, String name) {
        // The pull-to-refresh view is null while another screen is on top, and the loop then ends
        // at once.
        PullToRefreshListView pull = phone.top().findViewById(R.id.fragment_pulltorefresh_listview);
        ListView list = pull == null ? null : pull.getRefreshableView();
        // getChildCount counts only the rows currently laid out, so a row that is not shown gives
        // null, just like an unlisted name.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.listview_rangselectlist_item_namecard);
            // contentEquals compares against the label's CharSequence directly, with no toString
            // call.
            if (label != null && name.contentEquals(label.getText())) {
                return ((CompoundButton) row.findViewById(R.id.listview_rangselectlist_item_checkedcard)).isChecked();
            }
        }
        // Returning null rather than false lets callers wait until the row exists before judging
        // its tick.
        return null;
    }

    private static CompoundButton checkbox(Phone phone, int id) {
        // The cast and lookup use the activity on top at call time; if the id is not on that
        // screen, the result is null.
        return (CompoundButton) phone.top().findViewById(id);
    }

    private static CompoundButton billPrintSwitch(Phone phone) {
        return (CompoundButton) phone.top().findViewById(R.id.activity_safety_billprint);
    }

    private static CompoundButton loginSmsSwitch(Phone phone) {
        return (CompoundButton) phone.top().findViewById(R.id.activity_safety_msgwarn);
    }
}
