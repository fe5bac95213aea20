package wxsh.storeshare.ui.clientnew.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.clientnew.NewMyAccountActivity;

/** My orders: the member's online orders from the stand-in, under the "all" tab, and the account page's other order buttons. */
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
        ViewPager tabs = phone.top().findViewById(R.id.main_tab_content);
        assertFalse(phone.screen(), tabs.getChildAt(0).findViewById(R.id.order_emtpy_text).isShown()); // no empty notice over the orders

        // every order button the account page shows opens the order list on one of its tabs
        phone.back();
        for (String button : new String[]{"order_btn_needpay", "order_btn_needfinish", "order_btn_finished", "order_btn_had_get_express"}) {
            assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
            if (phone.screen().contains(button)) {
                phone.tap(button);
                assertTrue(button, phone.waitFor(() -> phone.top() instanceof MyOrderMainActivity, 5000));
                phone.back();
            }
        }
    }
}
