package wxsh.storeshare.ui.smallroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.beans.smallruntine.ResponseSROrderItemBean;
import wxsh.storeshare.ui.smallroutine.activity.SRExpressActivity;

/** Job 42, small-routine orders: module 211, then "快递发货", lists the store's orders to deliver (not the pickup ones). */
@RunWith(RobolectricTestRunner.class)
public class SmallRoutineOrdersJobTest {

    @Test
    public void deliveryListShowsOnlyOrdersToDeliver() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "小程序");
        phone.tap("快递发货");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressActivity && orders(phone).getCount() > 0, 10000));
        Adapter orders = orders(phone);
        assertEquals(1, orders.getCount());
        assertEquals("WX-2001", ((ResponseSROrderItemBean) orders.getItem(0)).getOrder_id());
    }

    private static Adapter orders(Phone phone) {
        PullToRefreshListView list = phone.top().findViewById(R.id.fragment_pulltorefresh_listview);
        Adapter a = list == null ? null : list.getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter(); // the orders, without the pull-down header
        }
        return a == null ? new android.widget.ArrayAdapter<Object>(phone.top(), 0) : a;
    }
}
