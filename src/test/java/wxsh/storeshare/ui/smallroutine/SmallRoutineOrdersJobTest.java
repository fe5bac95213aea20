/*
 * Walks one signed-in staff session through the small-routine order screens of the 小程序 module. It
 * first checks that the delivery list holds only order WX-2001 with its count-and-sum line. It
 * then ships that order from its detail screen, using the picker's preset courier and a typed
 * tracking number. Finally it goes back to the module menu and writes off an order by typing its
 * pickup code. The orders helper reads the list's adapter from behind the pull-to-refresh header
 * and never returns null, so the waits can call getCount() on it before the list exists.
 */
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
import wxsh.storeshare.ui.smallroutine.activity.SRGoShopActivity;
import wxsh.storeshare.ui.smallroutine.activity.SROrderDetailActivity;
import wxsh.storeshare.ui.smallroutine.activity.SRScanNewActivity;
import wxsh.storeshare.ui.smallroutine.activity.SRSendProductActivity;

/**
 * Small-routine orders: module 211, then "快递发货", lists the store's orders to deliver
 * (not the pickup ones) with their count and sum; one is shipped with a courier and number and
 * shows so when opened again. A pickup code typed under "到店领取" writes its order off.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallRoutineOrdersJobTest {

    @Test
    public void anOrderIsShippedAndAPickupCodeWrittenOff() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "小程序");
        phone.tap("快递发货");
        // Until the list is built, orders returns an empty adapter, so this condition stays false
        // instead of throwing.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressActivity && orders(phone).getCount() > 0, 10000));
        Adapter orders = orders(phone);
        assertEquals(1, orders.getCount());
        assertEquals("WX-2001", ((ResponseSROrderItemBean) orders.getItem(0)).getOrder_id());
        // The summary reads one order for 60.0, which must agree with the single row checked
        // above.
        assertEquals("订单数1笔, 共计60.0元", phone.text("total_price"));

        // Tapping the 待发货 text opens the only order, whose state label it is.
        phone.tap("待发货");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SROrderDetailActivity && "待发货".equals(phone.text("sr_order_state")), 10000));
        phone.tap("sr_order_detail_confirm_send");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRSendProductActivity, 5000));
        phone.pass(1000);
        phone.tap("sr_sendaction_lin1");
        // Confirming the courier picker without moving it keeps its preset entry, 顺丰速运, as the
        // next check shows.
        phone.tap("address_citypicker_confirm");
        assertEquals("顺丰速运", phone.text("sr_send_company_name"));
        phone.type("sr_send_number", "SF7300001");
        phone.tap("sr_send_confirm");
        // Shipping returns to the detail screen, now 已发货, with the typed number in its
        // express-number text.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SROrderDetailActivity && "已发货".equals(phone.text("sr_order_state")), 10000));
        assertTrue(phone.text("sr_order_pay_express_number").contains("SF7300001"));
        // Two backs leave the detail screen and the delivery list, returning to the module menu
        // where 到店领取 is found.
        phone.back();
        phone.back();

        phone.tap("到店领取");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRGoShopActivity, 5000));
        phone.tap("activity_confirm_code");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRScanNewActivity, 5000));
        // The pickup code is typed into the scan screen's field rather than scanned.
        phone.type("sr_scan_edit_editview", "135790");
        phone.tap("sr_scan_confirm");
        // Writing off the code opens that order's detail with state 已核销.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SROrderDetailActivity && "已核销".equals(phone.text("sr_order_state")), 10000));
    }

    /**
     * Returns the list's data adapter. Unwrapping the HeaderViewListAdapter keeps the pull-down
     * header out of the count and item positions, and a missing list or adapter yields an empty
     * ArrayAdapter instead of null.
     */
    private static Adapter orders(Phone phone) {
        PullToRefreshListView list = phone.top().findViewById(R.id.fragment_pulltorefresh_listview);
        Adapter a = list == null ? null : list.getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter(); // the orders, without the pull-down header
        }
        return a == null ? new android.widget.ArrayAdapter<Object>(phone.top(), 0) : a;
    }
}
