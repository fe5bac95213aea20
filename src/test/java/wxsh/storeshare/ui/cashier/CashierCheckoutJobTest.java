package wxsh.storeshare.ui.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.google.zxing.Result;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.beans.checkout.COv3BillItem;
import wxsh.storeshare.beans.checkout.COv3GoodsEntity;
import wxsh.storeshare.beans.checkout.CheckOutV3ClassEntity;
import wxsh.storeshare.ui.CaptureActivity;
import wxsh.storeshare.ui.CaptureResultActivity;
import wxsh.storeshare.ui.MemberDetialsActivity;
import wxsh.storeshare.ui.cardpackage.CardPackageMainActivity;

/**
 * Cashier checkout: shop module 214 opens the cashier, which lists the stand-in's goods
 * classes and, with the first class picked, that class's goods. Goods of two classes go into one
 * cart; on the confirm screen they are paid in cash, and the new order heads the history.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierCheckoutJobTest {

    @Test
    public void goodsOfTwoClassesArePaidAndTheOrderIsInTheHistory() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity
                && goods(phone).getCount() > 0, 10000));
        Adapter classes = ((ListView) phone.top().findViewById(R.id.classListView)).getAdapter();
        assertEquals(2, classes.getCount());
        assertEquals("Coffee", ((CheckOutV3ClassEntity) classes.getItem(0)).getPro_Struct_Name());
        assertEquals("Latte", ((COv3GoodsEntity) goods(phone).getItem(0)).getPro_ChName());

        // One of each class in one cart: switching class keeps the first class's goods.
        phone.tap("listview_productselectedlist_item_add");
        phone.tap("Cake");
        assertTrue(phone.screen(), phone.waitFor(() -> "Cheesecake".equals(((COv3GoodsEntity) goods(phone).getItem(0)).getPro_ChName()), 10000));
        phone.tap("listview_productselectedlist_item_add");
        assertEquals("2", phone.text("goodsCardNumTV"));
        assertEquals("60.00", phone.text("finalMoneyTV"));

        phone.tap("confirmNextBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfirmV3Activity
                && "60.00".equals(phone.text("activity_checkoutproduct_totalmoney_confrim")), 5000));
        phone.pass(1000);
        phone.tap("listview_selected_item_cashpay");
        phone.tap("activity_checkoutproduct_next_confrim");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity, 10000));

        phone.tap("cashierBillHistoryBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutHistoryV3Activity
                && CheckoutHistoryJobTest.bills(phone).getCount() > 0, 10000));
        COv3BillItem order = (COv3BillItem) CheckoutHistoryJobTest.bills(phone).getItem(0);
        assertEquals(60.0, order.getAmount_payed(), 0.001);
        assertEquals("60.00", phone.text("activity_billconsumdetials_totalmoney"));
    }

    @Test
    public void aFoundItemOfAnotherClassGoesIntoTheCart() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        phone.type("searchET", "cheese");
        assertTrue(phone.screen(), phone.waitFor(() -> list(phone, R.id.searchResultListView).getCount() > 0, 10000));
        Adapter found = list(phone, R.id.searchResultListView);
        assertEquals(1, found.getCount());
        assertEquals("Cheesecake", ((COv3GoodsEntity) found.getItem(0)).getPro_ChName());
        phone.tap("listview_productselectedfuzzylist_item_add");
        assertEquals("1", phone.text("goodsCardNumTV"));
        assertEquals("32.00", phone.text("finalMoneyTV"));
    }

    /** A lone point in the discount field keeps the discount in force when the order goes on. */
    @Test
    public void aLonePointInTheDiscountKeepsTheCurrentDiscount() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        assertTrue(phone.screen(), phone.waitFor(() -> goods(phone).getCount() > 0, 10000));
        phone.tap("listview_productselectedlist_item_add");
        phone.type("discountInputET", "8");
        phone.type("discountInputET", ".");
        assertEquals("22.40", phone.text("finalMoneyTV"));

        phone.tap("confirmNextBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfirmV3Activity
                && "22.40".equals(phone.text("activity_checkoutproduct_totalmoney_confrim")), 5000));
    }

    /**
     * Scanning in the cashier: a goods barcode goes into the cart, a pay code for Alipay is
     * refused as unpaid (the stand-in's answer) and the order waits on the confirm screen, and a
     * member's pay code finds the member. The camera's part is the test's own handleDecode call.
     */
    @Test
    public void scannedCodesGoToTheirActions() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        assertTrue(phone.screen(), phone.waitFor(() -> goods(phone).getCount() > 0, 10000));
        scan(phone, "searchScanIV", "6921000000024");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("finalMoneyTV  TextView  \"32.00\""), 5000));
        assertEquals("1", phone.text("goodsCardNumTV"));

        phone.tap("confirmNextBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfirmV3Activity, 5000));
        phone.pass(1000);
        phone.tap("listview_selected_item_checkedalipay");
        scan(phone, "activity_checkoutproduct_next_confrim", "281234567890123456");
        boolean[] unpaid = {false}; // screen() hands each toast out once
        assertTrue(phone.waitFor(() -> (unpaid[0] |= phone.screen().contains("toast: 用户未付款"))
                && phone.top() instanceof CheckoutConfirmV3Activity, 5000));

        scan(phone, "activity_checkoutproduct_scanview_confirm", "250000300200000001"); // Li's pay code
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfirmV3Activity
                && phone.screen().contains("\"Li\""), 5000));
        phone.pass(2000); // her default points reload the tickets after a second: let that answer here
    }

    /**
     * The codes of the result screen: the scanner that opens it is the wallet's menu
     * (扫一扫), which no screen on the store side's path opens, so the staff's wallet is started
     * here. A prize code of this store shows the prize and its winner, and handing it out writes it
     * off: the same code then shows it handed out. A prize code of another store is refused, and
     * a member's code opens the file of the store's member.
     */
    @Test
    public void resultScreenCodesGoToTheirActions() throws Exception {
        Phone phone = SignedIn.staff();
        phone.top().startActivity(new Intent(phone.top(), CardPackageMainActivity.class));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardPackageMainActivity, 5000));
        phone.pass(1000);

        scanInWallet(phone, "bd.lottery@1001,SW0002"); // Zhao's prize on the Spring Wheel
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CaptureResultActivity
                && phone.screen().contains("\"Five off\""), 5000));
        assertEquals("Zhao  ( 13900000003 )", phone.text("fragment_capture_turntable_membername"));
        assertEquals("Spring Wheel", phone.text("fragment_capture_turntable_activename"));
        phone.tap("fragment_capture_turntable_handout");
        boolean[] granted = {false};
        assertTrue(phone.waitFor(() -> (granted[0] |= phone.screen().contains("toast: 发放成功"))
                && phone.top() instanceof CardPackageMainActivity, 5000));
        scanInWallet(phone, "bd.lottery@1001,SW0002");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Five off\""), 5000));
        assertEquals(View.GONE, phone.top().findViewById(R.id.fragment_capture_turntable_handout).getVisibility());
        phone.back();

        scanInWallet(phone, "bd.lottery@1002,SW0002");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("此二维码不是本店的奖品"), 5000));
        phone.back();

        scanInWallet(phone, "bd.member@3002"); // Li, a member of the store
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberDetialsActivity, 5000));
    }

    private static void scanInWallet(Phone phone, String code) {
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardPackageMainActivity, 5000));
        phone.tap("commonbar_right_btn");
        scan(phone, "扫一扫", code);
    }

    /** Taps what opens the scanner, and the camera reads the code. */
    private static void scan(Phone phone, String opener, String code) {
        phone.tap(opener);
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CaptureActivity, 5000));
        ((CaptureActivity) phone.top()).handleDecode(new Result(code, null, null, null), null);
    }

    private static Adapter goods(Phone phone) {
        return list(phone, R.id.productsListView);
    }

    private static Adapter list(Phone phone, int id) {
        com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView list = phone.top().findViewById(id);
        Adapter a = list == null ? null : list.getRefreshableView().getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter(); // the goods, without the pull-down header
        }
        return a == null ? new android.widget.ArrayAdapter<Object>(phone.top(), 0) : a;
    }
}
