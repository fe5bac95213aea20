/*
 * Feeds VerifyMemberPresenter three server bodies through a stubbed postForm. It records, in order
 * and in one shared list, which of the three view callbacks each body reaches.
 */
package wxsh.storeshare.mvp.memberinfo;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.beans.MemberVerifyInfo;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.client.RequestParams;

/**
 * A scanned member code (ScanResultVerifyMemberActivity): a certificate is shown, a page code
 * opens the page, a refusal shows the retry state.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyMemberPresenterTest {

    private final List<String> calls = new ArrayList<>();

    private void verify(final String body) {
        // Each call builds a fresh presenter and stub, so one answer cannot leak into the next;
        // only the calls list carries over.
        VerifyMemberPresenter presenter = new VerifyMemberPresenter(new VerifyMemberView() {
            @Override
            public void onMemberInfoLoaded(MemberVerifyInfo info) {
                calls.add("loaded " + info.getVip_sn());
            }

            @Override
            public void onMemberInfoFailed(String message) {
                calls.add("failed " + message);
            }

            @Override
            public void openMemberWebPage() {
                calls.add("page");
            }
        });
        // The stub ignores the URL and form parameters and answers at once with the body, so
        // loadMemberInfo has reached the view before verify returns.
        presenter.requestManager = new HttpManager() {
            @Override
            public void postForm(String url, RequestParams params, HttpCallbacks.ResponseCallback<String> callback) {
                callback.onSuccess(body);
            }
        };
        presenter.loadMemberInfo("https://example.invalid/x?purpose=certmoney");
    }

    @Test
    public void answerDecidesWhatIsShown() {
        // ErrorCode 0 with Type Print reaches onMemberInfoLoaded carrying vip_sn. The same code
        // with Type ShowUrl opens the page instead, and a nonzero code reports its ErrorMessage as
        // the failure text.
        verify("{\"ErrorCode\":0,\"Data\":{\"vip_sn\":\"880012\",\"Type\":\"Print\"}}");
        verify("{\"ErrorCode\":0,\"Data\":{\"Type\":\"ShowUrl\"}}");
        verify("{\"ErrorCode\":7,\"ErrorMessage\":\"unknown code\"}");
        assertEquals("[loaded 880012, page, failed unknown code]", calls.toString());
    }
}
