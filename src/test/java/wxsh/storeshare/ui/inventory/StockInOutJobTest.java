package wxsh.storeshare.ui.inventory;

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
import wxsh.storeshare.beans.inventorymodel.InventoryStock;

/**
 * Job 39, stock in: shop module 210 (shown as the store's home menu holds the stock entry 002)
 * opens InventoryMainActivity; with the staff's inventory permission and the one shop the
 * stand-in grants, "入库" goes straight to that shop's stock-in list.
 */
@RunWith(RobolectricTestRunner.class)
public class StockInOutJobTest {

    @Test
    public void stockInListsTheShopsStockInBills() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "库存管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryMainActivity && phone.screen().contains("盘点"), 10000));
        phone.tap("入库");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryInListActivity && rows(phone).getCount() > 0, 10000));
        Adapter rows = rows(phone);
        assertEquals(1, rows.getCount());
        assertEquals("IN-0001", ((InventoryStock) rows.getItem(0)).getStock_id());
    }

    private static Adapter rows(Phone phone) {
        PullToRefreshListView list = phone.top().findViewById(R.id.fragment_pulltorefresh_listview);
        Adapter a = list == null ? null : list.getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter(); // the bills, without the pull-down header
        }
        return a == null ? new android.widget.ArrayAdapter<Object>(phone.top(), 0) : a;
    }
}
