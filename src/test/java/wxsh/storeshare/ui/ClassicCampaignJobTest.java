package wxsh.storeshare.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;

/** Job 57, classic campaigns (no caller: opened by intent): the campaign list from the stand-in, then a campaign's detail. */
@RunWith(RobolectricTestRunner.class)
public class ClassicCampaignJobTest {

    @Test
    public void campaignListOpensACampaign() throws Exception {
        Phone phone = SignedIn.staff();
        phone.top().startActivity(new Intent(phone.top(), ActiveNewActivity.class));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveNewActivity
                && phone.screen().contains("Lunar New Year red packets"), 10000));

        phone.tap("Lunar New Year red packets");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveNewDetialsActivity
                && "Lunar New Year red packets".equals(phone.text("activity_activenewdetials_title")), 10000));
    }
}
