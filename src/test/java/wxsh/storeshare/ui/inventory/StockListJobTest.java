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
 * Stock-taking and stock list: with the inventory permission, "库存" in
 * InventoryMainActivity opens the granted shop's stock, first big class picked, listing that
 * class's goods and their total. A stock-take left before committing keeps nothing; one found by
 * name counts 7 latte beans, then 9 in place of 7, where 12 were held; committed, its bill is
 * listed and the stock list then holds 9.
 */
@RunWith(RobolectricTestRunner.class)
public class StockListJobTest {

    @Test
    public void aStockTakeSetsTheCountedStock() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "库存管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryMainActivity && phone.screen().contains("盘点"), 10000));
        phone.tap("库存");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof StockListActivity && stock(phone).getCount() > 0, 10000));
        assertEquals("Drinks", phone.text("big_category_text"));
        Adapter stock = stock(phone);
        assertEquals(1, stock.getCount());
        assertEquals("Latte beans 1kg", ((ProductBean) stock.getItem(0)).getGoods_name());
        assertEquals("库存：12.0", phone.text("stock_total_qty"));
        phone.back(); // the first back closes the stock search panel, which the layout leaves open
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryMainActivity, 5000));

        phone.tap("盘点");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MakeInventoryListActivity, 10000));
        countLatteBeans(phone, "7");
        phone.back(); // leaving with counts not committed asks first; confirmed, nothing is kept
        phone.tap("button2");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MakeInventoryListActivity
                && phone.screen().contains("暂无盘点记录"), 10000));

        countLatteBeans(phone, "7");
        phone.type("make_inv_create_now_count", "9"); // a second count of the same goods, confirmed, replaces the first
        phone.tap("make_inv_create_item_add");
        phone.tap("button2");
        assertEquals("9", phone.text("inventory_item_now_count"));
        phone.tap("make_inv_create_action_commit");
        phone.tap("button2");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MakeInventoryListActivity
                && phone.screen().contains("inventory_item_order_num  TextView  \"CK-1\""), 10000));
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryMainActivity, 5000));

        phone.tap("库存");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof StockListActivity
                && phone.screen().contains("stock_total_qty  TextView  \"库存：9.0\""), 10000));
    }

    private static void countLatteBeans(Phone phone, String count) {
        phone.tap("commonbar_right_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MakeInventoryCreateActivity, 5000));
        phone.type("common_search_et", "latte");
        phone.tap("search_icon");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Latte beans 1kg\""), 10000));
        phone.tap("Latte beans 1kg");
        phone.type("make_inv_create_now_count", count);
        phone.tap("make_inv_create_item_add");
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
