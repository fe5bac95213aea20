package wxsh.storeshare.ui.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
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
 * Stock in and out: shop module 210 opens InventoryMainActivity; with the staff's
 * inventory permission and the one shop the stand-in grants, "入库" goes to that shop's stock-in
 * list. A scanned code (the camera is a device: the test hands the code in) brings up the goods,
 * a count is added, 更多 scans a second goods onto the same bill, and the bill is committed; it
 * heads the list, and the shop's stock of that goods moves by its count, in and then out.
 */
@RunWith(RobolectricTestRunner.class)
public class StockInOutJobTest {

    @Test
    public void stockInAndOutMoveTheShopsStock() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "库存管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryMainActivity && phone.screen().contains("盘点"), 10000));
        phone.tap("入库");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryInListActivity && rows(phone).getCount() > 0, 10000));
        assertEquals("IN-0001", ((InventoryStock) rows(phone).getItem(0)).getStock_id());

        phone.tap("commonbar_right_btn");
        add(phone, "6900000000011", "Latte beans 1kg", "6", "720.0"); // the price refilled as cost × count
        phone.tap("action_add_more"); // 更多: a second goods on the same bill
        add(phone, "6900000000028", "Cream cheese", "2", "36.0");
        phone.tap("action_commit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryInListActivity && rows(phone).getCount() == 2, 10000));
        InventoryStock bill = (InventoryStock) rows(phone).getItem(0);
        assertEquals("IN-3", bill.getStock_id());
        assertEquals(8, bill.getQty());
        assertEquals(756.0, bill.getTotal_price(), 0.001);
        phone.back();

        phone.tap("出库");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryInListActivity && rows(phone).getCount() > 0, 10000));
        phone.tap("commonbar_right_btn");
        add(phone, "6900000000011", "Latte beans 1kg", "2", "240.0");
        phone.tap("action_commit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryInListActivity && rows(phone).getCount() == 2, 10000));
        assertEquals("OUT-4", ((InventoryStock) rows(phone).getItem(0)).getStock_id());
        phone.back();

        // Latte beans: 12 in stock, 6 in, 2 out.
        phone.tap("库存");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof StockListActivity
                && "库存：16.0".equals(phone.text("stock_total_qty")), 10000));
    }

    /** On the scan screen just opened, reads the code; the goods come up, and a count is added (the price follows it). */
    private static void add(Phone phone, String code, String name, String count, String price) {
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryScanActivity, 5000));
        ((CaptureFragment) ((FragmentActivity) phone.top()).getSupportFragmentManager()
                .findFragmentById(R.id.fl_my_container)).handleDecode(code, null);
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof InventoryScanResultActionActivity
                && name.equals(phone.text("inventory_action_pro_name")), 10000));
        phone.type("inventory_action_edit_count", count);
        assertEquals(price, phone.text("inventory_action_edit_price"));
        phone.tap("inventory_action_edit_add");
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
