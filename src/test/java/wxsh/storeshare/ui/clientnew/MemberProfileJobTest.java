/*
 * Robolectric tests that drive the member side of the app through a Phone helper. Each test signs
 * in with SignedIn.member(), taps views by id or by visible text, and polls with waitFor for the
 * expected activity, view text or toast, with limits given in milliseconds. openAccount stops on
 * the account page and openProfileForm goes one step further to the profile form. signInAgain logs
 * out and back in, so a test can check that a change outlives the session. The settings checks
 * read CompoundButton state straight from the top activity and compare it with AppSession's member
 * or with a toast.
 */
package wxsh.storeshare.ui.clientnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.beans.Member;
import wxsh.storeshare.ui.ChangeLoginPasswordActivity;
import wxsh.storeshare.ui.SetPayPwdActivity;
import wxsh.storeshare.ui.cardpackage.CardPackageMainActivity;
import wxsh.storeshare.util.AppSession;

/** Member profile: a new name and birthday saved on the stand-in and shown on the account page; a blank name is refused; the security page opens as the member's settings are. */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileJobTest {

    /**
     * Shared start for the form tests: the account tab, then the perfectInfoRL row. Each step
     * waits up to 5000 ms for its activity and fails the test otherwise.
     */
    private static Phone openProfileForm() throws Exception {
        Phone phone = SignedIn.member();
        phone.tap("shop");
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        phone.tap("perfectInfoRL");
        assertTrue(phone.waitFor(() -> phone.top() instanceof ChangeMemberInfoActivity, 5000));
        return phone;
    }

    @Test
    public void nameAndBirthdayAreSavedAndShown() throws Exception {
        Phone phone = openProfileForm();
        // The name has an inner space, and the account page must later show it exactly as typed,
        // space included.
        phone.type("nameET", "王 美玲");
        phone.tap("birthdayLL");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 2 here means March. The form shows that
        // month unpadded as 3, and the account page later shows it padded as 03.
        picker.updateDate(1990, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets 100 ms pass after the positive button before birthdayTV is read.
        phone.pass(100);
        assertEquals("1990-3-15", phone.text("birthdayTV"));
        phone.tap("saveBtn");
        // Saving returns to the account page, and the two checks that follow read the values that
        // page displays after the save.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        assertEquals("王 美玲", phone.text("text_activity_nameview"));
        assertEquals("1990-03-15", phone.text("activity_usercenter_birthday"));
    }

    /** A member with no birthday sets one on the account page: the date picked is the one saved. */
    @Test
    public void birthdayPickedOnTheAccountPageIsSaved() throws Exception {
        Phone phone = SignedIn.member();
        // Clears the birthday on the member that AppSession holds; this is done before the account
        // page is opened.
        AppSession.getInstance().getMember().setBirthday("");
        phone.tap("shop");
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        // The birthday row on the account page opens the date picker itself, without going through
        // the profile form.
        phone.tap("relative_myaccount_birsth");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Month 2 again means March. The saved date is polled for rather than read at once.
        assertTrue(phone.screen(), phone.waitFor(() -> "1990-03-15".equals(phone.text("activity_usercenter_birthday")), 5000));
    }

    @Test
    public void securitySettingsOpenWithoutSwitchingAnything() throws Exception {
        Phone phone = SignedIn.member();
        phone.tap("shop");
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        phone.tap("view_slidingmenu_codeview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserSetActivity, 5000));
        // Two seconds pass for whatever the page does on opening. The screen text is then searched
        // for a 'toast:' entry, and there must be none.
        phone.pass(2000);
        String screen = phone.screen();
        assertFalse(screen, screen.contains("toast:"));
        Member member = AppSession.getInstance().getCurrentMember();
        // Each switch must mirror its member flag: checked when the flag equals 1, unchecked for
        // any other value. Opening the page must show the stored settings without changing them.
        assertEquals(member.getIs_confirm() == 1, ((CompoundButton) phone.top().findViewById(R.id.activity_usercenter_opendeal)).isChecked());
        assertEquals(member.getIs_inputpwd() == 1, ((CompoundButton) phone.top().findViewById(R.id.activity_usercenter_openpaypwd)).isChecked());
    }

    @Test
    public void blankNameIsRefusedAndTheFormStays() throws Exception {
        Phone phone = openProfileForm();
        // Only spaces, which the form must treat as no name at all.
        phone.type("nameET", "   ");
        phone.tap("saveBtn");
        // The toast is read right after the tap with no wait, so the refusal happens on the tap
        // itself.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof ChangeMemberInfoActivity);
    }

    /**
     * Signs in as the member and stops on the account page, for the tests that open its other
     * entries.
     */
    private static Phone openAccount() throws Exception {
        Phone phone = SignedIn.member();
        phone.tap("shop");
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        return phone;
    }

    /** Signs out from the account page and in again on the login screen. */
    private static void signInAgain(Phone phone, String account, String password) {
        phone.tap("view_slidingmenu_exitview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewLoginActivity, 5000));
        phone.type("activity_login_phone", account);
        phone.type("activity_login_password", password);
        phone.tap("activity_login_loginbtn");
        // The wait here is longer, 10000 ms, because a member who signs in lands on the card
        // wallet.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardPackageMainActivity, 10000));
    }

    /** A new phone number (SMS and picture codes) and then a new login password (old one checked, sent for the new phone) open the next sign-in. */
    @Test
    public void newPhoneAndPasswordSignIn() throws Exception {
        Phone phone = openAccount();
        phone.tap("view_slidingmenu_modifyphone");
        assertTrue(phone.waitFor(() -> phone.top() instanceof ChangeMemberPhoneActivity, 5000));
        // The new number; after the next sign-in, the account page must show it as the member's
        // phone.
        phone.type("activity_change_phonenumber_newphone", "13700000003");
        phone.tap("activity_change_phonenumber_verifycode_btn");
        // The code request must succeed before any code is typed.
        assertTrue(phone.waitFor(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // 246810 goes into the SMS code field, and 3579 into the picture code field that follows.
        phone.type("activity_change_phonenumber_verifycode", "246810");
        phone.type("activity_login_verifycodeh", "3579");
        phone.tap("activity_change_phonenumber_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the success toast the app leaves for the card wallet, so the account page is
        // reopened from there.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardPackageMainActivity, 5000));
        phone.tap("shop");
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));

        phone.tap("view_slidingmenu_codeview");
        assertTrue(phone.waitFor(() -> phone.top() instanceof UserSetActivity, 5000));
        phone.tap("activity_usercenter_changeloginpwd");
        assertTrue(phone.waitFor(() -> phone.top() instanceof ChangeLoginPasswordActivity, 5000));
        // A wrong old password with a matching new pair must be refused with 原密码错误, and the form
        // must stay open.
        phone.type("activity_change_loginpassword_oldpassword", "wrong1");
        phone.type("activity_change_loginpassword_newppassword", "tea4two");
        phone.type("activity_change_loginpassword_conifrm", "tea4two");
        phone.tap("activity_change_loginpassword_submit");
        assertTrue(phone.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Only the old password is retyped; the new and confirm fields still hold tea4two from the
        // refused attempt.
        phone.type("activity_change_loginpassword_oldpassword", "member123");
        phone.tap("activity_change_loginpassword_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserSetActivity, 5000));
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        // The next sign-in uses both the new phone and the new password; neither old value is
        // used.
        signInAgain(phone, "13700000003", "tea4two");
        phone.tap("shop");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity
                && "13700000003".equals(phone.text("activity_usercenter_phone")), 5000));
    }

    /**
     * The pay password is set, then changed with the old one (a wrong one refused, its loading dialog
     * gone), and asked for from then on, also after a new sign-in; a store's messages switched off stay off.
     */
    @Test
    public void payPasswordAndMessageSettingsAreKept() throws Exception {
        Phone phone = openAccount();
        phone.tap("view_slidingmenu_codeview");
        assertTrue(phone.waitFor(() -> phone.top() instanceof UserSetActivity, 5000));
        phone.tap("activity_usercenter_changepaypwd");
        // With no pay password yet, the page is titled 设置密码, and the old pay password field is
        // absent from the screen text.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SetPayPwdActivity
                && "设置密码".equals(phone.text("activity_setpaypwd_title")), 5000));
        assertFalse(phone.screen().contains("activity_setpaypwd_oldpaypwd"));
        phone.type("activity_setpaypwd_newpaypwd", "246802");
        phone.type("activity_setpaypwd_conifrm", "246802");
        phone.tap("activity_setpaypwd_submit");
        assertTrue(phone.waitFor(() -> phone.top() instanceof UserSetActivity
                && "设置成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        phone.tap("activity_usercenter_changepaypwd");
        // The first set succeeded, so reopening the same entry now shows the change form, titled
        // 修改密码.
        assertTrue(phone.waitFor(() -> phone.top() instanceof SetPayPwdActivity
                && "修改密码".equals(phone.text("activity_setpaypwd_title")), 5000));
        // 111111 is not the pay password set above (246802), so this attempt must be refused.
        phone.type("activity_setpaypwd_oldpaypwd", "111111");
        phone.type("activity_setpaypwd_newpaypwd", "135791");
        phone.type("activity_setpaypwd_conifrm", "135791");
        phone.tap("activity_setpaypwd_submit");
        assertTrue(phone.waitFor(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(phone.screen(), ShadowDialog.getLatestDialog().isShowing()); // refused: the loading dialog is gone
        // The correct old pay password; the new pair from the refused attempt is submitted again
        // unchanged.
        phone.type("activity_setpaypwd_oldpaypwd", "246802");
        phone.tap("activity_setpaypwd_submit");
        assertTrue(phone.waitFor(() -> phone.top() instanceof UserSetActivity
                && "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        phone.tap("activity_usercenter_openpaypwd"); // the pay password asked for: still on after a new sign-in
        // Lets 1000 ms pass after the switch is tapped, before leaving the page.
        phone.pass(1000);
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        // The login password is still the original member123, because this test changes only the
        // pay password.
        signInAgain(phone, SignedIn.MEMBER, "member123");
        phone.tap("shop");
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        phone.tap("view_slidingmenu_codeview");
        assertTrue(phone.waitFor(() -> phone.top() instanceof UserSetActivity, 5000));
        assertTrue(((CompoundButton) phone.top().findViewById(R.id.activity_usercenter_openpaypwd)).isChecked());
        phone.back();

        phone.tap("view_homeage_code");
        // The message settings list one row per store; the page is awaited by its store name.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewMessageSettingActivity
                && phone.screen().contains("Green Leaf Cafe (East)"), 5000));
        // At first every switch is on: at least one [checked] and no [unchecked] anywhere on the
        // screen.
        assertTrue(phone.screen(), phone.screen().contains("[checked]") && !phone.screen().contains("[unchecked]"));
        phone.tap("listview_msgsettinglist_item_switchbutton");
        phone.pass(1000);
        phone.back();
        phone.tap("view_homeage_code");
        // After the page is reopened, the switch turned off must still read [unchecked].
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewMessageSettingActivity
                && phone.screen().contains("[unchecked]"), 5000));
        // Counts occurrences of the marker. Split with limit -1 keeps trailing empty parts, so
        // text holding one marker splits into 2 parts, giving 1. Only the switch that was tapped
        // may be off.
        assertEquals(1, phone.screen().split("\\[unchecked\\]", -1).length - 1);
    }
}
