package wxsh.storeshare.ui.turntable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;

/** Job 15, lucky-wheel campaigns: marketing tab -> wheel list from the stand-in -> a wheel's detail -> its winners. */
@RunWith(RobolectricTestRunner.class)
public class LuckyWheelJobTest {

    @Test
    public void listedWheelOpensItsDetailAndWinners() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketTurnTable");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Spring Wheel"), 10000));

        phone.tap("Spring Wheel");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableDetailActivity
                && "Spring Wheel".equals(phone.text("turnTableNameTV")), 10000));
        assertEquals("1", phone.text("tTLimitCountTV"));

        phone.tap("awardDetailBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableWinningDetailActivity, 10000));
    }
}
