/*
 * Each test signs in as staff with SignedIn.staff(), opens the 会员管理 module through ShopModules and
 * waits until UserInfoActivity is on top with member number 880001 on screen. Only after that wait
 * does it tap rows or views, which Phone finds by view id name or by visible text. Every waitFor
 * gets a condition and a time limit, and phone.screen() is passed as the assertion message so that
 * a failure prints the current screen. The tests share no state: each starts its own signed-in
 * phone.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/**
 * The shop tab's member module lists the store's members from the stand-in, finds one by search and opens a member's file;
 * an online card application, counted as waiting, is cancelled and listed as such.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberListJobTest {

    @Test
    public void listsMembersAndOpensTheFile() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "会员管理");
        // Waiting for 880001 as well as the activity type shows the list has been filled, not just
        // opened; tapping "Li" before that could find no row.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserInfoActivity && phone.screen().contains("880001"), 8000));
        phone.tap("Li");
        // The points value is part of the wait because the file's figures can fill in after the
        // phone number shows; the asserts below then read values that have settled.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberDetialsActivity && phone.screen().contains("13900000002")
                && "350".equals(phone.text("activity_memberdetials_integralNum")), 8000));
        assertEquals("350", phone.text("activity_memberdetials_integralNum"));
        // The balance is shown with two decimals, while the points are shown as a whole number.
        assertEquals("200.00", phone.text("activity_memberdetials_balanceNum"));
    }

    @Test
    public void editsTheMemberFile() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "会员管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserInfoActivity && phone.screen().contains("880001"), 8000));
        phone.tap("Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberDetialsActivity && phone.screen().contains("13900000002"), 8000));
        // The member's info header is what opens the edit form.
        phone.tap("view_userinfo_layout_infoview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberEditeActivity, 3000));
        // The form comes filled from the stored file, so the address is checked before anything is
        // typed.
        assertEquals("5 Hill Lane", phone.text("view_popupwindow_opennewcard_memberaddress"));
        phone.type("activity_memberedite_carsn", "SU-A1234");
        phone.type("activity_memberedite_remark", "Likes oat milk");
        phone.tap("activity_memberedite_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberDetialsActivity, 8000));
        // Going back and tapping "Li" again reloads the file, so the next wait shows that the car
        // number and remark were saved rather than just left on the form.
        phone.back();
        phone.tap("Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberDetialsActivity
                && phone.screen().contains("SU-A1234") && phone.screen().contains("Likes oat milk"), 8000));
        phone.tap("view_userinfo_layout_infoview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberEditeActivity, 3000));
        // The sign-bill switch is read after a save that never touched it, showing that the save
        // kept the right.
        CompoundButton signBill = phone.top().findViewById(R.id.activity_memberedite_sign);
        assertTrue(phone.screen(), signBill.isShown() && signBill.isChecked()); // the staff may sign bills: the right is kept
    }

    @Test
    public void onlineCardApplicationIsCancelled() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "会员管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserInfoActivity && phone.screen().contains("880001"), 8000));
        // This view on the member list opens the online card applications screen.
        phone.tap("activity_userinfo_rechargeMsgview");
        // Both applicants must be listed before the badge is read, so the count is not taken from
        // a half-loaded screen.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OpenCardMessageActivity
                && phone.screen().contains("Chen") && phone.screen().contains("Sun"), 8000));
        // the waiting tab's badge shows the count of waiting applications
        assertTrue(phone.screen(), phone.waitFor(() -> "1".equals(ReflectionHelpers.getField(phone.top().findViewById(R.id.activity_opencardmessage_waitNum), "text")), 8000));
        phone.tap("Chen");
        // The dialog's cancel button is found by its text from the app's own string resource, so
        // the tap follows the current locale.
        phone.tap(RuntimeEnvironment.getApplication().getString(R.string.dialog_text_heartcancel));
        // Success is judged by the toast from the string resource, because the screen itself need
        // not change.
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast(
                RuntimeEnvironment.getApplication().getString(R.string.sucess_cancel_opencard)), 8000));
        // Leaving and reopening the screen reloads the applications, so the cancelled tab reflects
        // the server rather than the old list.
        phone.back();
        phone.tap("activity_userinfo_rechargeMsgview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OpenCardMessageActivity && phone.screen().contains("Chen"), 8000));
        phone.tap("activity_opencardmessage_cancelview");
        // Chen now shows on the cancelled tab and Sun does not, so the tab lists only cancelled
        // applications.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Chen") && !phone.screen().contains("Sun"), 8000));
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.top().findViewById(R.id.activity_opencardmessage_waitNum).isShown(), 8000)); // none waits now
    }

    @Test
    public void searchFindsAMember() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "会员管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserInfoActivity && phone.screen().contains("880001"), 8000));
        // Tapping the search field opens a pop-up where the query is typed.
        phone.tap("fragment_memberlist_searchinfo");
        phone.type("view_popupwindow_usermembersearch_searchinfo", "Li 139"); // the app encodes the text itself, then the request again
        // The greedy (?s).* with replaceFirst drops everything up to the last "-- pop-up" marker,
        // so 880001 counts only if it shows in the pop-up's results and not in the list behind it.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().replaceFirst("(?s).*-- pop-up", "").contains("880001"), 8000));
    }

    @Test
    public void cardTypeTabFiltersTheList() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "会员管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserInfoActivity && phone.screen().contains("880001"), 8000));
        // The Silver tab hides 880001, and the Gold tab brings it back, so the list follows the
        // chosen tab each time rather than keeping its first result.
        phone.tap("Silver card");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("880001"), 8000));
        phone.tap("Gold card");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("880001"), 8000));
    }
}
