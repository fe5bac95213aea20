package wxsh.storeshare.ui.clientnew;

import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.RechargeBillDetialsActivity;

/**
 * Member messages: the list from the stand-in's records; a tap marks it read and opens the
 * recharge bill. A tall screen, so that the list under the member bottom bar gets rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberMessagesJobTest {

    @Test
    public void rechargeMessageOpensItsBillAndIsReadAfterwards() throws Exception {
        Phone phone = SignedIn.member();
        phone.tap("marketing");
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyMessageActivity, 5000));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Top up 100 get 20"), 5000));
        assertTrue(phone.screen().contains("未阅读"));
        phone.tap("Top up 100 get 20");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof RechargeBillDetialsActivity, 5000));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("RC1001"), 5000));
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("已阅读"), 5000));
    }
}
