/*
 * Answers one member's feedback from the 用户反馈 module: the reply is typed and sent, the list comes
 * back without the feedback, and the replied tab shows it again.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/** A member's feedback is answered from the shop tab and moves to the replied list. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    /**
     * The exact text is used both to tap the row and to tell which list holds it.
     */
    private static final String FEEDBACK = "More cheesecake on Sundays, please";

    @Test
    public void repliedFeedbackMovesToTheRepliedList() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "用户反馈");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserFeedBackActivity && phone.screen().contains(FEEDBACK), 8000));
        phone.tap(FEEDBACK);
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserFeedBackReplyActivity, 3000));
        phone.type("activity_userfeedback_reply_replymsg", "Noted, from next week");
        phone.tap("activity_userfeedback_reply_replybtn");
        // Back on the unreplied list, the feedback must be gone.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserFeedBackActivity && !phone.screen().contains(FEEDBACK), 8000));
        phone.tap("activity_userfeedback_hasreply");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains(FEEDBACK), 8000));
    }
}
