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
 * Job 36, store bills: shop module 101 opens BillActivity with the day's consumption totals from the
 * stand-in; its detail list sums the store's orders (a refund counts against them), and a phone
 * typed into its search keeps that member's bills and their sum.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBillsJobTest {

    @Test
    public void consumptionBillsAreListedAndSummed() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "消费账单");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof BillActivity
                && "186.50".equals(phone.text("fragment_bill_consum_lumpMoney")), 10000));
        assertEquals("1320.00元", phone.text("fragment_bill_consum_details_week_num"));

        phone.tap("fragment_bill_consum_detailsview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof BillConsumDetialsListActivity
                && "47.00".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        phone.type("activity_billconsumdetials_searchinfo", "13900000002");
        phone.tap("activity_billconsumdetials_searchBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> "75.00".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
    }
}
