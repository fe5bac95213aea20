package wxsh.storeshare.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/** Job 23: the goods module lists the store's goods; an edited product is saved and shown under its new name and price. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobTest {

    @Test
    public void editsAProductAndListsIt() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "商品管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity
                && phone.screen().contains("Latte") && phone.screen().contains("Cheesecake"), 8000));
        phone.tap("Latte");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductEditActivity, 3000));
        phone.type("activity_productedit_productname", "Flat white");
        phone.type("activity_productedit_price", "30");
        phone.tap("activity_productedit_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity && phone.screen().contains("Flat white") && phone.screen().contains("30元"), 8000));
        assertFalse(phone.screen().contains("Latte"));
    }
}
