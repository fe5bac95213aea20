/*
 * Signs in as staff, writes a crash log into the app's files directory and sends the report action
 * to the app's package. It then waits for the file to vanish as the sign that the upload finished.
 */
package wxsh.storeshare.server.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import console.Phone;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.util.FileUtil;

/** Log report: the report broadcast uploads the crash log, which is deleted once the server took it. */
@RunWith(RobolectricTestRunner.class)
public class LogReportJobTest {

    @Test
    public void reportBroadcastUploadsThenDeletesTheLog() throws Exception {
        Phone phone = SignedIn.staff();
        Application app = RuntimeEnvironment.getApplication();
        File log = new File(app.getFilesDir(), "exception.log");
        FileUtil.writeToFile(log.getPath(), "2026-12-01 10:00 java.lang.IllegalStateException: boom");
        Intent report = new Intent("wxsh.storeshare.server.report.notify.reportlog");
        report.setPackage(app.getPackageName());
        app.sendBroadcast(report);
        // The file's disappearance is the only thing checked; the upload itself is seen only
        // through it.
        assertTrue(phone.waitFor(() -> !log.exists(), 10000));
        assertFalse(log.exists());
    }
}
