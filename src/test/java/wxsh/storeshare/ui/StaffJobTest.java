/*
 * Covers the staff and role screens with a signed-in staff Phone, each test opening its module
 * from the shop tab by label. Roles and permissions are tapped and read by their on-screen labels,
 * so these must match the app's text. The private ticked helper reads the screen dump line by
 * line, relying on a permission's checkbox state showing on the line right after the line ending
 * in its quoted name.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/**
 * The staff module lists the store's staff, and a new staff member with a picked role is
 * saved, listed and edited in place; a permission ticked for a role is kept when the role's permissions are opened
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffJobTest {

    @Test
    public void addsAStaffMemberWithARole() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "员工管理");
        // The seeded staff member Wang on screen marks the list as loaded.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ManagerActivity && phone.screen().contains("Wang"), 8000));
        phone.tap("activity_manager_add");
        assertTrue(phone.screen(), phone.top() instanceof ManagerInfoEditActivity);
        phone.type("activity_manager_infoedit_contactnumber", "13700000003");
        phone.type("activity_manager_infoedit_nickname", "Zhao");
        phone.type("activity_manager_infoedit_jobnumber", "A003");
        phone.tap("activity_manager_infoedit_management");
        // The role picker fills from a load, so the wait is for the role's label before it is
        // tapped.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof GroupSelectedActivity && phone.screen().contains("收银员"), 8000));
        phone.tap("收银员");
        phone.tap("activity_groupselected_saveview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ManagerInfoEditActivity, 3000));
        phone.tap("activity_manager_infoedit_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ManagerActivity && phone.screen().contains("Zhao"), 8000));
        phone.tap("Zhao"); // edited, the staff member is saved in place
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ManagerInfoEditActivity && "Zhao".equals(phone.text("activity_manager_infoedit_nickname")), 8000));
        phone.type("activity_manager_infoedit_nickname", "Zhao Min");
        phone.tap("activity_manager_infoedit_submit");
        // Quoting the name makes it match whole text, so "Zhao" does not also match "Zhao Min";
        // the assertFalse then shows the edit replaced the record instead of adding a second one.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ManagerActivity && phone.screen().contains("\"Zhao Min\""), 8000));
        assertFalse(phone.screen(), phone.screen().contains("\"Zhao\""));
    }

    @Test
    public void aNewStaffMemberNeedsARole() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "员工管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ManagerActivity && phone.screen().contains("Wang"), 8000));
        phone.tap("activity_manager_add");
        phone.type("activity_manager_infoedit_contactnumber", "13700000003");
        phone.type("activity_manager_infoedit_nickname", "Zhao");
        phone.type("activity_manager_infoedit_jobnumber", "A003");
        phone.tap("activity_manager_infoedit_submit");
        // Without a role the submit is refused: the latest toast must be the empty_group text and
        // the editor stays on top, checked at once with no wait.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_group), ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screen(), phone.top() instanceof ManagerInfoEditActivity);
    }

    @Test
    public void ticksARolesPermission() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "角色管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ManagerActivity && phone.screen().contains("收银员"), 8000));
        // The menu entry is found through its string resource, so the test follows the app's
        // wording.
        String permissions = RuntimeEnvironment.getApplication().getString(R.string.dialog_text_modifycompetence);
        phone.tap("收银员");
        phone.tap(permissions);
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CompetenceActivity && phone.screen().contains("会员管理"), 8000));
        // The starting state: 会员卡记录 ticked, 会员管理 not.
        assertTrue(phone.screen(), ticked(phone, "会员卡记录") && !ticked(phone, "会员管理"));
        phone.tap("会员管理");
        phone.tap("activity_competence_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ManagerActivity, 8000));
        phone.tap("收银员");
        phone.tap(permissions);
        // Reopening reloads the permissions, so the wait is for the new tick to show.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CompetenceActivity && ticked(phone, "会员管理"), 8000));
        // The earlier tick must be kept and an untouched permission must still be unticked.
        assertTrue(phone.screen(), ticked(phone, "会员卡记录") && !ticked(phone, "库存管理"));
    }

    /** Whether the box on the permission row showing this name is ticked. */
    private static boolean ticked(Phone phone, String name) {
        // The loop stops one line short of the end, so lines[i + 1] always exists.
        String[] lines = phone.screen().split("\n");
        for (int i = 0; i + 1 < lines.length; i++) {
            // The quoted name must end the line, so a longer name containing it does not match;
            // the first matching line decides.
            if (lines[i].endsWith("\"" + name + "\"")) {
                return lines[i + 1].endsWith("[checked]");
            }
        }
        // A name not found, or found only on the last line, counts as unticked.
        return false;
    }
}
