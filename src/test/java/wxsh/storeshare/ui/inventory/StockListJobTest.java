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
import wxsh.storeshare.beans.inventorymodel.ProductBean;

/**
 * Job 40, stock list: with the inventory permission, "库存" in InventoryMainActivity opens the
 * granted shop's stock, first big class picked, listing that class's goods from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StockListJobTest {

    @Test
    public void stockOfTheFirstClassIsListed() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "库存管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryMainActivity && phone.screen().contains("盘点"), 10000));
        phone.tap("库存");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof StockListActivity && stock(phone).getCount() > 0, 10000));
        assertEquals("Drinks", phone.text("big_category_text"));
        Adapter stock = stock(phone);
        assertEquals(1, stock.getCount());
        assertEquals("Latte beans 1kg", ((ProductBean) stock.getItem(0)).getGoods_name());
    }

    private static Adapter stock(Phone phone) {
        PullToRefreshListView list = phone.top().findViewById(R.id.stock_pulltorefresh_listview);
        Adapter a = list == null ? null : list.getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter(); // the goods, without the pull-down header
        }
        return a == null ? new android.widget.ArrayAdapter<Object>(phone.top(), 0) : a;
    }
}
