package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/** Job 36, store bills: shop module 101 opens BillActivity with the day's consumption totals from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreBillsJobTest {

    @Test
    public void consumptionBillShowsTheStoresTotals() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "消费账单");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof BillActivity
                && "186.50".equals(phone.text("fragment_bill_consum_lumpMoney")), 10000));
        System.out.println("EF36 " + phone.screen());
        assertEquals("1320.00元", phone.text("fragment_bill_consum_details_week_num"));
    }
}
