package wxsh.storeshare.ui.clientnew.user;

import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.clientnew.NewMyAccountActivity;

/** Job 56, my orders: the member's online orders from the stand-in, under the "all" tab. */
@RunWith(RobolectricTestRunner.class)
public class MemberOrdersJobTest {

    @Test
    public void allOrdersAreListed() throws Exception {
        Phone phone = SignedIn.member();
        phone.tap("shop");
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        phone.tap("order_btn_all");
        assertTrue(phone.waitFor(() -> phone.top() instanceof MyOrderMainActivity, 5000));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Latte"), 5000));
    }
}
