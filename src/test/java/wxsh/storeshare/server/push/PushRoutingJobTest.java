/*
 * Builds intents in the form the push library's PushMessageReceiver dispatches on, where
 * EXTRA_METHOD names the callback to run. It sends them to the app's package while a member is
 * signed in. The click tests follow the result on screen through Phone, and the bind test reads
 * the log lines the app writes under one tag.
 */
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.CheckOutBillDetialsActivity;
import wxsh.storeshare.ui.PushActivity;

/** Push messages: the binding is reported for the signed-in side; a clicked notification goes through MyPushMessageReceiver to PushActivity, which routes it. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingJobTest {

    /**
     * The userid in custom_content decides the routing: 3002 reaches the bill screen and 9999
     * shows nothing, so only the first matches the member signed in here.
     */
    private static void clickNotification(String userId) {
        Intent push = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra(PushMessageReceiver.EXTRA_METHOD, "onNotificationClicked");
        push.putExtra("title", "Bill paid");
        push.putExtra("description", "You paid 25.00 at Green Leaf Cafe");
        // custom_content is a JSON string carried inside the extra; type, billid, userType and
        // money travel with userid.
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
        // Confirming the dialog on PushActivity leads on to the bill's detail screen.
        phone.tap("dialog_message_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutBillDetialsActivity, 5000));
    }

    /** A member with no store, once the push service binds, is reported to the server as a member, not as staff. */
    @Test
    public void memberIsBoundAsAMember() throws Exception {
        SignedIn.member();
        Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        bind.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        bind.putExtra(PushMessageReceiver.EXTRA_METHOD, "onBind");
        bind.putExtra("channel_id", "c1");
        RuntimeEnvironment.getApplication().sendBroadcast(bind);
        ShadowLooper.idleMainLooper();
        // Passes if any logged line under that tag names the user side; other lines under the tag
        // are ignored.
        assertTrue(ShadowLog.getLogsForTag("bindSucessToServer").stream().anyMatch(log -> log.msg.contains("isUserOrStaff:user")));
    }

    @Test
    public void pushForAnotherMemberShowsNothing() throws Exception {
        Phone phone = SignedIn.member();
        clickNotification("9999");
        // A screen that should never open cannot be waited for, so the test lets a second pass and
        // then checks that nothing opened.
        phone.pass(1000);
        assertFalse(phone.screen(), phone.top() instanceof PushActivity);
        assertFalse(phone.screen().contains("You paid 25.00 at Green Leaf Cafe"));
    }
}
