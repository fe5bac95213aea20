package wxsh.storeshare.ui.paymentcenter;

import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/** Job 44, payment center: shop module 303, once the permission check passes, shows the petty-cash balance. */
@RunWith(RobolectricTestRunner.class)
public class PaymentCenterJobTest {

    @Test
    public void paymentCenterShowsThePettyCashBalance() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收款中心");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PaymentCenterMainActivity
                && "余额:¥88.50".equals(phone.text("payment_center_backup_money_value")), 10000));
        System.out.println("EF44 " + phone.screen());
    }
}
