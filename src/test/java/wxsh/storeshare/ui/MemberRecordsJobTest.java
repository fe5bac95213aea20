package wxsh.storeshare.ui;

import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/** Job 26: from a member's file, the points record lists the member's point changes from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberRecordsJobTest {

    @Test
    public void memberFileOpensThePointsRecord() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "会员管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserInfoActivity && phone.screen().contains("Li"), 8000));
        phone.tap("Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberDetialsActivity
                && phone.screen().contains("activity_memberdetials_integralView"), 8000));
        phone.tap("activity_memberdetials_integralView");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralMemberDetialsListActivity && phone.screen().contains("Points for purchase B1001"), 8000));
    }
}
