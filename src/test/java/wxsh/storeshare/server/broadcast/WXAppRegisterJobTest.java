/*
 * Resolves the refresh action against the manifest and expects exactly one receiver,
 * WXAppRegister, then delivers the broadcast.
 */
package wxsh.storeshare.server.broadcast;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** WeChat app registration: WeChat's refresh broadcast reaches WXAppRegister, which registers the app. */
@RunWith(RobolectricTestRunner.class)
public class WXAppRegisterJobTest {

    @Test
    public void weChatRefreshBroadcastReachesTheRegister() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        refresh.setPackage(app.getPackageName());
        // Scoped to the app's package, so receivers of other installed packages are not counted.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(refresh, 0);
        assertEquals(1, receivers.size());
        assertEquals(WXAppRegister.class.getName(), receivers.get(0).activityInfo.name);
        // No assertion follows: the test passes as long as delivering the broadcast and idling the
        // looper run the receiver without throwing.
        app.sendBroadcast(refresh);
        ShadowLooper.idleMainLooper();
    }
}
