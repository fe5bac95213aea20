/*
 * Exercises how HttpManager handles the server envelope, against StandIn (restarted before each
 * test) and against a local HttpServer. The shared callback writes success bodies into answer[0]
 * and error messages into answer[1]. getJson clears both slots, sends the request and pumps the
 * main looper until one slot is filled. The tests cover signing in again when the token has
 * expired, an ErrorCode 4 answer arriving as success, and what postForm reports through onError
 * for three kinds of failing body.
 */
package wxsh.storeshare.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.StandIn;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.PrefsUtil;

/** How HttpManager reads the server's envelope {ErrorCode, ErrorMessage, Data}. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Slot 0 receives the success body and slot 1 the error message; which slot is non-null shows
     * which way the answer went.
     */
    private final String[] answer = new String[2];

    private final HttpCallbacks.ResponseCallback<String> callback = new HttpCallbacks.ResponseCallback<String>() {
        @Override
        public void onSuccess(String result) {
            answer[0] = result;
        }

        @Override
        public void onError(String message) {
            answer[1] = message;
        }
    };

    @Before
    public void startStandIn() throws IOException {
        StandIn.restart();
    }

    /** Volley answers on the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about 5 seconds in all, idling the main
        // looper each round so that callbacks posted there run. On timeout it returns quietly and
        // leaves the failure to the assertions.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowMainLooper().idle();
        }
    }

    private void getJson(String url) throws InterruptedException {
        // Both slots are cleared first, so the wait below sees only this request's answer.
        answer[0] = answer[1] = null;
        HttpManager.getInstance(app).getJson(url, callback);
        waitFor(() -> answer[0] != null || answer[1] != null);
    }

    @Test
    public void expiredTokenSignsInAgainWithTheSavedAccount() throws Exception {
        // HttpManager is expected to sign in with this saved account and password once the server
        // rejects the expired token.
        PrefsUtil.putString(app, "account_name", "13800000001");
        PrefsUtil.putString(app, "account_pwd", "store123");
        AppSession.getInstance().setLoginToken("expired");
        HttpManager.getInstance(app).getJson(StoreApi.getInstance().memberLogin(), callback);
        // The wait ends when the token changes, which only the automatic sign-in does. The
        // original request itself ends in onError with the expired-login message, and answer[0]
        // stays null.
        waitFor(() -> !"expired".equals(AppSession.getInstance().getLoginToken()));
        assertNotEquals("expired", AppSession.getInstance().getLoginToken());
        assertEquals(Arrays.asList(null, "登录已过期，请重新登录"), Arrays.asList(answer)); // the caller hears of it

        // With the new token, the same request now succeeds, and its Data carries the signed-in
        // phone.
        getJson(StoreApi.getInstance().memberLogin());
        assertNull(answer[1]);
        assertEquals("13800000001", new JSONObject(answer[0]).getJSONObject("Data").optString("phone"));
    }

    @Test
    public void pictureCodeRequestReachesTheLoginScreen() throws Exception {
        // The failed attempt first puts StandIn in a state where the next, correct login answers
        // ErrorCode 4. That code must still reach onSuccess, so the login screen can act on it.
        getJson(StoreApi.getInstance().loginVerifyMergeV2("13800000001", "wrong", "device", ""));
        getJson(StoreApi.getInstance().loginVerifyMergeV2("13800000001", "store123", "device", ""));
        assertNull(answer[1]);
        assertEquals(4, new JSONObject(answer[0]).getInt("ErrorCode"));
    }

    @Test
    public void formErrorsReachTheCallback() throws Exception {
        final String[] body = new String[1];
        // Port 0 lets the system pick a free port. body[0] is read on every exchange, so changing
        // it between requests changes the answer.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
        // The three bodies are an inner ErrorCode 39 with Data, a top-level error carrying a
        // message, and text that is not JSON.
        String[] bodies = {"{\"ErrorCode\":39,\"Data\":{\"money\":2}}", "{\"ErrorCode\":7,\"ErrorMessage\":\"refused\"}", "<html>"};
        String[] told = new String[3];
        try {
            for (int i = 0; i < bodies.length; i++) {
                body[0] = bodies[i];
                answer[0] = answer[1] = null;
                HttpManager.getInstance(app).postForm(url, new RequestParams(), callback);
                waitFor(() -> answer[0] != null || answer[1] != null);
                // Each of the three bodies must arrive as an error and never as success.
                assertNull(answer[0]);
                told[i] = answer[1];
            }
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server bound to its
            // port.
            server.stop(0);
        }
        // For inner code 39 the whole raw body becomes the message, so a caller can read Data from
        // it. For the error with a message, only that message is passed. The unparseable text
        // yields an empty message.
        assertEquals(Arrays.asList(bodies[0], "refused", ""), Arrays.asList(told));
    }
}
