package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.cashier.CashierMainActivity;
import wxsh.storeshare.ui.cashier.CheckoutConfirmV3Activity;
import wxsh.storeshare.util.AppSession;

/**
 * Classic checkout: its path starts after a paid order. A latte billed through the
 * cashier's collection code stays unpaid until the member pays (the test's own call, standing for
 * the member's payment); then the paid order leads to the classic checkout, where a cheesecake
 * (32.00) is paid with member Li's points (350, worth 3.50), her red packet (5.80) and her card
 * (22.70), the order shows the red packet and the card, and Li is found again with 177.30 left.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicCheckoutJobTest {

    @Test
    public void afterAPaidOrderAMemberPaysByCard() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity && phone.screen().contains("\"Latte\""), 10000));
        phone.tap("listview_productselectedlist_item_add");
        phone.tap("confirmNextBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfirmV3Activity, 5000));
        phone.pass(1000);
        phone.tap("activity_main_scanview_rechargeactive");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CollectionCodeActivity, 5000));
        phone.pass(1000);
        phone.tap("linear_colletion_finish");
        boolean[] unpaid = {false}; // screen() hands each toast out once
        assertTrue(phone.waitFor(() -> unpaid[0] |= phone.screen().contains("toast: 订单未付款！"), 5000));

        memberPays(phone.top().getIntent().getStringExtra("order_id"));
        phone.tap("linear_colletion_finish");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutPayOrderActivity
                && "微信".equals(phone.text("activity_payorder_styles")), 10000));

        phone.tap("activity_payorder_callbackview");
        toClassicConfirm(phone);
        phone.type("activity_checkoutproduct_searchinfo_confrim", "13900000002");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Li\""), 5000));
        phone.tap("Li");
        // Li's points and red packet are used by default; the card's part is worked out once her
        // packages, points and red packet have all answered: the tap waits for that and for no
        // loading dialog
        assertTrue(phone.screen(), phone.waitFor(() -> {
            String screen = phone.screen();
            return screen.contains("350积分可用") && screen.contains("activity_confirm_integralnum  EditText  \"350\"")
                    && screen.contains("activity_confirm_redbagmoney  EditText  \"5.80\"")
                    && screen.contains("activity_confirm_cardpay  TextView  \"¥22.70\"")
                    && screen.contains("activity_checkoutproduct_totalmoney_confrim  TextView  \"0.0\"") && !screen.contains("加载中");
        }, 15000));
        phone.tap("activity_checkoutproduct_next_confrim");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutPayOrderActivity
                && "卡支付".equals(phone.text("activity_payorder_styles")), 10000));
        assertEquals("¥32.0", phone.text("text_payorder_callbackmoney"));
        assertEquals("¥22.70", phone.text("activity_billorder_checkout_packagepay"));
        assertEquals("¥5.80", phone.text("activity_billorder_checkout_redbag"));

        phone.tap("button_payorder_receivables");
        toClassicConfirm(phone);
        phone.type("activity_checkoutproduct_searchinfo_confrim", "13900000002");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Li\""), 5000));
        phone.tap("Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("view_userinfo_layout_balance  TextView  \"177.30元\""), 10000));
    }

    /** Picks a cheesecake in the classic checkout and goes on to its confirm screen. */
    private static void toClassicConfirm(Phone phone) {
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutDemoActivity && phone.screen().contains("\"Latte\""), 10000));
        phone.pass(500);
        phone.tap("Cake");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Cheesecake\""), 10000));
        phone.tap("listview_productselectedlist_item_add");
        phone.tap("activity_checkoutproductselected_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfrimActivity, 5000));
        phone.pass(1000);
    }

    /** The member pays the order by WeChat: what the payment service reports to the store's server. */
    private static void memberPays(String orderId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("storeshare.server")
                + "/api/services/app/order/CheckOrder").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", AppSession.getInstance().getLoginToken());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("order_id=" + orderId + "&type=5&order_type=2&amount_payed=28.0&pays_json="
                    + URLEncoder.encode("[{\"pay_id\":\"10\",\"pay_name\":\"微信\",\"pay_money\":\"28.0\"}]", "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
