package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.util.AppSession;

/**
 * Job 58, old settings centre (started by intent, as nothing starts it): the login-SMS switch is
 * saved on the stand-in, and the screen shows it on again when it is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSettingsCentreJobTest {

    @Test
    public void loginSmsSwitchIsSaved() throws Exception {
        Phone phone = SignedIn.staff();
        phone.top().startActivity(new Intent(phone.top(), SafetyActivity.class));
        assertTrue(phone.waitFor(() -> phone.top() instanceof SafetyActivity, 5000));
        assertTrue(phone.waitFor(() -> AppSession.getInstance().getCardAppInfo() != null, 5000));
        assertFalse(loginSmsSwitch(phone).isChecked());
        phone.tap("activity_safety_msgwarn");
        assertTrue(phone.waitFor(() -> AppSession.getInstance().getCardAppInfo().getLoginSms() == 1, 5000));
        phone.tap("activity_safety_backview");
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 5000));
        AppSession.getInstance().setCardAppInfo(null);
        phone.top().startActivity(new Intent(phone.top(), SafetyActivity.class));
        assertTrue(phone.waitFor(() -> AppSession.getInstance().getCardAppInfo() != null, 5000));
        assertEquals(1, AppSession.getInstance().getCardAppInfo().getLoginSms());
        assertTrue(loginSmsSwitch(phone).isChecked());
    }

    private static CompoundButton loginSmsSwitch(Phone phone) {
        return (CompoundButton) phone.top().findViewById(R.id.activity_safety_msgwarn);
    }
}
