/*
 * Tests how AllyStorePresenter.applyFriendAction turns server answers into view calls. accept
 * builds a recording Proxy view and an HttpManager subclass whose postForm hands the given body to
 * onSuccess or onError at once, then calls applyFriendAction. The calls list is a field, so it is
 * shared by every accept call within one test, and a single test can check a sequence of answers
 * in order.
 */
package wxsh.storeshare.mvp.alliance;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.client.RequestParams;

/**
 * Accepting a partner's invitation (AllyDetailActivity): how the server's answers reach the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AllyStorePresenterTest {

    private final List<String> calls = new ArrayList<>();

    /** Runs applyFriendAction against a server that answers with body, as success or failure. */
    private void accept(final String body, final boolean success) {
        AllyStoreView view = (AllyStoreView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AllyStoreView.class}, (proxy, method, args) -> {
                    // Each call is recorded as the method name followed by its arguments in
                    // brackets, such as showErrorCode[50, handled already]. A call with no
                    // arguments records just the name.
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        AllyStorePresenter presenter = new AllyStorePresenter(view);
        presenter.requestManager = new HttpManager() {
            @Override
            public void postForm(String url, RequestParams params, HttpCallbacks.ResponseCallback<String> callback) {
                if (success) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(body);
                }
            }
        };
        presenter.applyFriendAction("42");
    }

    @Test
    public void acceptedWhenBothCodesAreZero() {
        accept("{\"ErrorCode\":0,\"Data\":{\"ErrorCode\":0}}", true);
        assertEquals(Arrays.asList("showActionSuccess"), calls);
    }

    @Test
    public void innerCodeNotZeroIsAnError() {
        accept("{\"ErrorCode\":0,\"ErrorMessage\":\"refused\",\"Data\":{\"ErrorCode\":3}}", true);
        // A top-level code of 0 is not enough: inner code 3 sends the ErrorMessage to
        // showActionError.
        assertEquals(Arrays.asList("showActionError[refused]"), calls);
    }

    @Test
    public void failureAnswersAreTold() {
        // Error bodies are parsed in turn. Inner code 39 shows the money value from Data as a
        // balance, even though the top-level code here is 5. A top-level code with a message goes
        // to showErrorCode with both. Text that is not JSON is shown as it is.
        accept("{\"ErrorCode\":5,\"Data\":{\"ErrorCode\":39,\"money\":20.5}}", false);
        accept("{\"ErrorCode\":50,\"ErrorMessage\":\"handled already\"}", false);
        accept("timeout", false);
        assertEquals(Arrays.asList("showBalance[20.5]", "showErrorCode[50, handled already]", "showActionError[timeout]"), calls);
    }
}
