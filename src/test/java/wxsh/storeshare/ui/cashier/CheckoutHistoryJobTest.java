/*
 * Robolectric tests of the cashier's checkout history and refunds, driven through a Phone by staff
 * signed in through SignedIn. A sale made at the cashier is opened from the history, refunded, and
 * checked again in the history's list, total and search box. sellToLiWithPoints makes a member's
 * card sale with points and returns to the cashier. bills reads the history's orders from its
 * pull-to-refresh list and gives an empty adapter when that list is absent, so the waits can poll
 * counts without null checks.
 */
package wxsh.storeshare.ui.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import console.Phone;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.beans.checkout.COv3BillItem;
import wxsh.storeshare.ui.MemberDetialsActivity;
import wxsh.storeshare.ui.UserInfoActivity;

/**
 * Checkout history and refund: a cash sale of two lattes at 8.5 折 is listed in the
 * cashier's history under today's date with the day's total, and found again by its operator's
 * name; opened, its lattes are refunded in cash, and the history then leaves the refund out of the list but counts it against the total.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutHistoryJobTest {

    @Test
    public void aSaleIsRefundedAndTheTotalDrops() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity, 10000));
        // The wait above checks only the activity, so this pause leaves time for the product rows
        // to load before their add buttons are tapped.
        phone.pass(1000);
        // Each tap adds one latte. Two come to 56.00, which the refund in the next test pays back
        // in full.
        phone.tap("listview_productselectedlist_item_add");
        phone.tap("listview_productselectedlist_item_add");
        // At 8.5 折 the two lattes cost 56.00 × 0.85 = 47.60, the day's total checked below.
        phone.type("discountInputET", "8.5");
        phone.tap("confirmNextBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfirmV3Activity, 5000));
        phone.pass(1000);
        phone.tap("listview_selected_item_cashpay");
        phone.tap("activity_checkoutproduct_next_confrim");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity, 10000));

        phone.tap("cashierBillHistoryBtn");
        // The history loads its orders after opening, so the wait is on a nonempty list and not on
        // the activity alone.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutHistoryV3Activity && bills(phone).getCount() > 0, 10000));
        assertEquals(1, bills(phone).getCount());
        assertEquals("47.60", phone.text("activity_billconsumdetials_totalmoney"));
        // The row's date is compared with today's date in the same yyyy-MM-dd format.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), phone.text("listview_billdetials_item_time"));
        // The order id is kept to prove that later searches and the refund find this same order.
        String orderId = ((COv3BillItem) bills(phone).getItem(0)).getOrder_id();
        phone.type("activity_billconsumdetials_searchinfo", "Zhao");
        phone.tap("activity_billconsumdetials_searchBtn");
        // A name not on the order must empty the list, so the search really filters.
        assertTrue(phone.screen(), phone.waitFor(() -> bills(phone).getCount() == 0, 10000));
        phone.type("activity_billconsumdetials_searchinfo", "Wang"); // the operator's name, as the hint offers
        phone.tap("activity_billconsumdetials_searchBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> bills(phone).getCount() == 1, 10000));
        assertEquals(orderId, ((COv3BillItem) bills(phone).getItem(0)).getOrder_id());

        // A sale without a member is listed under "非会员", and tapping it opens its details.
        phone.tap("非会员");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutBillDetailV3Activity
                && phone.screen().contains("listview_billproductdetials_item_name  TextView  \"Latte\""), 10000));
        // The box marks the order's items for return before the charge-back button is pressed; the
        // refund is then paid in cash.
        phone.tap("returnOrderCB");
        phone.tap("activity_checkout_bill_details_charge_back");
        phone.tap("现金");
        // The refund cancels the sale in the total: 47.60 − 47.60 = 0.00.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutHistoryV3Activity
                && "0.00".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        assertEquals(1, bills(phone).getCount());
        assertEquals(orderId, ((COv3BillItem) bills(phone).getItem(0)).getOrder_id());
        // The same order stays as the only row, now with status 5.
        assertEquals(5, ((COv3BillItem) bills(phone).getItem(0)).getStatus());
        phone.type("activity_billconsumdetials_searchinfo", "Zhao");
        phone.tap("activity_billconsumdetials_searchBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> bills(phone).getCount() == 0, 10000));
        phone.type("activity_billconsumdetials_searchinfo", ""); // an emptied box filters no more
        ((EditText) phone.top().findViewById(R.id.activity_billconsumdetials_searchinfo)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(phone.screen(), phone.waitFor(() -> bills(phone).getCount() == 1, 10000));
    }

    /**
     * A member's sale with points: her row shows her phone, and her order shows the points' worth at the store's rate;
     * refunded to her card, her file's 消费 total counts the order as it now is, as the history's total does.
     */
    @Test
    public void aMembersSaleShowsHerPhoneAndPointsAndItsRefundToHerCardLowersHerFile() throws Exception {
        Phone phone = SignedIn.staff();
        sellToLiWithPoints(phone);
        phone.tap("cashierBillHistoryBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutHistoryV3Activity && bills(phone).getCount() > 0, 10000));
        // A member's row shows her phone number where a non-member sale shows "非会员".
        assertEquals("13900000002", phone.text("listview_billdetials_item_phone"));
        phone.tap("Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutBillDetailV3Activity
                && phone.screen().contains("\"Latte\""), 10000));
        // 150 points are worth 1.5 yuan, so the store's rate here is 100 points to the yuan.
        assertEquals("使用150积分，抵扣1.5元", phone.text("fragment_billorderdetials_integral"));
        phone.tap("returnOrderCB");
        phone.tap("activity_checkout_bill_details_charge_back");
        // This time the refund goes back to the member card instead of cash.
        phone.tap("会员卡");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutHistoryV3Activity
                && "-7.30".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000)); // 48.70 paid, 56.00 back
        phone.back();
        phone.back(); // to the shop tab, and into her file
        ShopModules.open(phone, "会员管理");
        // Her member file is checked after the refund, once the members list has loaded.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserInfoActivity && phone.screen().contains("880001"), 8000));
        phone.tap("Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberDetialsActivity
                && "32.70".equals(phone.text("activity_memberdetials_consumeNum")), 8000)); // 40.00 before, -7.30 now
    }

    /** Two lattes for Li at the cashier: 150 of her points (1.50 at the store's rate), her red packet, the rest from her card. */
    public static void sellToLiWithPoints(Phone phone) throws Exception {
        ShopModules.open(phone, "收银台");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity && phone.screen().contains("\"Latte\""), 10000));
        phone.tap("listview_productselectedlist_item_add");
        phone.tap("listview_productselectedlist_item_add");
        phone.tap("confirmNextBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfirmV3Activity, 5000));
        // Li is looked up by her phone number and chosen from the results.
        phone.type("activity_checkoutproduct_searchinfo_confrim", "13900000002");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Li\""), 5000));
        phone.tap("Li");
        // Her available points show once her data is in, and the progress dialog must be gone
        // before the points are typed.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"350积分可用\"")
                && !phone.screen().contains("view_myprogressdialog_message"), 10000));
        phone.type("activity_confirm_integralnum", "150");
        // After the points and her red packet come off 56.00, the card pays 48.70. The confirm
        // button must also be enabled and no dialog showing before the sale is confirmed.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("activity_confirm_cardpay  TextView  \"¥48.70\"")
                && phone.top().findViewById(R.id.activity_checkoutproduct_next_confrim).isEnabled()
                && !phone.screen().contains("view_myprogressdialog_message"), 10000));
        phone.tap("activity_checkoutproduct_next_confrim");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity, 10000));
    }

    static Adapter bills(Phone phone) {
        // The list is absent when the top activity is not the history, and then no adapter is
        // read.
        PullToRefreshListView list = phone.top().findViewById(R.id.fragment_pulltorefresh_listview);
        Adapter a = list == null ? null : list.getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter(); // the orders, without the pull-down header
        }
        // Returning an empty adapter lets callers count 0 instead of failing on null while the
        // history is still opening.
        return a == null ? new android.widget.ArrayAdapter<Object>(phone.top(), 0) : a;
    }
}
