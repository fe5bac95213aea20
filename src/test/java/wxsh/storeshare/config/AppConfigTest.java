/*
 * Checks that every URL AppConfig hands out is built from the server named by the
 * storeshare.server system property, which is read after StandIn.restart. For each of the server
 * types 0, 1 and 2, the base and agent URLs must be the server plus /api, and the API host must be
 * the bare server. With type 1, the dev API, cached, pay and activity hosts follow the same two
 * patterns.
 */
package wxsh.storeshare.config;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.StandIn;

/** The setting storeshare.server sends every host the app names to this machine. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void everyHostIsTheSettingsServerWithItsOwnPath() throws IOException {
        StandIn.restart();
        String server = System.getProperty("storeshare.server");
        AppConfig config = AppConfig.getInstance();
        // The loop shows that the server type does not change the host: each of the three types
        // gives the same three URLs.
        for (int type = 0; type < 3; type++) {
            config.setServerType(type);
            assertEquals(Arrays.asList(server + "/api", server + "/api", server),
                    Arrays.asList(config.getBaseUrl(), config.getAgentUrl(), AppConfig.getApiHost()));
        }
        config.setServerType(1);
        assertEquals(Arrays.asList(server + "/api", server, server, server + "/api"),
                Arrays.asList(AppConfig.devApiUrl, AppConfig.getCachedUrl(), AppConfig.getPayHost(),
                        AppConfig.getActivityHost()));
    }
}
