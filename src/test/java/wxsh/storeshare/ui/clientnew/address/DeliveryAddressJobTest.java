/*
 * Drives the member's address book. openFilledForm goes from the account tab to the add form and
 * fills in the consignee, the given mobile number and the street. It then turns the three area
 * wheels to 江苏省, 苏州市 and 昆山市. The tests save and then watch both the list and AppDataCache's
 * default address. They cover saving, editing and deleting a row; clearing the cached default when
 * its address is deleted; keeping track of the default when a row above it goes; and refusing a
 * number that is not a mobile number before any save.
 */
package wxsh.storeshare.ui.clientnew.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.ui.clientnew.NewMyAccountActivity;

/** Delivery addresses: a new address (its area turned on the wheels) saved on the stand-in, listed, edited in place and deleted, also after reopening; a deleted default address is the default no more; a bad mobile number is refused. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressJobTest {

    /** From the account tab to the new-address form, with the contact, street and region filled in. */
    private static Phone openFilledForm(String phoneNumber) throws Exception {
        Phone phone = SignedIn.member();
        phone.tap("shop");
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        phone.tap("my_account_address");
        assertTrue(phone.waitFor(() -> phone.top() instanceof AddressManagerListActivity, 5000));
        phone.tap("address_m_add");
        assertTrue(phone.waitFor(() -> phone.top() instanceof AddressAddActivity, 5000));
        phone.type("address_edit_consignee", "Li");
        // The number comes from the caller, so the refusal test can pass a bad one through the
        // same path.
        phone.type("address_edit_phone", phoneNumber);
        phone.type("address_edit_street", "9 Pine Road");
        phone.tap("address_add_location"); // the area's wheels: province, city, district
        // Each set call takes the value a wheel shows and the value wanted: province first, then
        // city, then district.
        phone.set("北京市", "江苏省");
        phone.set("南京市", "苏州市");
        phone.set("姑苏区", "昆山市");
        phone.tap("address_citypicker_confirm");
        return phone;
    }

    @Test
    public void newAddressIsSavedAndListed() throws Exception {
        Phone phone = openFilledForm("13900000002");
        phone.tap("address_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AddressManagerListActivity, 5000));
        // The list shows province, city, district and street joined with no separators.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("江苏省苏州市昆山市9 Pine Road"), 5000));
        phone.tap("sr_model_item_edit_action");
        assertTrue(phone.waitFor(() -> phone.top() instanceof AddressAddActivity, 5000));
        phone.type("address_edit_street", "12 Elm Street");
        phone.tap("address_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AddressManagerListActivity
                && phone.screen().contains("12 Elm Street"), 5000));
        assertFalse(phone.screen(), phone.screen().contains("9 Pine Road"));
        // Exactly one name row remains, so the edit replaced the address rather than adding a
        // second one.
        assertEquals(1, phone.screen().split("sr_model_item_name", -1).length - 1);
        phone.tap("sr_model_item_delete_action");
        // 确定 confirms the delete dialog.
        phone.tap("确定");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("12 Elm Street"), 5000));
        phone.back();
        phone.tap("my_account_address");
        assertTrue(phone.waitFor(() -> phone.top() instanceof AddressManagerListActivity, 5000));
        // After the list is reopened, 1000 ms pass, so the check for no rows is not made while it
        // is still loading.
        phone.pass(1000);
        assertFalse(phone.screen(), phone.screen().contains("sr_model_item_name"));
    }

    @Test
    public void deletedDefaultAddressIsNoLongerTheDefault() throws Exception {
        Phone phone = openFilledForm("13900000002");
        phone.tap("address_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AddressManagerListActivity
                && phone.screen().contains("9 Pine Road"), 5000));
        phone.tap("sr_model_item_set_default_action");
        // Setting the default fills AppDataCache's address; this is awaited before the delete.
        assertTrue(phone.waitFor(() -> AppDataCache.getInstance().getAddress() != null, 5000));
        phone.tap("sr_model_item_delete_action");
        phone.tap("确定");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("9 Pine Road"), 5000));
        // Checked straight after the row disappears from the list.
        assertNull(AppDataCache.getInstance().getAddress());
    }

    @Test
    public void deletingAnAddressAboveTheDefaultKeepsTrackOfIt() throws Exception {
        Phone phone = openFilledForm("13900000002");
        phone.tap("address_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AddressManagerListActivity
                && phone.screen().contains("9 Pine Road"), 5000));
        phone.tap("address_m_add");
        assertTrue(phone.waitFor(() -> phone.top() instanceof AddressAddActivity, 5000));
        phone.type("address_edit_consignee", "Wang");
        phone.type("address_edit_phone", "13900000003");
        phone.type("address_edit_street", "7 Oak Road");
        phone.tap("address_add_location");
        // The area wheels are confirmed as they stand, without turning.
        phone.tap("address_citypicker_confirm");
        phone.tap("address_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AddressManagerListActivity
                && phone.screen().contains("7 Oak Road"), 5000));
        // '#2' picks the second row's action, which makes 7 Oak Road the default.
        phone.tap("sr_model_item_set_default_action#2");
        assertTrue(phone.waitFor(() -> AppDataCache.getInstance().getAddress() != null, 5000));
        phone.tap("sr_model_item_delete_action"); // the first address, above the default
        phone.tap("确定");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("9 Pine Road"), 5000));
        phone.tap("sr_model_item_delete_action"); // the default, now first
        phone.tap("确定");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("7 Oak Road"), 5000));
        // Null only if the default, after moving from the second row to the first, was still
        // recognised when it was deleted.
        assertNull(AppDataCache.getInstance().getAddress());
    }

    @Test
    public void notAMobileNumberIsRefusedBeforeSaving() throws Exception {
        Phone phone = openFilledForm("12345");
        phone.tap("address_save");
        // The toast is read with no wait, and the form stays open, so nothing was saved.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof AddressAddActivity);
    }
}
