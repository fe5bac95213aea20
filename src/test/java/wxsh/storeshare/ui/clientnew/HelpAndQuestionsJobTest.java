package wxsh.storeshare.ui.clientnew;

import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.clientnew.carddetail.FeedBackActivity;

/** Help: common questions from the stand-in's records, then feedback sent, which closes the form. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndQuestionsJobTest {

    @Test
    public void questionsAreListedAndFeedbackIsSent() throws Exception {
        Phone phone = SignedIn.member();
        phone.tap("shop");
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewMyAccountActivity, 5000));
        phone.tap("activity_homeage_question");
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewCommonQuestionActivity, 5000));
        // The questions arrive after the screen opens, so the test waits for the text instead of
        // checking once.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("How do I add a card?"), 5000));
        phone.tap("activity_commonquestion_feedback");
        assertTrue(phone.waitFor(() -> phone.top() instanceof FeedBackActivity, 5000));
        phone.type("activity_feedback_input", "Please open on Sundays");
        phone.tap("activity_feedback_sendview");
        // Returning to the question list is the only sign checked that the feedback was sent.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewCommonQuestionActivity, 5000));
    }
}
