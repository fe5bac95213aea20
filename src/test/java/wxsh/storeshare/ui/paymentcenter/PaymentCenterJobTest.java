package wxsh.storeshare.ui.paymentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.paymentcenter.dealrecord.DealRecordActivity;
import wxsh.storeshare.ui.paymentcenter.dealrecord.DealRecordDetailActivity;
import wxsh.storeshare.ui.paymentcenter.dealrecord.PettyCashRecordActivity;
import wxsh.storeshare.ui.paymentcenter.industry.IndustryActivity;
import wxsh.storeshare.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.storeshare.ui.paymentcenter.industry.PaymentProductsActivity;

/**
 * Payment center: shop module 303, once the permission check passes, shows the petty-cash
 * balance. A petty-cash top-up by Alipay creates its order; the payment stand-in answers unpaid,
 * so the screen reports the failed payment and the balance stays. The system fee's package tapped,
 * paid from petty cash, makes its order once confirmed, and petty cash answers unpaid (insufficient
 * balance); the deal records list both orders under this year, a record opens its detail, and the petty cash's
 * own records list its top-ups.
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

        // the system fee's second package paid from petty cash, the default way: confirmed, its order is made
        phone.tap("commonImageView");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IndustryActivity
                && !phone.screen().contains("view_myprogressdialog"), 10000));
        phone.tap("系统年费 两年");
        assertEquals("560.0", phone.text("totalNum"));
        phone.tap("pay_button");
        phone.tap("button2");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"改用其他方式\""), 10000));
        phone.back(); // the insufficient-balance dialog
        phone.back();

        phone.tap("payment_history");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DealRecordActivity
                && records(phone).getAdapter() != null && records(phone).getAdapter().getItemCount() > 2, 10000));
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()), phone.text("header_time"));
        assertTrue(phone.screen(), phone.screen().contains("\"备用金充值 待支付\""));
        assertTrue(phone.screen(), phone.screen().contains("record_name  TextView  \"系统年费 两年"));
        assertTrue(phone.screen(), phone.text("record_time#2").startsWith(new SimpleDateFormat("MM-dd").format(new Date())));
        phone.tap("系统年费 两年 待支付");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof DealRecordDetailActivity
                && "系统年费 两年".equals(phone.text("record_renew")), 10000));
        assertEquals("¥560.0", phone.text("record_detail_price"));
        phone.back();

        phone.tap("commonbar_right_text"); // the petty cash's own records
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PettyCashRecordActivity
                && phone.screen().contains("header_time"), 10000));
        assertEquals(phone.screen(), "¥150", phone.text("record_price#2"));
    }

    /**
     * The 系统年费 tile lists the packages with what each holds; the members tile shows the members
     * used of the quota and what can be bought, and a purchase from petty cash answers unpaid.
     */
    @Test
    public void packagesAndServicesShowWhatTheyHold() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收款中心");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PaymentCenterMainActivity
                && tiles(phone).getChildCount() > 3, 10000));
        tile(phone, 0).performClick();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IndustryActivity
                && phone.screen().contains("staff_num"), 10000));
        assertEquals("员工 5 名", phone.text("staff_num"));
        assertEquals("会员 500 名", phone.text("member_num"));
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PaymentCenterMainActivity
                && tiles(phone).getChildCount() > 3, 10000));
        tile(phone, 3).performClick(); // members
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PaymentProductsActivity
                && phone.screen().contains("500名/198元"), 10000));
        assertEquals("会员卡", phone.text("payment_product_recharge_type"));
        assertEquals("1/500", phone.text("payment_product_remaining_value"));
        phone.tap("pay_button");
        phone.tap("button2");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"改用其他方式\""), 10000));
    }

    private static RecyclerView tiles(Phone phone) {
        return phone.top().findViewById(R.id.payment_profession_grid_view);
    }

    private static View tile(Phone phone, int position) {
        return tiles(phone).getChildAt(position).findViewById(R.id.commonImageView);
    }

    private static RecyclerView records(Phone phone) {
        return phone.top().findViewById(R.id.deal_record_recycleview);
    }
}
