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
 * Job 32, checkout history and refund: a cash sale of two lattes is listed in the cashier's
 * history with the day's total; opened, its lattes are refunded in cash, and the history then
 * leaves the refund out of the list but counts it against the total.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutHistoryJobTest {

    @Test
    public void aSaleIsRefundedAndTheTotalDrops() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity, 10000));
        phone.pass(1000);
        phone.tap("listview_productselectedlist_item_add");
        phone.tap("listview_productselectedlist_item_add");
        phone.tap("confirmNextBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfirmV3Activity, 5000));
        phone.pass(1000);
        phone.tap("listview_selected_item_cashpay");
        phone.tap("activity_checkoutproduct_next_confrim");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity, 10000));

        phone.tap("cashierBillHistoryBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutHistoryV3Activity && bills(phone).getCount() > 0, 10000));
        assertEquals(1, bills(phone).getCount());
        assertEquals("56.00", phone.text("activity_billconsumdetials_totalmoney"));
        String orderId = ((COv3BillItem) bills(phone).getItem(0)).getOrder_id();

        phone.tap("非会员");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutBillDetailV3Activity
                && phone.screen().contains("listview_billproductdetials_item_name  TextView  \"Latte\""), 10000));
        phone.tap("returnOrderCB");
        phone.tap("activity_checkout_bill_details_charge_back");
        phone.tap("现金");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutHistoryV3Activity
                && "0.00".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        assertEquals(1, bills(phone).getCount());
        assertEquals(orderId, ((COv3BillItem) bills(phone).getItem(0)).getOrder_id());
        assertEquals(5, ((COv3BillItem) bills(phone).getItem(0)).getStatus());
    }

    static Adapter bills(Phone phone) {
        PullToRefreshListView list = phone.top().findViewById(R.id.fragment_pulltorefresh_listview);
        Adapter a = list == null ? null : list.getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter(); // the orders, without the pull-down header
        }
        return a == null ? new android.widget.ArrayAdapter<Object>(phone.top(), 0) : a;
    }
}
