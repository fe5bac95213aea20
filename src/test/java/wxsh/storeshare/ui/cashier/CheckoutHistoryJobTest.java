package wxsh.storeshare.ui.cashier;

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
import wxsh.storeshare.beans.checkout.COv3BillItem;

/**
 * Job 32, checkout history: the cashier's history button lists the store's past orders from the
 * stand-in; a refunded order (negative amount paid) is left out of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutHistoryJobTest {

    @Test
    public void historyListsPaidOrdersOnly() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        phone.waitFor(() -> phone.top() instanceof CashierMainActivity, 5000);
        phone.tap("cashierBillHistoryBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutHistoryV3Activity && bills(phone).getCount() > 0, 10000));
        Adapter bills = bills(phone);
        assertEquals(1, bills.getCount());
        assertEquals("O-1001", ((COv3BillItem) bills.getItem(0)).getOrder_id());
    }

    private static Adapter bills(Phone phone) {
        PullToRefreshListView list = phone.top().findViewById(R.id.fragment_pulltorefresh_listview);
        Adapter a = list == null ? null : list.getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter(); // the orders, without the pull-down header
        }
        return a == null ? new android.widget.ArrayAdapter<Object>(phone.top(), 0) : a;
    }
}
