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

/** Job 21: the card module lists the store's card types; an edited card type is saved and listed under its new name, with its typed discount. */
@RunWith(RobolectricTestRunner.class)
public class CardTypesJobTest {

    @Test
    public void editsACardType() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "会员卡");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity
                && phone.screen().contains("Gold card") && phone.screen().contains("Silver card"), 8000));
        phone.tap("Gold card");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardAddEditActivity, 3000));
        phone.type("activity_card_addedit_cardname", "Platinum card");
        phone.type("activity_card_addedit_discount", "8.5");
        phone.tap("activity_card_addedit_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity && phone.screen().contains("Platinum card"), 8000));
        assertFalse(phone.screen().contains("Gold card"));
        phone.tap("Platinum card");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardAddEditActivity, 3000));
        assertEquals("8.5", phone.text("activity_card_addedit_discount"));
    }
}
