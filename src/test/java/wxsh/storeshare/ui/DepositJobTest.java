package wxsh.storeshare.ui;

import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/** Job 29: the deposit module lists the members' requests waiting for confirmation from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DepositJobTest {

    @Test
    public void listsWaitingRequests() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "寄存");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DepositMessageActivity
                && phone.screen().contains("Li asks to top up 100 on the card"), 8000));
    }
}
