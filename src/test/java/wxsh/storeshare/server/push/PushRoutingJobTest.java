package wxsh.storeshare.server.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.CheckOutBillDetialsActivity;
import wxsh.storeshare.ui.PushActivity;

/** Job 61, push messages: a clicked notification goes through MyPushMessageReceiver to PushActivity, which routes it. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingJobTest {

    private static void clickNotification(String userId) {
        Intent push = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra(PushMessageReceiver.EXTRA_METHOD, "onNotificationClicked");
        push.putExtra("title", "Bill paid");
        push.putExtra("description", "You paid 25.00 at Green Leaf Cafe");
        push.putExtra("custom_content", "{\"type\":\"005\",\"userid\":\"" + userId
                + "\",\"billid\":\"9001\",\"userType\":\"001\",\"money\":\"25\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
    }

    @Test
    public void memberBillPushOpensTheBill() throws Exception {
        Phone phone = SignedIn.member();
        clickNotification("3002");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PushActivity, 5000));
        assertTrue(phone.screen().contains("You paid 25.00 at Green Leaf Cafe"));
        phone.tap("dialog_message_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutBillDetialsActivity, 5000));
    }

    @Test
    public void pushForAnotherMemberShowsNothing() throws Exception {
        Phone phone = SignedIn.member();
        clickNotification("9999");
        phone.pass(1000);
        assertFalse(phone.screen(), phone.top() instanceof PushActivity);
        assertFalse(phone.screen().contains("You paid 25.00 at Green Leaf Cafe"));
    }
}
