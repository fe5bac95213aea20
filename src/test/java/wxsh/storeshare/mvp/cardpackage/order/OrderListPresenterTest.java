/*
 * Checks that OrderListPresenter.loadOrders sends the tab's status, the page, a fixed page size
 * and the current member's id, and then passes the answer to the view. The replaced postForm
 * records the request parameters and answers at once from a two-item iterator. The view records
 * either the order count or the error message, so the expected string interleaves requests and
 * results.
 */
package wxsh.storeshare.mvp.cardpackage.order;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.beans.order.OrderResponse;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;

/** The member's order tabs (MyOrderMainActivity): the tab's state and page are asked for, the answer shown. */
@RunWith(RobolectricTestRunner.class)
public class OrderListPresenterTest {

    @Test
    public void tabAsksForItsStateAndShowsTheAnswer() {
        final List<String> calls = new ArrayList<>();
        // The first answer's Data holds two empty orders. The second answer has code 0 but no
        // Data, and its ErrorMessage must reach showError.
        final Iterator<String> answers = Arrays.asList("{\"ErrorCode\":0,\"Data\":{\"Orders\":[{},{}]}}",
                "{\"ErrorCode\":0,\"ErrorMessage\":\"no orders\"}").iterator();
        OrderListPresenter presenter = new OrderListPresenter(new OrderListView() {
            @Override
            public void showOrders(OrderResponse data) {
                calls.add(data.getOrders().size() + " orders");
            }

            @Override
            public void showError(String msg) {
                calls.add(msg);
            }
        });
        presenter.requestManager = new HttpManager() {
            @Override
            public void postForm(String url, RequestParams params, HttpCallbacks.ResponseCallback<String> callback) {
                // Copying into a TreeMap sorts the keys, so the recorded parameters do not depend
                // on the map's own order.
                calls.add(new TreeMap<>(params.getParams()).toString());
                callback.onSuccess(answers.next());
            }
        };
        // The member id is read from the AppSession singleton, so it must be set before loading,
        // and the requests must then carry member_id=5.
        AppSession.getInstance().getCurrentMember().setId(5);
        // The first argument becomes status and the second becomes PageIndex, while PageSize stays
        // 10 on both calls.
        presenter.loadOrders("1", 2);
        presenter.loadOrders("3", 1);
        assertEquals("[{PageIndex=2, PageSize=10, member_id=5, status=1}, 2 orders, "
                + "{PageIndex=1, PageSize=10, member_id=5, status=3}, no orders]", calls.toString());
    }
}
