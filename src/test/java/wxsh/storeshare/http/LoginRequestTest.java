/*
 * Sends the login URL that StoreApi builds through HttpManager.getJson to StandIn, which is
 * restarted before each test, and checks both outcomes. send puts the success body in answer[0] or
 * the error message in answer[1], then pumps the main looper until one of them arrives. The staff
 * account's answer is parsed into DataEntity<NewLoginInfo> and must list exactly one store. A
 * wrong password must arrive through onError with the server's message.
 */
package wxsh.storeshare.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.StandIn;
import wxsh.storeshare.beans.NewLoginInfo;
import wxsh.storeshare.beans.staticbean.DataEntity;

/** The app's own login request, built by StoreApi and sent by HttpManager to the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    /**
     * JUnit makes a new instance for each test method, so both slots start null and need no
     * clearing. Each test checks that the slot it does not expect stayed null.
     */
    private final String[] answer = new String[2];

    @Before
    public void startStandIn() throws IOException {
        StandIn.restart();
    }

    @Test
    public void loginAnswersTheStaffsStores() throws InterruptedException {
        send("13800000001", "store123");
        assertNull(answer[1]);
        DataEntity<NewLoginInfo> entity = new Gson().fromJson(answer[0],
                new TypeToken<DataEntity<NewLoginInfo>>() {
                }.getType());
        assertEquals(0, entity.getErrorCode());
        assertEquals(1, entity.getData().getStoreList().size());
        assertEquals(1001, entity.getData().getStoreList().get(0).getId());
        assertEquals("Green Leaf Cafe", entity.getData().getStoreList().get(0).getStore_name());
    }

    @Test
    public void wrongPasswordGetsTheServersMessage() throws InterruptedException {
        send("13900000002", "wrong");
        assertNull(answer[0]);
        assertEquals("账号密码错误", answer[1]);
    }

    private void send(String account, String password) throws InterruptedException {
        String url = StoreApi.getInstance().loginVerifyMergeV2(account, password, "device", "");
        HttpManager.getInstance(RuntimeEnvironment.getApplication()).getJson(url,
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        answer[0] = result;
                    }

                    @Override
                    public void onError(String message) {
                        answer[1] = message;
                    }
                });
        // Volley answers on the main looper
        for (int i = 0; i < 500 && answer[0] == null && answer[1] == null; i++) {
            // At most 500 rounds of 10 ms each, about 5 seconds. After that the loop gives up
            // silently and the test's null checks fail.
            Thread.sleep(10);
            shadowMainLooper().idle();
        }
    }
}
