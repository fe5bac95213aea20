/*
 * Signs in as staff, opens the card module from the shop tab, and drives ListActivity and
 * CardAddEditActivity by view ids and visible names. Each test ends by reopening what it saved and
 * reading the fields back, so a value that saves but loads wrong still fails.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/**
 * The card module lists the store's card types; an edited card type is saved and listed
 * under its new name, with its typed discount; a new card type with a picked card face and its
 * discount is listed again on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTypesJobTest {

    @Test
    public void editsACardType() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "会员卡");
        // Both seeded names must appear before any tap, since the list fills only after its
        // request returns.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity
                && phone.screen().contains("Gold card") && phone.screen().contains("Silver card"), 8000));
        phone.tap("Gold card");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardAddEditActivity, 3000));
        assertEquals("9.5", phone.text("activity_card_addedit_discount")); // the store keeps 0.95
        phone.type("activity_card_addedit_cardname", "Platinum card");
        // The 8.5 typed here must read back as 8.5 after saving and reopening, so the conversion
        // between the shown value and the kept value is checked in both directions.
        phone.type("activity_card_addedit_discount", "8.5");
        phone.tap("activity_card_addedit_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity && phone.screen().contains("Platinum card"), 8000));
        // The old name must be gone, so the edit replaced the card type instead of adding a second
        // one.
        assertFalse(phone.screen().contains("Gold card"));
        phone.tap("Platinum card");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardAddEditActivity, 3000));
        assertEquals("8.5", phone.text("activity_card_addedit_discount"));
    }

    @Test
    public void addsACardTypeWithAFace() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "会员卡");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity && phone.screen().contains("Gold card"), 8000));
        // The list's right header view opens the add form directly, so the next check needs no
        // wait.
        phone.tap("activity_list_rightview");
        assertTrue(phone.screen(), phone.top() instanceof CardAddEditActivity);
        phone.type("activity_card_addedit_cardname", "Jade card");
        phone.type("activity_card_addedit_discount", "9.2");
        phone.type("activity_card_addedit_desc", "For regulars");
        // The face picker is itself a ListActivity, so the wait also requires the face name Forest
        // to be listed.
        phone.tap("activity_card_addedit_mode");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity && phone.screen().contains("Forest"), 8000));
        phone.tap("Forest");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardAddEditActivity, 3000));
        // The picked face's name is shown back on the form's mode field.
        assertEquals("Forest", phone.text("activity_card_addedit_mode"));
        phone.tap("activity_card_addedit_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity && phone.screen().contains("Jade card"), 8000));
        phone.back(); // to the shop tab, and into the card module again
        ShopModules.open(phone, "会员卡");
        // Reached through a new opening of the module rather than the earlier list, so the form
        // below is filled again for the saved card type.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity && phone.screen().contains("Jade card"), 8000));
        phone.tap("Jade card");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardAddEditActivity, 3000));
        assertEquals("Forest", phone.text("activity_card_addedit_mode"));
        assertEquals("9.2", phone.text("activity_card_addedit_discount"));
    }
}
