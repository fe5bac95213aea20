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
import wxsh.storeshare.util.AppSession;

/** Job 54, member profile: a new name and birthday saved on the stand-in and shown on the account page; a blank name is refused; the security page opens as the member's settings are. */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileJobTest {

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
        phone.type("nameET", "王 美玲");
        phone.tap("birthdayLL");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.pass(100);
        assertEquals("1990-3-15", phone.text("birthdayTV"));
        phone.tap("saveBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        assertEquals("王 美玲", phone.text("text_activity_nameview"));
        assertEquals("1990-03-15", phone.text("activity_usercenter_birthday"));
    }

    @Test
    public void securitySettingsOpenWithoutSwitchingAnything() throws Exception {
        Phone phone = SignedIn.member();
        phone.tap("shop");
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        phone.tap("view_slidingmenu_codeview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserSetActivity, 5000));
        phone.pass(2000);
        String screen = phone.screen();
        assertFalse(screen, screen.contains("toast:"));
        Member member = AppSession.getInstance().getCurrentMember();
        assertEquals(member.getIs_confirm() == 1, ((CompoundButton) phone.top().findViewById(R.id.activity_usercenter_opendeal)).isChecked());
        assertEquals(member.getIs_inputpwd() == 1, ((CompoundButton) phone.top().findViewById(R.id.activity_usercenter_openpaypwd)).isChecked());
    }

    @Test
    public void blankNameIsRefusedAndTheFormStays() throws Exception {
        Phone phone = openProfileForm();
        phone.type("nameET", "   ");
        phone.tap("saveBtn");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof ChangeMemberInfoActivity);
    }
}
