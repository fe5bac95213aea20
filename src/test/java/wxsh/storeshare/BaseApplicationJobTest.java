/*
 * Under Robolectric, checks that the manifest's application class ran its start-up: it registered
 * itself as BaseApplication's instance, set the default time zone to GMT+08:00, and filled
 * AppSession with the package name and screen width. It then passes an uncaught exception to the
 * default handler and expects its message in exception.log.
 */
package wxsh.storeshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wxsh.storeshare.server.report.LogFileStore;
import wxsh.storeshare.util.AppSession;

/** Start-up and crash handling of the application class the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationJobTest {

    @Test
    public void startsUpThenLogsACrash() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
        assertEquals("GMT+08:00", TimeZone.getDefault().getID());
        assertEquals(app.getPackageName(), AppSession.getInstance().getPackageName());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, AppSession.getInstance().getDisplayWidth());

        // The old log is deleted first, so the contains check can only match this crash.
        new File(app.getFilesDir(), "exception.log").delete();
        // the crash reporter chains to the app's handler
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // LogFileStore reads the file back from the app's files directory.
        assertTrue(LogFileStore.getInstance().readFile("exception.log", app).contains("boom"));
    }
}
