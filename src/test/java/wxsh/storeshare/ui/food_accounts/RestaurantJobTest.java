/*
 * Drives a signed-in staff session through the restaurant module with the Phone console helper,
 * tapping and typing by view name or shown text and waiting, each time with a timeout, for the
 * expected screen and values. The steps depend on their order: the member bill's total of 18.70
 * holds only because the earlier cash bill was refunded back to 0.00. pickDate fills the bills'
 * date range through the dialog that Robolectric last opened, and findLi picks the member on the
 * confirm screen.
 */
package wxsh.storeshare.ui.food_accounts;

import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import console.Phone;

import java.net.URI;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.CheckoutPayOrderActivity;

/**
 * Restaurant ordering: shop module 213 asks for the food-service host first; this
 * machine's address and the stand-in's port pass its test. A dish ordered for a table and paid in
 * cash is listed in the sales bills with its sum, and refunded from its detail it no longer counts.
 * Li's dish at another table, paid with her points (350, worth 3.50), her red packet (5.80) and her
 * card (18.70), is refunded to her card, which shows 200.00 again when she is looked up.
 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantJobTest {

    @Test
    public void tablesOrdersArePaidListedAndRefunded() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "餐饮核算");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SetServiceHostActivity, 5000));
        phone.type("sethost_input", "127.0.0.1");
        // The port comes from the URI in the storeshare.server system property; URI.getPort
        // returns -1 if that URI names no port, so the property must carry one.
        phone.type("sethost_input_port", String.valueOf(URI.create(System.getProperty("storeshare.server")).getPort()));
        phone.tap("sethost_test_btn");
        // An array lets the lambda write to it; |= latches true, so a poll that comes after the
        // toast has been handed out still passes.
        boolean[] connected = {false}; // screen() hands each toast out once
        assertTrue(phone.waitFor(() -> connected[0] |= phone.screen().contains("toast: 测试成功"), 5000));
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutDemoFoodAccountActivity
                && phone.screen().contains("\"Latte\""), 10000));

        // One tap adds one dish to the order, so the confirm screen shows that dish's 28.00.
        phone.tap("listview_productselectedlist_item_add");
        phone.tap("activity_checkoutproductselected_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfrimForFoodAccountActivity
                && "28.00".equals(phone.text("activity_checkoutproduct_totalmoney_confrim")), 10000));
        phone.type("foodaccount_table_no_input", "A3");
        phone.tap("listview_selected_item_cashpay");
        phone.tap("activity_checkoutproduct_next_confrim");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutDemoFoodAccountActivity, 10000));

        phone.tap("food_account_sales_bills");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof BillConsumeDetailsListFoodAccountActivity
                && "28.00".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        // A range of yesterday only must total 0.00, which shows the date filter really excludes
        // the bill made just now.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1); // yesterday's bills alone leave out today's
        pickDate(phone, "activity_billconsumdetials_startTime", day);
        pickDate(phone, "activity_billconsumdetials_endTime", day);
        phone.tap("activity_billconsumdetials_searchBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> "0.00".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        // Moving the day forward by one brings the range back to today; "A3" then narrows the list
        // to the table typed in earlier.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(phone, "activity_billconsumdetials_startTime", day);
        pickDate(phone, "activity_billconsumdetials_endTime", day);
        phone.type("activity_billconsumdetials_searchinfo", "A3");
        phone.tap("activity_billconsumdetials_searchBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> "28.00".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        // The cash bill carries no member, so its row is tapped by the label 非会员.
        phone.tap("非会员");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutBillDetailsFoodAccountActivity
                && phone.screen().contains("listview_billproductdetials_item_name  TextView  \"Latte\""), 10000));
        phone.tap("activity_checkout_bill_details_charge_back");
        // The refund is made by the same means as the payment, cash.
        phone.tap("现金");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof BillConsumeDetailsListFoodAccountActivity
                && "0.00".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));

        phone.back();
        phone.tap("listview_productselectedlist_item_add");
        phone.tap("activity_checkoutproductselected_confirm");
        findLi(phone);
        // The same state must be seen twice, one second apart, so a later answer that overwrites a
        // match that was briefly right fails the wait; the card share is 28.00 − 3.50 − 5.80 =
        // 18.70.
        for (int i = 0; i < 2; i++) { // the member's packages, points, red packet and tickets answer one after another
            assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("activity_confirm_integralnum  EditText  \"350\"")
                    && phone.screen().contains("activity_confirm_cardpay  TextView  \"¥18.70\"")
                    && !phone.screen().contains("view_myprogressdialog_message")
                    && phone.top().findViewById(R.id.activity_checkoutproduct_next_confrim).isEnabled(), 10000));
            phone.pass(1000);
        }
        phone.type("foodaccount_table_no_input", "B7");
        phone.tap("activity_checkoutproduct_next_confrim");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutPayOrderActivity, 10000));
        // Each round first waits 3 s for the dish screen and presses back only if it hasn't
        // appeared, at most three times.
        for (int i = 0; i < 3 && !phone.waitFor(() -> phone.top() instanceof CheckoutDemoFoodAccountActivity, 3000); i++) {
            phone.back(); // the payment's screen, once or twice: a late answer may open it again
        }
        phone.tap("food_account_sales_bills");
        // The expected total is the card share, 18.70, not the dish's 28.00, and no other bill
        // adds to it.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof BillConsumeDetailsListFoodAccountActivity
                && "18.70".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        phone.tap("Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutBillDetailsFoodAccountActivity
                && phone.screen().contains("listview_billproductdetials_item_name  TextView  \"Latte\""), 10000));
        phone.tap("activity_checkout_bill_details_charge_back");
        // The refund goes back to the member card, the means the 18.70 was paid with.
        phone.tap("会员卡");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof BillConsumeDetailsListFoodAccountActivity
                && "0.00".equals(phone.text("activity_billconsumdetials_totalmoney")), 10000));
        phone.back();
        phone.tap("activity_checkoutproductselected_confirm");
        findLi(phone);
        // Looking Li up again reloads her card, which must show its balance from before the order.
        assertTrue(phone.screen(), phone.waitFor(() -> "200.00元".equals(phone.text("view_userinfo_layout_balance")), 10000));
        phone.pass(2000); // her default points reload the tickets after a second: let that answer here
    }

    /**
     * Taps the field, then sets the date on the dialog Robolectric opened last and confirms it;
     * Calendar.MONTH and updateDate both count months from zero, so the month passes straight
     * through, and the 300 ms pause lets the field take the date.
     */
    private static void pickDate(Phone phone, String view, Calendar day) {
        phone.tap(view);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.pass(300);
    }

    /**
     * Searches the confirm screen by the member's phone number and taps the row named Li once it
     * shows; the caller must already have confirmed a product selection.
     */
    private static void findLi(Phone phone) {
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfrimForFoodAccountActivity, 10000));
        phone.type("activity_checkoutproduct_searchinfo_confrim", "13900000002");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Li\""), 5000));
        phone.tap("Li");
    }
}
