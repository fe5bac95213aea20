package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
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

/** Job 24: the staff module lists the store's staff, and a new staff member with a picked role is saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class StaffJobTest {

    @Test
    public void addsAStaffMemberWithARole() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "员工管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ManagerActivity && phone.screen().contains("Wang"), 8000));
        phone.tap("activity_manager_add");
        assertTrue(phone.screen(), phone.top() instanceof ManagerInfoEditActivity);
        phone.type("activity_manager_infoedit_contactnumber", "13700000003");
        phone.type("activity_manager_infoedit_nickname", "Zhao");
        phone.type("activity_manager_infoedit_jobnumber", "A003");
        phone.tap("activity_manager_infoedit_management");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof GroupSelectedActivity && phone.screen().contains("收银员"), 8000));
        phone.tap("收银员");
        phone.tap("activity_groupselected_saveview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ManagerInfoEditActivity, 3000));
        phone.tap("activity_manager_infoedit_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ManagerActivity && phone.screen().contains("Zhao"), 8000));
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
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_group), ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screen(), phone.top() instanceof ManagerInfoEditActivity);
    }
}
