package wxsh.storeshare.ui.paymentcenter;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.paymentcenter.dealrecord.DealRecordActivity;
import wxsh.storeshare.ui.paymentcenter.industry.IndustryActivity;
import wxsh.storeshare.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;

/**
 * Job 44, payment center: shop module 303, once the permission check passes, shows the petty-cash
 * balance. A petty-cash top-up by Alipay creates its order; the payment stand-in answers unpaid,
 * so the screen reports the failed payment and the balance stays. The system fee paid from petty
 * cash makes its order once confirmed; the deal records list both orders.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentCenterJobTest {

    @Test
    public void anUnpaidTopUpIsReportedAndRecorded() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收款中心");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PaymentCenterMainActivity
                && "余额:¥88.50".equals(phone.text("payment_center_backup_money_value")), 10000));

        phone.tap("payment_main_recharge_backup_money_linear");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PaymentBackupMoneyRechargeActivity, 5000));
        phone.pass(1000);
        phone.type("payment_product_ally_input_money", "150");
        phone.tap("pay_button");
        boolean[] failed = {false}; // screen() hands each toast out once
        assertTrue(phone.waitFor(() -> failed[0] |= phone.screen().contains("toast: 支付失败"), 10000));
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PaymentCenterMainActivity
                && "余额:¥88.50".equals(phone.text("payment_center_backup_money_value")), 10000));

        // the system fee paid from petty cash, the default way: confirmed, its order is made
        phone.tap("commonImageView");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IndustryActivity
                && !phone.screen().contains("view_myprogressdialog"), 10000));
        phone.tap("pay_button");
        phone.tap("button2");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("view_myprogressdialog"), 10000));
        phone.back();

        phone.tap("payment_history");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DealRecordActivity
                && records(phone).getAdapter() != null && records(phone).getAdapter().getItemCount() > 2, 10000));
        assertTrue(phone.screen(), phone.screen().contains("\"备用金充值 待支付\""));
        assertTrue(phone.screen(), phone.screen().contains("record_name  TextView  \"系统年费 一年"));
    }

    private static RecyclerView records(Phone phone) {
        return phone.top().findViewById(R.id.deal_record_recycleview);
    }
}
