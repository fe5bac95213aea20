package wxsh.storeshare.ui.clientnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.StandIn;
import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.CaptureActivity;
import wxsh.storeshare.ui.CheckOutBillDetialsActivity;
import wxsh.storeshare.ui.clientnew.carddetail.NewCouponActivity;
import com.google.zxing.Result;

/** Pay with the member code: the wallet's menu opens the pay code the server builds, or scans a store order to pay. */
@RunWith(RobolectricTestRunner.class)
public class MemberCodeJobTest {

    @Test
    public void menuShowsThePayCodeAndRetryRefreshesIt() throws Exception {
        Phone phone = openPayCode();
        String first = phone.text("activity_qrcode_barcodetext");
        assertTrue(first, first.matches("25\\d{16}")); // the form the cashier looks up as a pay code
        phone.tap("activity_qrcode_retry");
        assertTrue(phone.waitFor(() -> !first.equals(phone.text("activity_qrcode_barcodetext")), 10000));
        assertNotEquals(first, phone.text("activity_qrcode_barcodetext"));
    }

    @Test
    public void failedRetryCanBeRetriedAgain() throws Exception {
        Phone phone = openPayCode();
        StandIn.stop(); // no network: the new code cannot be fetched
        phone.tap("activity_qrcode_retry");
        assertTrue(phone.screen(), phone.waitFor(() -> "重试".equals(phone.text("activity_qrcode_retry"))
                && phone.top().findViewById(R.id.activity_qrcode_retry).isEnabled(), 10000));
    }

    private static Phone openPayCode() throws Exception {
        System.setProperty("storeshare.location", "31.385,120.98");
        Phone phone = SignedIn.member();
        phone.tap("commonbar_right_btn");
        phone.tap("刷卡码");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewQrCodeActivity
                && !phone.text("activity_qrcode_barcodetext").isEmpty(), 10000));
        return phone;
    }

    /**
     * A store order's code, scanned from the wallet's menu, opens its payment: the card's balance,
     * default points, red packet and best coupon cover the order; paid, its bill names the member, the card's
     * balance is lower and the coupon is used.
     */
    @Test
    public void scannedStoreOrderIsPaidWithCardRedPacketAndCoupon() throws Exception {
        System.setProperty("storeshare.location", "31.385,120.98");
        Phone phone = SignedIn.member();
        phone.tap("commonbar_right_btn");
        phone.tap("扫一扫");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CaptureActivity, 10000));
        // The camera is a device: the test hands in what it would have read.
        ((CaptureActivity) phone.top()).handleDecode(new Result("bd.memberpay@K7Q2M9", null, null, null), null);
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PaymentActivity
                && "¥33.70".equals(phone.text("activity_checkoutnonmemberpay_pay")), 10000));
        assertEquals("¥0", phone.text("activity_checkoutnonmemberpay_needmoney_KJ"));
        assertEquals("消费：200.0", phone.text("activity_checkout_balance"));
        assertEquals("消费：53.0", phone.text("activity_checkout_consumption"));
        assertEquals("可用红包：5.80", phone.text("activity_checkoutpay_redbag_availablemoney"));
        assertEquals("满 50 减 10", phone.text("activity_checkoutpay_coupon_edit"));
        phone.tap("activity_checkoutnonmemberpay_submitto");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckOutBillDetialsActivity
                && phone.screen().contains("fragment_billcheckoutdetials_orderid  TextView  \"9102\""), 10000));
        assertEquals("Li(13900000002)", phone.text("fragment_billcheckoutdetials_userinfo"));
        assertEquals("¥33.70", phone.text("fragment_billorderdetials_packagepay"));
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> "166.30".equals(phone.text("cpVipCardMoney")), 10000));
        phone.tap("cpVipCardBg");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("gridview_carditem_name"), 10000));
        phone.tap("优惠券");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewCouponActivity, 10000));
        phone.tap("activity_coupon_hasusedview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Free cake")
                && phone.screen().contains("10 off 50"), 10000));
    }
}
