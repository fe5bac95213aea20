package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.cashier.CheckoutHistoryJobTest;

/**
 * Store bills: after Li's card sale with points at the cashier, shop module 101 opens
 * BillActivity with the day's consumption totals counting it; its detail list keeps to today, as
 * the headline does (the seed's older orders left out), a phone typed into its search keeps that
 * member's bills and their sum, and her order shows the points' worth. The points she used are
 * today's points consumption, counted as used. Choosing the non-member bills, then all, reloads the list.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBillsJobTest {

    @Test
    public void consumptionBillsAreListedAndSummed() throws Exception {
        Phone phone = SignedIn.staff();
        CheckoutHistoryJobTest.sellToLiWithPoints(phone);
        phone.back();
        ShopModules.open(phone, "消费账单");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof BillActivity
                && "48.70".equals(phone.text("fragment_bill_consum_lumpMoney")), 10000));
        assertEquals("会员：48.70", phone.text("fragment_bill_consum_memberMoney"));
        assertEquals("非会员：0.00", phone.text("fragment_bill_consum_nonmemberMoney"));

        phone.tap("fragment_bill_consum_integralview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof BillIntegralDetialsListActivity
                && "150".equals(phone.text("activity_billintegraldetials_totalintegral")), 10000));
        assertEquals("150.00", phone.text("listview_billdetials_item_money"));
        phone.back();

        phone.tap("fragment_bill_consum_detailsview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof BillConsumDetialsListActivity
                && "48.70".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        // Li's order is a member's: the non-member bills of today sum to nothing, all bills to hers.
        phone.tap("activity_billconsumdetials_title");
        phone.tap("view_popupwindow_member_nonmember");
        assertTrue(phone.screen(), phone.waitFor(() -> "0.00".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        phone.tap("activity_billconsumdetials_title");
        phone.tap("view_popupwindow_member_allmember");
        assertTrue(phone.screen(), phone.waitFor(() -> "48.70".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        phone.type("activity_billconsumdetials_searchinfo", "13900000009");
        phone.tap("activity_billconsumdetials_searchBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> "0.00".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        phone.type("activity_billconsumdetials_searchinfo", "13900000002");
        phone.tap("activity_billconsumdetials_searchBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> "48.70".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        phone.tap("Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutBillDetialsActivity
                && "使用150积分，抵扣1.5元".equals(phone.text("fragment_billorderdetials_integral")), 10000));
    }
}
