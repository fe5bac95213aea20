/*
 * Drives one signed-in staff session through the operator authorisation screens by view id and
 * visible text, checking the screen after each step. The single test makes a round trip: a pending
 * request from Ma Partners is agreed to, then reopened and found to offer no action, then the
 * store's own authorisation is cancelled from the BD operations screen, and finally the same
 * request is agreed to again. Each wait checks the top activity and that the progress dialog's id
 * has left the screen dump before any text is read. The steps must keep this order, because each
 * one depends on the state the one before it left.
 */
package wxsh.storeshare.ui.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.SignedIn;

/**
 * Operator authorisation: marketing tab -> BD operations -> requests; agreeing to a pending
 * request makes it the store's own authorisation, and reopening the request offers no action; the
 * own authorisation, cancelled, leaves the empty notice alone on its screen, and its request can be
 * agreed to again.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorAuthorisationJobTest {

    @Test
    public void agreedRequestBecomesTheStoresAuthorisation() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketOperator");
        phone.tap("applyListConst");
        // Waits up to ten seconds for the request list to show the requester's row; passing
        // phone.screen() as the message prints the screen dump if the wait times out.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OperatorApplyListActivity
                && phone.screen().contains("Ma Partners"), 10000));

        phone.tap("Ma Partners");
        // The request opens on the same screen class as the store's own authorisation, and the 1年
        // term on yearBtn shows that its details have loaded.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OperatorMyAuthActivity
                && "1年".equals(phone.text("yearBtn")), 10000));
        // On a pending request the cancel button carries the agree label, so one view id serves
        // both actions and its label tells which one a tap takes.
        assertEquals("同意授权", phone.text("cancelAuthBtn"));
        phone.tap("cancelAuthBtn");
        phone.pass(500);
        // 确定 confirms the dialog raised by the tap, and the half-second pass above gives that
        // dialog time to show.
        phone.tap("确定");
        // Success is read from the title switching to 我的授权 with the progress dialog gone, not from
        // the activity class, which does not change.
        assertTrue(phone.screen(), phone.waitFor(() -> "我的授权".equals(phone.text("commonbar_title"))
                && !phone.screen().contains("view_myprogressdialog"), 10000));
        assertEquals("1年", phone.text("yearBtn"));
        // ShadowToast keeps the last toast shown, so this reads the confirmation of the agree
        // call.
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OperatorApplyListActivity
                && !phone.screen().contains("view_myprogressdialog"), 10000));
        phone.tap("Ma Partners");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OperatorMyAuthActivity
                && !phone.screen().contains("view_myprogressdialog"), 10000));
        assertEquals("1年", phone.text("yearBtn"));
        // An agreed request offers no action: the button's id is absent from the whole screen
        // dump.
        assertFalse(phone.screen(), phone.screen().contains("cancelAuthBtn"));

        // the store's own authorisation, cancelled: the empty notice shows, none of its details or buttons
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OperatorApplyListActivity
                && !phone.screen().contains("view_myprogressdialog"), 10000));
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof BDOperatorActivity, 5000));
        phone.tap("myAuthConst");
        // Opened from myAuthConst, the same screen now shows the store's own authorisation, whose
        // button reads 取消授权.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OperatorMyAuthActivity
                && "取消授权".equals(phone.text("cancelAuthBtn")) && !phone.screen().contains("view_myprogressdialog"), 10000));
        phone.tap("cancelAuthBtn");
        phone.pass(500);
        phone.tap("确定");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("opEmptyAuthText")
                && !phone.screen().contains("view_myprogressdialog"), 10000));
        // Once cancelled, only the empty notice remains: neither the term button nor any opAuth
        // view may be in the dump.
        assertFalse(phone.screen(), phone.screen().contains("yearBtn") || phone.screen().contains("opAuth"));

        // the cancelled request offers 同意授权 again, and agreeing to it is taken
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof BDOperatorActivity, 5000));
        phone.tap("applyListConst");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OperatorApplyListActivity
                && phone.screen().contains("Ma Partners") && !phone.screen().contains("view_myprogressdialog"), 10000));
        phone.tap("Ma Partners");
        // The request behind the cancelled authorisation is pending again, so its button reads
        // 同意授权 once more.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OperatorMyAuthActivity
                && "同意授权".equals(phone.text("cancelAuthBtn")) && !phone.screen().contains("view_myprogressdialog"), 10000));
        phone.tap("cancelAuthBtn");
        phone.pass(500);
        phone.tap("确定");
        // Here the button leaving the dump marks the agree call as done, since an agreed request
        // shows no button.
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("cancelAuthBtn")
                && !phone.screen().contains("view_myprogressdialog"), 10000));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1年", phone.text("yearBtn"));
    }
}
