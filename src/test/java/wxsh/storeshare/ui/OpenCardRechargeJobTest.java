package wxsh.storeshare.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.cashier.CashierMainActivity;
import wxsh.storeshare.ui.cashier.CheckoutConfirmV3Activity;

/**
 * Open card and recharge at the counter: from the cashier's confirm screen a new phone
 * gets a Silver card topped up with two of "Top up 100 get 20" in cash (the stored-value package
 * beside it reads 充200.00送50.00), and comes back as the checkout's member with 240.00 on the card;
 * the latte is paid with the member's 200 points (2.00), used by default, and the card (26.00), and
 * the member found again by phone has 214.00 left; the member's file counts the recharge (200.00)
 * and the card's part of the sale (26.00), and the recharge's detail, opened from the file's 会员充值,
 * lists its package as 储值 "Top up 100 get 20".
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCardRechargeJobTest {

    @Test
    public void aNewCardIsToppedUpAndPaysFromItsBalance() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        toConfirm(phone);
        phone.tap("activity_checkoutproduct_recharge_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OpenCardRechargeActivity, 5000));
        phone.type("activity_opencardrecharge_phone", "13700000007");
        phone.type("activity_opencardrecharge_name", "Zhao");
        phone.tap("activity_opencardrecharge_cardtype");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity && phone.screen().contains("\"Silver card\""), 5000));
        phone.tap("Silver card");
        phone.tap("fragment_list_btn_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OpenCardRechargeActivity
                && phone.screen().contains("\"Top up 100 get 20\""), 5000));
        assertTrue(phone.screen(), phone.screen().contains("listview_recharge_packages_item_desc  TextView  \"充200.00送50.00\""));
        phone.tap("listview_recharge_packages_item_checked");
        phone.tap("listview_recharge_packages_item_add");
        phone.tap("activity_opencardrecharge_paymethods");
        phone.tap("现金");
        phone.tap("activity_opencardrecharge_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfirmV3Activity
                && "240.00元".equals(phone.text("view_userinfo_layout_balance")) && ready(phone), 10000));
        settle(phone);

        phone.tap("activity_checkoutproduct_next_confrim");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity, 10000));
        toConfirm(phone);
        phone.type("activity_checkoutproduct_searchinfo_confrim", "13700000007");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Zhao\""), 5000));
        phone.tap("Zhao");
        assertTrue(phone.screen(), phone.waitFor(() -> "214.00元".equals(phone.text("view_userinfo_layout_balance")), 10000));
        settle(phone);

        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity, 5000));
        phone.back();
        ShopModules.open(phone, "会员管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserInfoActivity && phone.screen().contains("\"Zhao\""), 8000));
        phone.tap("Zhao");
        assertTrue(phone.screen(), phone.waitFor(() -> "200.00".equals(phone.text("activity_memberdetials_rechargeNum"))
                && "26.00".equals(phone.text("activity_memberdetials_consumeNum")), 8000));
        phone.tap("activity_memberdetials_rechargeView");
        assertTrue(phone.screen(), phone.waitFor(() -> "¥200.00".equals(phone.text("listview_billdetials_item_money")), 8000));
        phone.tap("listview_billdetials_item_money");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof RechargeBillDetialsActivity
                && "储值".equals(phone.text("listview_billrechargepackage_item_desc"))
                && "Top up 100 get 20".equals(phone.text("listview_billrechargepackage_item_name")), 8000));
    }

    /** A gift amount typed without its reason stops the submit with a warning; the recharge is not dropped. */
    @Test
    public void aGiftWithoutItsReasonIsNotSkipped() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        toConfirm(phone);
        phone.tap("activity_checkoutproduct_recharge_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OpenCardRechargeActivity, 5000));
        phone.type("activity_opencardrecharge_phone", "13700000008");
        phone.type("activity_opencardrecharge_name", "Qian");
        phone.tap("activity_opencardrecharge_cardtype");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity && phone.screen().contains("\"Silver card\""), 5000));
        phone.tap("Silver card");
        phone.tap("fragment_list_btn_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OpenCardRechargeActivity
                && phone.screen().contains("\"Save 200 get 50\""), 5000));
        phone.tap("listview_recharge_packages_item_checked#2");
        phone.type("listview_recharge_packages_item_extramoney", "5");
        phone.tap("activity_opencardrecharge_paymethods");
        phone.tap("现金");
        phone.tap("activity_opencardrecharge_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> "Save 200 get 50套餐,请设置加送原因！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(phone.screen(), phone.top() instanceof OpenCardRechargeActivity);
    }

    /** A card type chosen again replaces the first choice. */
    @Test
    public void aSecondCardTypeChoiceIsTaken() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        toConfirm(phone);
        phone.tap("activity_checkoutproduct_recharge_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OpenCardRechargeActivity, 5000));
        for (String card : new String[] {"Gold card", "Silver card"}) {
            phone.tap("activity_opencardrecharge_cardtype");
            assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ListActivity && phone.screen().contains("\"" + card + "\""), 5000));
            phone.tap(card);
            phone.tap("fragment_list_btn_confirm");
            assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof OpenCardRechargeActivity, 5000));
        }
        assertTrue(phone.screen(), phone.waitFor(() -> "Silver card".equals(phone.text("activity_opencardrecharge_cardtype")), 5000));
    }

    /** The QR screen opened for the pay code (101) shows the pay code the server builds. */
    @Test
    public void theQrScreenShowsThePayCode() throws Exception {
        Phone phone = SignedIn.staff();
        phone.top().startActivity(new Intent(phone.top(), QrCodeActivity.class).putExtra("code", 101));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof QrCodeActivity
                && phone.text("activity_qrcode_barcodetext").matches("25\\d{16}"), 10000));
    }

    /** The confirm screen's next button, off while its member's packages and coupons load. */
    private static boolean ready(Phone phone) {
        return phone.top().findViewById(R.id.activity_checkoutproduct_next_confrim).isEnabled();
    }

    /** Waits out the coupons' reload, which a changed amount (the member's points) starts a second later. */
    private static void settle(Phone phone) {
        phone.pass(1500);
        assertTrue(phone.screen(), phone.waitFor(() -> ready(phone), 10000));
    }

    /** Puts a latte in the cashier's cart and goes on to the confirm screen. */
    private static void toConfirm(Phone phone) {
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity && phone.screen().contains("\"Latte\""), 10000));
        phone.tap("listview_productselectedlist_item_add");
        phone.tap("confirmNextBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfirmV3Activity, 5000));
        phone.pass(1000);
    }
}
