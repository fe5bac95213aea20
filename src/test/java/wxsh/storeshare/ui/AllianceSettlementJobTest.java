package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/**
 * Job 37, alliance settlement: shop module 103 opens ShopBillActivity on the store's first
 * statement group, with what the partners owe less what the store owes as the open balance.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceSettlementJobTest {

    @Test
    public void groupShowsTheOpenBalanceWithItsPartners() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "财务结算");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopBillActivity
                && phone.screen().contains("view_verification_headview_balancepayments"), 10000));
        assertEquals("Lake Road alliance", phone.text("activity_shopbill_tradarea"));
        assertEquals("130.25元", phone.text("view_verification_headview_balancepayments"));
        assertEquals("150.50元", phone.text("view_verification_headview_accept"));
        assertEquals("20.25元", phone.text("view_verification_headview_pay"));
    }
}
