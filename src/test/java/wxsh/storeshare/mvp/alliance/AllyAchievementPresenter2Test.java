/*
 * Checks that AllyAchievementPresenter2 routes each of its two answers to its own view method. The
 * view is a dynamic Proxy that records each method called, adding the first argument when that
 * argument is a String. The presenter's requestManager is replaced by an HttpManager whose
 * postForm answers at once according to the URL: the home-view path gets both codes 0, and any
 * other path gets inner ErrorCode 2 with a message.
 */
package wxsh.storeshare.mvp.alliance;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.client.RequestParams;

/**
 * The own-shop page of the alliance results (AllyMyShopActivity) loads two answers at once: each
 * must reach its own part of the page, and only when both codes of the answer are 0.
 */
@RunWith(RobolectricTestRunner.class)
public class AllyAchievementPresenter2Test {

    @Test
    public void eachAnswerReachesItsOwnPart() {
        final List<String> calls = new ArrayList<>();
        AllyAchievementView2 view = (AllyAchievementView2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AllyAchievementView2.class}, (proxy, method, args) -> {
                    // args[0] is read without a null check, so every view method the presenter
                    // calls here must take at least one argument.
                    calls.add(method.getName() + (args[0] instanceof String ? " " + args[0] : ""));
                    return null;
                });
        AllyAchievementPresenter2 presenter = new AllyAchievementPresenter2(view);
        // postForm calls the callback before it returns, so the list is complete as soon as the
        // two load calls return.
        presenter.requestManager = new HttpManager() {
            @Override
            public void postForm(String url, RequestParams params, HttpCallbacks.ResponseCallback<String> callback) {
                if (url.contains("/FriendAchievement/GetHomeView")) {
                    callback.onSuccess("{\"ErrorCode\":0,\"Data\":{\"ErrorCode\":0}}");
                } else {
                    // The top-level code is 0 but the inner code is 2, so the summary must still
                    // be treated as an error and show the ErrorMessage.
                    callback.onSuccess("{\"ErrorCode\":0,\"ErrorMessage\":\"no results yet\",\"Data\":{\"ErrorCode\":2}}");
                }
            }
        };
        presenter.loadAchievement();
        presenter.loadAchievementSummary();
        assertEquals("[showAchievement, showSummaryError no results yet]", calls.toString());
    }
}
