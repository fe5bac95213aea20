/*
 * Checks that signing in as staff asks for BDService. It then runs that service by hand on the
 * same intent, with a location set through a system property, and reads the result back from
 * AppSession.
 */
package wxsh.storeshare.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.util.AppSession;

/** Background location: sign-in starts BDService, whose fixes land in the session as WGS84. */
@RunWith(RobolectricTestRunner.class)
public class BDServiceJobTest {

    /**
     * Captured when the test instance is made, before the test changes it, so restoreLocation can
     * put back whatever was there.
     */
    private final String startLocation = System.getProperty("storeshare.location");

    @After
    public void restoreLocation() {
        // clearProperty is needed when there was no value, since System.setProperty rejects a null
        // value.
        if (startLocation == null) System.clearProperty("storeshare.location");
        else System.setProperty("storeshare.location", startLocation);
    }

    @Test
    public void signInStartsTheServiceWhichStoresTheFix() throws Exception {
        System.setProperty("storeshare.location", "31.3050,120.6250");
        SignedIn.staff();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(BDService.class.getName(), started.getComponent().getClassName());

        // Flags 0 and start id 1, as for a first start. Idling the main looper then runs work the
        // service posted, before the session is read.
        Robolectric.buildService(BDService.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // bd09 -> WGS84 moves a point by well under 0.02 degrees here
        assertEquals(31.3050, AppSession.getInstance().getLatitude(), 0.02);
        assertEquals(120.6250, AppSession.getInstance().getLongitude(), 0.02);
    }
}
