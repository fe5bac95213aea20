/*
 * Drives BannerPresenter through both answers of a stubbed request. A view stub records each
 * callback as a line in a shared list, and an HttpManager stub answers postText at once with the
 * given body. The one test then compares the recorded lines in call order.
 */
package wxsh.storeshare.mvp.home;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.beans.SSMainImgEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;

/**
 * The store home banners (MainActivity): a loaded list is shown, a failure is told as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerPresenterTest {

    /**
     * Both load calls in the same test share this list, so the order of its lines shows which call
     * produced which line.
     */
    private final List<String> calls = new ArrayList<>();

    private void load(final String body, final boolean success) {
        BannerPresenter presenter = new BannerPresenter(new MainImageView() {
            @Override
            public void showMainImages(List<SSMainImgEntity> list) {
                // Reads only the first entry, so a success body must hold at least one banner.
                calls.add("banners " + list.size() + " " + list.get(0).getBanner_img());
            }

            @Override
            public void showError(String message) {
                calls.add("error " + message);
            }
        });
        // Replaced after construction and before loadBanners, so the presenter's request goes to
        // this stub, which answers synchronously through the callback.
        presenter.requestManager = new HttpManager() {
            @Override
            public void postText(String url, HttpCallbacks.ResponseCallback<String> callback) {
                if (success) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(body);
                }
            }
        };
        presenter.loadBanners();
    }

    @Test
    public void successShowsBannersAndFailureShowsError() {
        load("{\"ErrorCode\":0,\"Data\":{\"bannerList\":[{\"banner_img\":\"a.png\"},{\"banner_img\":\"b.png\"}]}}", true);
        load("server busy", false);
        assertEquals("[banners 2 a.png, error server busy]", calls.toString());
    }
}
