package wxsh.storeshare.ui.applyjoinin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.MainActivity;
import wxsh.storeshare.ui.MarketingV3Activity;
import wxsh.storeshare.ui.speakertrumpet.SpeakerMainActivity;

/**
 * Sign-up and speaker campaign lists: marketing tab -> sign-ups, each tab lists only its own
 * campaigns, a campaign's details show who signed up and who checked in; the speaker
 * list's tabs filter the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpCampaignJobTest {

    @Test
    public void publishedSignUpShowsItsSignUpsAndSpeakerTabsFilter() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketApply");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ApplyMainActivity, 10000));
        phone.tap("未发布");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Cake tasting night")
                && !phone.screen().contains("Latte art class"), 10000));

        phone.tap("发布中");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Latte art class"), 10000));
        assertFalse(phone.screen(), phone.screen().contains("Cake tasting night"));
        phone.tap("applyDetailBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ApplySignDetailActivity
                && phone.screen().contains("Zhao"), 10000));
        assertEquals("已有2位报名者 签到1位", phone.text("infoApplySignTV"));
        assertTrue(phone.screen(), phone.screen().contains("\"Li\""));

        phone.back();
        // the list reloads on resume under a loading dialog, which a back would only close
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ApplyMainActivity
                && !phone.screen().contains("-- dialog"), 10000));
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MainActivity, 10000));
        phone.pass(1000);
        phone.tap("marketingLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MarketingV3Activity, 10000));
        phone.tap("marketSpeaker");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SpeakerMainActivity, 10000));
        phone.tap("发布中");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("New winter menu")
                && !phone.screen().contains("Holiday hours draft"), 10000));
        assertFalse(phone.screen(), phone.screen().contains("您还没有小喇叭呢")); // no empty notice over a full list
        phone.tap("未发布");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Holiday hours draft")
                && !phone.screen().contains("New winter menu"), 10000));
    }
}
